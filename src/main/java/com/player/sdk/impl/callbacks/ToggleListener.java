// Exit page choices: onClose leaves the game, onOpen goes back to it.
package com.player.sdk.impl.callbacks;

public interface ToggleListener {
    void onClose();

    void onOpen();
}
