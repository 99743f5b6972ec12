package com.player.sdk.manager.request;

import com.player.sdk.impl.network.ResponseCallback;

// The same adapter as LoginManager$7, under the name the callers import.
public class LoginManager$18 extends LoginManager$7 {

    public LoginManager$18(LoginManager manager, ResponseCallback callback) {
        super(manager, callback);
    }
}
