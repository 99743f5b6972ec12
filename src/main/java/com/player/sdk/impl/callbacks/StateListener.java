// Logout page choices: onLogout logs out, onCancel cancels.
package com.player.sdk.impl.callbacks;

public interface StateListener {
    void onCancel();

    void onLogout();
}
