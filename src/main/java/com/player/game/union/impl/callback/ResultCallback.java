/*
 * Receives a result either as parsed JSON or as a plain message.
 */
package com.player.game.union.impl.callback;

import org.json.JSONObject;

public interface ResultCallback {
    void onJsonResult(JSONObject data);

    void onStringResult(String resultMsg);
}
