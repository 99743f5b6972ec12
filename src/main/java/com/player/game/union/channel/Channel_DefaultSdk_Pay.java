/*
 * Pay plugin that ignores its activity argument, passes every pay call to the Channel_DefaultSdk
 * singleton, and answers true for any method name.
 */
package com.player.game.union.channel;

import android.app.Activity;

import com.player.game.union.impl.api.GameUnionPayer;
import com.player.game.union.model.GameUnionPayParams;

/**
 *  支付
 */
public class Channel_DefaultSdk_Pay implements GameUnionPayer {

    public Channel_DefaultSdk_Pay(Activity activity) {

    }

    @Override
    public boolean isSupportMethod(String func) {
        return true;
    }

    @Override
    public void pay(GameUnionPayParams params) {
        Channel_DefaultSdk.getInstance().pay(params);
    }

}
