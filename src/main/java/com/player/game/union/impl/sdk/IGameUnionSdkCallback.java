package com.player.game.union.impl.sdk;

import com.player.game.union.model.SdkToken;
import com.player.game.union.model.code.GameUnionCode;

/**
 * SDK回调，用于对外.
 *
 */
public interface IGameUnionSdkCallback {
    /**
     * 初始化成功
     */
    void initSuccess();

    /**
     * 登录成功
     */
    void loginSuccess(SdkToken sdkToken);

    /**
     * 提交游戏数据成功
     */
    void submitGameInfoSuccess();

    /**
     * 注销成功
     */
    void logout();

    /**
     * 支付回调
     *
     * @param order_id 订单号
     */
    void payCallback(String order_id);

    /***
     * 退出
     */
    void onExist(boolean success);

    /**
     * 错误回调
     */
    void onErrorCallback(GameUnionCode code, String msg);

}
