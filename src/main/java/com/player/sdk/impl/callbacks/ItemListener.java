// Page requests from the views to PlayerActivity: onRemove opens a page or shows loading, onAdd closes, hides loading or finishes.
package com.player.sdk.impl.callbacks;

import com.player.sdk.model.events.ViewOperation;

public interface ItemListener {
    void onAdd(ViewOperation operation);

    void onRemove(ViewOperation operation);
}
