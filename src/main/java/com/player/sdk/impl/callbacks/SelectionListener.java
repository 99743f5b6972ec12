// Tap on a row of the saved-account list.
package com.player.sdk.impl.callbacks;

public interface SelectionListener {
    void onSelect(int position);
}
