/*
 * Holds the log API switch's field name in a non-final static field.
 */
package com.player.game.union.model.config;

public final class LogApiConfig {

    /*** 日志API开关的字段名 */
    public static String LOG_API_KEY = "IsLogApi";
}
