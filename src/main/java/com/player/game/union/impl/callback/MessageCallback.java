package com.player.game.union.impl.callback;

/**
 * Pay and login results, each delivered as a raw string.
 */
public interface MessageCallback {
    void onPayResult(String data);

    void onLoginResult(String data);
}
