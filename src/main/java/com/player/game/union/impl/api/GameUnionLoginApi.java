package com.player.game.union.impl.api;

import com.player.game.union.model.GameUnionUserExtraData;

/**
 * 账号接口配置.
 *
 */
public interface GameUnionLoginApi extends MethodSupportChecker {

    /**
     * 登录
     */
    void login();

    /**
     * 切换登录
     */
    void switchLogin();

    /**
     * 注销登录
     */
    void logout();

    /***
     * 保存渠道服账号信息
     */
    void submitExtraData(GameUnionUserExtraData data);


    /***
     * 退出
     */
    void exit();

}
