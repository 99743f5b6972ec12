package com.player.sdk.model.sdk;

import android.app.Activity;

// 初始化参数类: the game activity, the APP_ID and the login key the game passes to init.
public class InitParams {

    private Activity gameActivity;
    private String appId;
    private String loginKey;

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
