package com.player.sdk.manager.request;

import com.player.sdk.impl.network.JsonCallback;
import com.player.sdk.impl.network.ResponseCallback;

import org.json.JSONObject;

// Hands HttpClient's JsonCallback answer on to a ResponseCallback as the data's JSON text.
public class LoginManager$7 implements JsonCallback {

    private final ResponseCallback callback;

    public LoginManager$7(LoginManager manager, ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject data) {
        callback.onSuccess(data.toString());
    }

    @Override
    public void onFailure(String message) {
        callback.onFailure(message);
    }
}
