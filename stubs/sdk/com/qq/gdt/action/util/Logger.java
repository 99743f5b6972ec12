// Stand-in for the GDT user-action SDK's Logger: writes with android.util.Log.
package com.qq.gdt.action.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "GDTAction";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg, Throwable e) {
        Log.d(TAG, msg, e);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
