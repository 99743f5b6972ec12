// Page requests from the views to PlayerActivity: openView opens a page or shows loading, closeView closes, hides loading or finishes.
package com.player.sdk.impl.callbacks;

import com.player.sdk.model.events.ViewOperation;

public interface ItemListener {
    void closeView(ViewOperation operation);

    void openView(ViewOperation operation);
}
