/*
 * Gives game code one entry point for init, account, role, payment, exit and Activity callback
 * calls through a lazily created singleton that holds no state of its own. Any order the calls
 * must follow, such as init before login or pay, is whatever GameUnionSdk requires, since nothing
 * is checked here.
 */
package com.player.game.union;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.impl.sdk.IGameUnionSdkCallback;
import com.player.game.union.model.GameUnionPayParams;
import com.player.game.union.model.GameUnionUserExtraData;
import com.player.game.union.model.sdk.GameUnionInitParams;

/**
 * A facade in which every method delegates to the GameUnionSdk singleton's method of the same
 * name (initSdk to init).
 */
public class PlayerGameUnionSdk {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PlayerGameUnionSdk instance;

    public static PlayerGameUnionSdk getInstance() {
        // The lock is taken on every call, not only the first, so only one instance is ever
        // created across threads.
        synchronized(PlayerGameUnionSdk.class){
            if(instance == null){
                instance = new PlayerGameUnionSdk();
            }
        }
        return instance;
    }

    /**
     * Both arguments are passed unchanged to GameUnionSdk.init.
     */
    public void initSdk(@NonNull GameUnionInitParams params, @NonNull IGameUnionSdkCallback callback){
        GameUnionSdk.getInstance().init(params,callback);
    }
    public void login(){
        GameUnionSdk.getInstance().login();
    }
    public void switchLogin(){
        GameUnionSdk.getInstance().switchLogin();
    }
    public void submitGameRoleInfo(GameUnionUserExtraData gameUnionUserExtraData){
        GameUnionSdk.getInstance().submitGameRoleInfo(gameUnionUserExtraData);
    }
    public void logout(){
        GameUnionSdk.getInstance().logout();
    }
    public void pay(@NonNull GameUnionPayParams params){
        GameUnionSdk.getInstance().pay(params);
    }
    public void exit(){
        GameUnionSdk.getInstance().exit();
    }


    /**
     * Each of these Activity hooks takes the Activity plus the arguments of the Android callback
     * of the same name and passes them on unchanged.
     */
    public void onNewIntent(Activity activity, Intent intent){
        GameUnionSdk.getInstance().onNewIntent(activity,intent);
    }
    /**
     * data may be null, as the Android result callback allows.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data){
        GameUnionSdk.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }
    public void onRestart(Activity activity){
        GameUnionSdk.getInstance().onRestart(activity);
    }
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        GameUnionSdk.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }
    public void onConfigurationChanged(Activity activity, Configuration newConfig){
        GameUnionSdk.getInstance().onConfigurationChanged(activity,newConfig);
    }
}
