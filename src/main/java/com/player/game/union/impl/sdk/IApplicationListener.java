package com.player.game.union.impl.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * An Application forwards its own lifecycle calls here. The two onProxyCreate overloads differ
 * only in whether the Application is passed.
 */
public interface IApplicationListener {
    /**
     * 在 application 调用 onCreate()
     */
    void onProxyCreate();

    /**
     * application onCreate 代理.
     */
    void onProxyCreate(Application application);

    /**
     * 调用 application 的 attachBaseContext 方法.
     *
     * @param base        base
     */
    void onProxyAttachBaseContext(Application application, Context base);

    /**
     * 调用 Application 的 onConfigurationChanged 方法.
     *
     * @param newConfig new config
     * @see Application#onConfigurationChanged(Configuration)
     */
    void onProxyConfigurationChanged(Configuration newConfig);
}
