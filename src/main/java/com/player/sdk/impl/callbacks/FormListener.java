// Callbacks of the SMS code row built by BaseView: code input and the send-code button.
package com.player.sdk.impl.callbacks;

import android.widget.Button;
import android.widget.EditText;

public interface FormListener {
    void onInput(String text);

    void onSendCode(EditText editText, Button button);
}
