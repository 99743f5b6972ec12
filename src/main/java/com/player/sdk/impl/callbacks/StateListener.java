// Logout page choices: onStop logs out, onStart cancels.
package com.player.sdk.impl.callbacks;

public interface StateListener {
    void onStart();

    void onStop();
}
