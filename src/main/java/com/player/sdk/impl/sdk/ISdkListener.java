package com.player.sdk.impl.sdk;

import com.player.sdk.model.code.Code;
import com.player.sdk.model.sdk.GameRoleParams;
import com.player.sdk.model.sdk.UserParams;

// What the SDK tells the game (init, login, role submit, logout, pay, exit, errors).
public interface ISdkListener {
    void initSuccess();

    void loginSuccess(UserParams userParams);

    void submitGameInfoSuccess(GameRoleParams gameRoleParams);

    void logout();

    void payCallback(String orderId);

    void onExist(boolean exit);

    void onErrorCallback(Code code, String message);
}
