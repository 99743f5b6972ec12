/*
 * User-system plugin that starts PlayerSdk initialization from its constructor and passes login,
 * switchLogin, logout, submitExtraData and exit on to the Channel_DefaultSdk singleton. Custom
 * login, gift code, real-name and anti-addiction calls do nothing, and showAccountCenter returns
 * false.
 */
package com.player.game.union.channel;

import android.app.Activity;

import com.player.game.union.impl.api.GameUnionLoginApi;
import com.player.game.union.model.GameUnionUserExtraData;

/**
 *  用户系统
 */
public class Channel_DefaultSdk_User implements GameUnionLoginApi {

    /**
     * These five names are the only ones reported as supported. The match is exact and
     * case-sensitive, so "submitExtendData" returns false.
     */
    private String[] actions = {"login", "switchLogin", "logout", "submitExtraData", "exit"};

    public Channel_DefaultSdk_User(Activity activity) {
        // Each new instance calls init again, so the activity it stores and the PlayerSdk init
        // both follow the latest instance.
        Channel_DefaultSdk.getInstance().init(activity);
    }

    @Override
    public void login() {
        Channel_DefaultSdk.getInstance().login();
    }

    public void loginCustom(String s) {

    }

    @Override
    public void switchLogin() {
        Channel_DefaultSdk.getInstance().switchLogin();
    }

    public boolean showAccountCenter() {
        return false;
    }


    @Override
    public void logout() {
        Channel_DefaultSdk.getInstance().logout();
    }

    @Override
    public void submitExtraData(GameUnionUserExtraData unionUserExtraData) {
        Channel_DefaultSdk.getInstance().submitExtendData(unionUserExtraData);
    }

    @Override
    public void exit() {
        Channel_DefaultSdk.getInstance().exit();
    }

    public void postGiftCode(String s) {

    }

    public void realNameRegister() {

    }

    public void queryAntiAddiction() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // A null or empty list would answer false for every name. Otherwise the method scans for
        // an equal entry.
        if (actions != null && actions.length != 0) {
            String[] methods = this.actions;
            int length = methods.length;
            for (int i = 0; i < length; ++i) {
                String action = methods[i];
                if (action.equals(methodName)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

}
