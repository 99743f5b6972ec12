package com.player.sdk.manager.request;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

// The Gson type Map<String, String> (ForgetPassView: ApiRequest to requestParams), under the name the callers import.
public class LoginManager$13 extends TypeToken<Map<String, String>> {

    public LoginManager$13(LoginManager manager) {
    }
}
