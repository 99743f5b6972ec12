package com.player.game.union.impl.callback;

/**
 * The outcome of a union API call: the answer's data as JSON text, or the error message.
 */
public interface MessageCallback {
    void onSuccess(String data);

    void onFailed(String data);
}
