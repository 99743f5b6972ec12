// Exit page choices: onExit leaves the game, onContinue goes back to it.
package com.player.sdk.impl.callbacks;

public interface ToggleListener {
    void onExit();

    void onContinue();
}
