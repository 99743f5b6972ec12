// Web page title bar with back (onConfirm) and close (onDismiss) actions.
package com.player.sdk.impl.callbacks;

public interface DialogListener {
    void onConfirm();

    void onDismiss();
}
