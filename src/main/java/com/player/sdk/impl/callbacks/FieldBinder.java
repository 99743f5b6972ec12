// Callbacks of an edit row built by BaseView: text changes and taps on the right icon.
package com.player.sdk.impl.callbacks;

import android.widget.EditText;
import android.widget.ImageView;

public interface FieldBinder {
    void onInput(EditText editText, String text);

    void onIconClick(EditText editText, ImageView imageView);
}
