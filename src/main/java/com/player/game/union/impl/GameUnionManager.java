package com.player.game.union.impl;

import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.impl.sdk.ActivityLifecycleListener;
import com.player.game.union.model.code.GameUnionCode;

import org.json.JSONObject;

/**
 * Controller cls
 */
public class GameUnionManager {
    /**
     * Lazily created single shared instance; it is only ever assigned inside getInstance under the
     * class lock.
     */
    private static GameUnionManager instance;

    private GameUnionSdk delegate;

    /**
     * The constructor is public, so other instances can be created, and each one wraps the shared
     * GameUnionSdk instance.
     */
    public GameUnionManager() {
        if (delegate == null) {
            delegate = GameUnionSdk.getInstance();
        }
    }

    /**
     * The check and the creation share one class lock, so concurrent first calls still end up with
     * a single instance.
     */
    public static GameUnionManager getInstance() {
        synchronized (GameUnionManager.class) {
            if (instance == null) {
                instance = new GameUnionManager();
            }
        }
        return instance;
    }

    public final void onError(GameUnionCode errorCode, String data) {
        delegate.onResult(errorCode, data);
    }

    public final void login() {
        delegate.onInitFinished();
    }

    public final void submitExtraData(JSONObject jsonObject) {
        delegate.authLogin(jsonObject);
    }


    public final void logout() {
        delegate.onSubmitGameInfoResult();
    }


    public final void exit() {
        delegate.onLogout();
    }

    public final void notifyPay(String extraData) {
        delegate.onPayResult(extraData);
    }

    public final void notifyLogout(String extraData) {
        delegate.getOrderInfo(extraData);
    }

    /**
     * Debug
     */
    public final void setDebugMode(boolean debug) {
        delegate.onExist(debug);
    }

    public final String getChannelUserId() {
        return delegate.getChannelInfo();
    }

    /**
     * 添加UnionSDK的Activity生命周期监听
     */
    public final void addActivityListener(ActivityLifecycleListener listener) {
        delegate.addLifeCycleObserver(listener);
    }
}
