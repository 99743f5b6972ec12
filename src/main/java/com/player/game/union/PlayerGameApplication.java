/*
 * An Application subclass that passes its startup and configuration hooks to a listener object
 * built by reflection, whose class name comes from the manifest meta-data key
 * APPLICATION_PROXY_NAME or else a fixed default class. Android calls attachBaseContext before
 * onCreate, so onProxyAttachBaseContext starts the logger and creates the shared proxyListener
 * before onProxyCreate uses it. The static onProxy methods can also be called from another
 * Application. Each hook catches its own exceptions and logs them, so a failing listener never
 * stops the application from starting.
 */
package com.player.game.union;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.util.DeviceInfo;
import com.player.game.union.impl.sdk.IApplicationListener;

public class PlayerGameApplication extends Application {

    /**
     * Set only by onProxyAttachBaseContext; it stays null until then, or becomes null if
     * reflection fails, and the other hooks then skip forwarding.
     */
    private static IApplicationListener proxyListener;

    public static void onProxyCreate(Application application) {
        try {
            log("onProxyCreate", "gameApplication:"+application);
            // Lifecycle callbacks are registered even when no listener exists.
            GameUnionSdk.getInstance().registerLifeCycleCallback(application);
            if (proxyListener != null) {
                // Both overloads are called, the no-argument one first.
                proxyListener.onProxyCreate();
                proxyListener.onProxyCreate(application);
            }
        } catch (Exception e) {
            error(e, "onProxyCreate");
        }
    }

    public static void onProxyAttachBaseContext(Application application, Context context) {
        try {
            // The logger is started here, before createProxyApplication and the log call below
            // reach getLogger().
            GameUnionSdk.getInstance().initLogger();
            // Each call replaces the shared listener with a new instance.
            proxyListener=createProxyApplication(context);
            log("onProxyAttachBaseContext", "ProxyApplication:"+proxyListener);
            if (proxyListener != null) {
                proxyListener.onProxyAttachBaseContext(application, context);
            }
        } catch (Exception e) {
            error(e, "onProxyAttachBaseContext");
        }
    }

    public static void onProxyConfigurationChanged(Configuration newConfig) {
        try {
            log("onProxyConfigurationChanged", "gameConfiguration:"+newConfig);
            if (proxyListener != null) {
                proxyListener.onProxyConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
            error(e, "onProxyConfigurationChanged");
        }
    }

    private static IApplicationListener createProxyApplication(Context context) {
        try {
            log("initProxyApplication", "gameContext:"+context);
            String metaValue = DeviceInfo.getInstance().getMetaData(context, "APPLICATION_PROXY_NAME");
            String proxyAppName = null;
            // A null or empty meta-data value falls back to the default class name below.
            if (metaValue != null && !DeviceInfo.getInstance().isEmpty(metaValue)) {
                proxyAppName = metaValue;
            } else {
                log("initProxyApplication", "No ProxyApplication , Set Default Application");
                proxyAppName = "com.player.game.union.channel.Channel_DefaultSdk_Application";
            }
            log("initProxyApplication", "proxyAppName:"+proxyAppName);
            // The named class needs an accessible no-argument constructor and must implement
            // IApplicationListener; otherwise the exception is logged and null is returned.
            Class<?> clazz = Class.forName(proxyAppName);
            return (IApplicationListener) clazz.newInstance();
        } catch (Exception e) {
            error(e, "initProxyApplication");
        }
        return null;
    }

    /**
     * 日志
     *
     * @param methodName
     * @param messageObject
     */
    public static void log(String methodName, Object messageObject) {
        GameUnionSdk.getInstance().getLogger().logInfo(methodName, messageObject);
    }

    /**
     * 警告
     *
     * @param warning
     * @param stackSource
     */
    public static void warn(String warning, String stackSource) {
        GameUnionSdk.getInstance().getLogger().logWarn(warning, stackSource);
    }

    /**
     * 错误
     *
     * @param exception
     * @param methodName
     */
    public static void error(Throwable exception, String methodName) {
        GameUnionSdk.getInstance().getLogger().logError(exception, methodName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(GameUnionSdk.TAG, "onCreate");
        onProxyCreate(this);
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d(GameUnionSdk.TAG, "attachBaseContext");
        // The listener gets the raw base context as well as this application.
        onProxyAttachBaseContext(this, base);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(GameUnionSdk.TAG, "onConfigurationChanged");
        onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
