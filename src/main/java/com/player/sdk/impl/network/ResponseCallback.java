package com.player.sdk.impl.network;

// Result of an SDK server request: the answer's data as JSON text, or the failure message.
public interface ResponseCallback {
    void onSuccess(String data);

    void onFailure(String msg);
}
