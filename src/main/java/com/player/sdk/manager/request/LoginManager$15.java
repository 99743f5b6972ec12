package com.player.sdk.manager.request;

import com.player.sdk.impl.network.ResponseCallback;

// The same adapter as LoginManager$7, under the name the callers import.
public class LoginManager$15 extends LoginManager$7 {

    public LoginManager$15(LoginManager manager, ResponseCallback callback) {
        super(manager, callback);
    }
}
