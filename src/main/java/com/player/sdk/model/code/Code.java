/*
 * Failure kinds handed to the host's error callback, such as PAY_FAILED for payment.
 */
package com.player.sdk.model.code;

/**
 * 状态码
 *
 */
public enum Code {
    INIT_FAILED, LOGIN_FAILED, LOGOUT_FAILED, SUBMIT_GAME_ROLE_INFO_FAILED, PAY_FAILED, PERMISSION_DENIED
}
