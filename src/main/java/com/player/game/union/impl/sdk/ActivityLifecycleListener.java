/*
 * Extends the platform's activity lifecycle callbacks with activity events those callbacks lack:
 * new intents, activity results, restarts, permission results and configuration changes, each
 * passed with the activity it came from. GameUnionManager.addActivityListener hands such listeners
 * to GameUnionSdk as lifecycle observers.
 */
package com.player.game.union.impl.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {


    /**
     * onNewIntent.
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * See Activity#onActivityResult 调用.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode,
                          @Nullable Intent data);

    /**
     * 收到重启消息.
     */
    void onRestart(Activity activity);

    /**
     * 权限请求回调.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults);

    /**
     * 配置变更回掉.
     */
    void onConfigurationChanged(Activity activity, Configuration config);

}
