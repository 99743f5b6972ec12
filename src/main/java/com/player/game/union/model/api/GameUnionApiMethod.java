/*
 * Collects string constants for the union service: the base request address, user-facing messages
 * for network, key, JSON and request failures, and the dotted method names sent for channel info,
 * login check, user data reporting, order creation and pay checking. All are public static final
 * compile-time constants, so their values are copied into the code that uses them.
 */
package com.player.game.union.model.api;

public class GameUnionApiMethod {

    /**
     * 服务地址
     */
    public static final String REQUEST_URL = "https://us.union-host.example/";

    /**
     * 无网络链接
     */
    public static final String API_NOT_NET_CONNECTION_MESSAGE = "无网络链接";

    /**
     * 读取请求错误
     */
    public static final String API_MISSING_SECRET_KEY_MESSAGE = "读取请求错误";

    /**
     * 数据问题
     */
    public static final String API_JSON_EXCEPTION_MESSAGE = "数据异常";

    /**
     * 数据问题
     */
    public static final String API_DATA_REQUEST_EXCEPTION_MESSAGE = "数据请求异常";


    /**
     * 请求失败
     */
    public static final String API_NET_ERROR_MESSAGE = "网络异常";

    /**
     * 渠道配置信息
     */
    public static final String METHOD_CHANNEL_INFO = "us.info.channel";

    /**
     * 登录校验验证
     */
    public static final String METHOD_LOGIN_CHECK = "us.login.check";

    /**
     * 渠道服数据上报
     */
    public static final String METHOD_EXTRA_DATA_SERVICE = "us.info.user";

    /**
     * 下单
     */
    public static final String METHOD_CREATE_ORDER = "cp.pay.create";

    /**
     * 支付回调
     */
    public static final String CHECK_PAY_SERVICE = "us.pay.checkPay";


}
