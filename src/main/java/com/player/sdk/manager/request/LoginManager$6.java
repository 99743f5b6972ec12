package com.player.sdk.manager.request;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

// The Gson type Map<String, String> (PhoneRegister and LoginManager: ApiRequest to requestParams), under the name the callers import.
public class LoginManager$6 extends TypeToken<Map<String, String>> {

    public LoginManager$6(LoginManager manager) {
    }
}
