// Close action of a web page title bar.
package com.player.sdk.impl.callbacks;

public interface Dismissable {
    void onDismiss();
}
