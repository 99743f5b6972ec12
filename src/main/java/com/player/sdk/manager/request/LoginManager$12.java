package com.player.sdk.manager.request;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

// The Gson type Map<String, Object> (ForgetPassView: DataRequest to map), under the name the callers import.
public class LoginManager$12 extends TypeToken<Map<String, Object>> {

    public LoginManager$12(LoginManager manager) {
    }
}
