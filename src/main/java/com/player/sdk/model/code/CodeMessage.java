package com.player.sdk.model.code;

// 提示信息: the message texts that go with the error codes.
public class CodeMessage {
    public static final String INIT_PARAMS_NO_COMPLETE = "初始化参数不完整";
    public static final String INIT_FAILED_PARAMS = "初始化失败：初始化参数为空";
    public static final String INIT_FAILED_ACTIVITY = "初始化失败：游戏Activity为空";
    public static final String INIT_FAILED_APPID = "初始化失败：AppId为空";
    public static final String INIT_FAILED_LOGIN_KEY = "初始化失败：LoginKey为空";
    public static final String LOGIN_FAILED_INIT = "SDK未初始化";
    public static final String LOGOUT_NO_USER = "当前没有登录用户";
    public static final String PAY_TRUE_NAME = "请先完成实名认证";
    public static final String PAY_IS_NOT_ADULT = "未成年人不能充值";
}
