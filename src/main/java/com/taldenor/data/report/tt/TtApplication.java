/*
 * An Application that, in attachBaseContext, loads the device ID library through
 * JLibrary.InitEntry on Android 10 and later, using the same version check as
 * TtAppLogManager.init. Logging goes through the LoggerUtils of the TtAppLogManager singleton.
 */
package com.taldenor.data.report.tt;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.JLibrary;

public class TtApplication extends Application {
    /**
     * 初始化 -- OAid初始化
     */
    public static void initOAid(Context context) {
        try {
            log("init", "OAid-->SDK Version : "+Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                log("init", "OAid-->SDK Version Lower than Q");
                return;
            }
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            // A failure is logged and never rethrown, so application startup goes on.
            TtAppLogManager.getInstance().getLoggerUtils().logError(e, "initOAid");
        }
    }
    /**
     * 日志
     *
     * @param methodName
     * @param messageObject
     */
    private static void log(String methodName, Object messageObject) {
        TtAppLogManager.getInstance().getLoggerUtils().logInfo(methodName, messageObject);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs with the base context before onCreate, ahead of any TtAppLogManager.init call made
        // later.
        initOAid(base);
    }
}
