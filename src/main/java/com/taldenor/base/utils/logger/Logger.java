package com.taldenor.base.utils.logger;

import android.util.Log;

// SDK logger: every name the SDK calls, written with android.util.Log under one tag when enabled.
public class Logger {

    private static String tag = "Logger";
    private static boolean enabled;

    public static void init(String tag, boolean enabled) {
        Logger.tag = tag;
        Logger.enabled = enabled;
    }

    public void log(String method, Object msg) {
        if (enabled) Log.i(tag, method + ": " + msg);
    }

    public void info(String method, Object msg) { log(method, msg); }

    public void logInfo(String method, Object msg) { log(method, msg); }

    public void logValue(String method, Object msg) { log(method, msg); }

    public void warn(String method, String msg) {
        if (enabled) Log.w(tag, method + ": " + msg);
    }

    public void logWarn(String method, String msg) { warn(method, msg); }

    public void error(Throwable e, String method) {
        if (enabled) Log.e(tag, method, e);
    }

    public void logError(Throwable e, String method) { error(e, method); }

    public void logException(Throwable e, String method) { error(e, method); }
}
