/*
 * Application hook whose only work is passing the application and its base context to
 * PlayerApplication during onProxyAttachBaseContext; every other proxy callback is left empty.
 */
package com.player.game.union.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.player.game.union.impl.sdk.IApplicationListener;
import com.player.sdk.PlayerApplication;

/**
 * sdk默认application
 */
public class Channel_DefaultSdk_Application implements IApplicationListener{

    public Channel_DefaultSdk_Application() {
    }

    @Override
    public void onProxyCreate() {
    }

    @Override
    public void onProxyCreate(Application application) {
    }

    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {
        //初始化唯一application
        PlayerApplication.initApplication(application, base);

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }
}
