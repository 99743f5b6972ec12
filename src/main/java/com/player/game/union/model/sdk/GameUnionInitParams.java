/*
 * Carries the values needed to start the union SDK: the game's Activity, an app id and the login
 * SDK key, each set and read through plain accessors with no checks.
 */
package com.player.game.union.model.sdk;

import android.app.Activity;

/**
 * 初始化参数类
 */
public class GameUnionInitParams {
    /**
     * 游戏Activity
     */
    private Activity gameActivity;

    /**
     * APP_ID
     */
    private String appId;

    /**
     * 登录SDK的key
     */
    private String loginKey;

    /**
     * Prints all three values for logging, including loginKey in full, each on a new line.
     */
    @Override
    public String toString() {
        return "初始化参数：" +
                "\ngameActivity=" + gameActivity + '\n' +
                ", appId='" + appId + '\n' +
                ", loginKey='" + loginKey + '\n';
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }
}
