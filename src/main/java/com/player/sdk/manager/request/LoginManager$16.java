package com.player.sdk.manager.request;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

// The Gson type Map<String, Object> (ResetPasswordView: DataRequest to map), under the name the callers import.
public class LoginManager$16 extends TypeToken<Map<String, Object>> {

    public LoginManager$16(LoginManager manager) {
    }
}
