package com.player.game.union.model.code;

/**
 * 错误码.
 */
public enum GameUnionCode {

    /**
     * 渠道初始化错误
     */
    INIT_FAILED,

    /**
     * 登录错误
     */
    LOGIN_FAILED,

    /**
     * 切换登录错误
     */
    SWITCH_LOGIN_FAILED,

    /**
     * 注销错误
     */
    LOGOUT_FAILED,

    /**
     * 提交游戏角色信息错误
     */
    SUBMIT_GAME_ROLE_INFO_FAILED,

    /**
     * 支付错误
     */
    PAY_FAILED,

    /**
     * 拒绝权限
     */
    PERMISSION_DENIED,
}
