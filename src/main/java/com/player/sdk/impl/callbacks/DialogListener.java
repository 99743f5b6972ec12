// Web page title bar with back (onBack) and close (onDismiss) actions.
package com.player.sdk.impl.callbacks;

public interface DialogListener {
    void onBack();

    void onDismiss();
}
