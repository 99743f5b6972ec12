package com.player.sdk.impl.network;

import org.json.JSONObject;

// Result of an SDK server request: the answer's data object, or the failure message.
public interface JsonCallback {
    void onSuccess(JSONObject data);

    void onFailure(String msg);
}
