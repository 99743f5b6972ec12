/*
 * Forwards channel events to the shared GameUnionSdk. One lazily created instance, reached through
 * getInstance, holds the delegate fetched from GameUnionSdk.getInstance when it is built. Each
 * method passes its argument straight through, with no checks or state of its own. Some calls are
 * renamed on the way: onError reaches onResult and notifyPay reaches onPayResult, while
 * getChannelInfo returns the delegate's value unchanged.
 */
package com.player.game.union.impl;

import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.impl.sdk.ActivityLifecycleListener;
import com.player.game.union.model.code.GameUnionCode;

import org.json.JSONObject;

/**
 * What the channel classes call back into: each method hands a channel event on to GameUnionSdk.
 */
public class GameUnionManager {
    private static GameUnionManager instance;

    private GameUnionSdk delegate;

    public GameUnionManager() {
        if (delegate == null) {
            delegate = GameUnionSdk.getInstance();
        }
    }

    /**
     * Creation happens inside a lock on the class so that concurrent first calls build a single
     * instance; later calls still take the lock before returning it.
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

    public final void onInitFinished() {
        delegate.onInitFinished();
    }

    public final void authLogin(JSONObject jsonObject) {
        delegate.authLogin(jsonObject);
    }


    public final void onSubmitGameInfoResult() {
        delegate.onSubmitGameInfoResult();
    }


    public final void onLogout() {
        delegate.onLogout();
    }

    public final void notifyPay(String orderId) {
        delegate.onPayResult(orderId);
    }

    public final void checkPay(String orderId) {
        delegate.checkPay(orderId);
    }

    public final void onExist(boolean exist) {
        delegate.onExist(exist);
    }

    public final String getChannelInfo() {
        return delegate.getChannelInfo();
    }

    /**
     * 添加UnionSDK的Activity生命周期监听
     */
    public final void addActivityListener(ActivityLifecycleListener listener) {
        delegate.addLifeCycleObserver(listener);
    }
}
