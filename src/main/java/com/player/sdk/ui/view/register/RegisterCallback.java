/*
 * Handles the server's answer to a phone registration. It reads the phone, password, code,
 * listener and context through the PhoneRegister it was built with, so it uses the values those
 * fields hold when the response arrives. On success it opens the SaveBitmap view with the
 * credentials, reports the event to both report managers, and then logs in with the same phone and
 * password. On failure it first closes Loading. A phone-already-registered message then opens a
 * dialog; any other message shows a toast.
 */
package com.player.sdk.ui.view.register;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taldenor.data.report.gdt.GdtDmpManager;
import com.taldenor.data.report.tt.TtAppLogManager;
import com.player.sdk.impl.network.ResponseCallback;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;

import org.json.JSONObject;

/**
 * Response handler for a phone registration request. It reaches the listener, context and form
 * state through the PhoneRegister it is given.
 */
final class RegisterCallback implements ResponseCallback {
    /**
     * Set once in the constructor. It is the only source of the form state and of the listener
     * used by both callbacks.
     */
    final PhoneRegister phoneRegister;

    RegisterCallback(PhoneRegister phoneRegister) {
        this.phoneRegister = phoneRegister;
    }

    @Override
    public final void onSuccess(String data) {
        // SaveBitmap is opened before the reports and before login. JSONObject.quote adds the
        // surrounding quotes and escapes the values, so the payload parses even if a value
        // contains quotes or backslashes.
        this.phoneRegister.listener.openView(new ViewOperation(ViewCode.SaveBitmap, "{\n" +
                "\"username\": " + JSONObject.quote(this.phoneRegister.phone) + ",\n" +
                "\"password\": " + JSONObject.quote(this.phoneRegister.password) + "\n" +
                "}"));
        GdtDmpManager.getInstance().Register();
        TtAppLogManager.getInstance().register("Register", true);
        this.phoneRegister.login(this.phoneRegister.getContext(), this.phoneRegister.phone, this.phoneRegister.password, true, this.phoneRegister.listener);
    }

    @Override
    public final void onFailure(String msg) {
        // Issued before either branch, so a failed request always produces this closeView, whether a
        // dialog or a toast follows.
        this.phoneRegister.listener.closeView(new ViewOperation(ViewCode.Loading));
        // Only this exact server text opens the dialog. Any other wording falls through to the
        // toast. The message must be non-null, or equals throws a NullPointerException.
        if (msg.equals("手机号已被注册")) {
            final AlertDialog dialog = new AlertDialog.Builder(this.phoneRegister.getContext()).create();
            dialog.setTitle("错误");
            dialog.setMessage("该手机号已经注册过,是否修改该手机账号密码？");
            // The neutral button moves to the ForgetPass view and passes the phone and code held
            // at the moment of the click.
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "修改密码", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    phoneRegister.listener.openView(new ViewOperation(ViewCode.ForgetPass, "{\n" +
                            "\"phone\": \"" + phoneRegister.phone + "\",\n" +
                            "\"code\": \"" + phoneRegister.code + "\"\n" +
                            "}"));
                }
            });

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog cannot be cancelled with back or by touching outside it, so one of the
            // two buttons must close it.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // Only this branch reports a failed registration to TtAppLogManager. The
            // already-registered dialog reports nothing.
            TtAppLogManager.getInstance().register("Register", false);
            PhoneRegister.showToast(this.phoneRegister.getContext(), msg);
        }
    }
}
