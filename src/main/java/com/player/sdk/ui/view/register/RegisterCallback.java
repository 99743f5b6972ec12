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
    final PhoneRegister clickListener;

    RegisterCallback(PhoneRegister phoneRegister) {
        this.clickListener = phoneRegister;
    }

    @Override
    public final void onSuccess(String data) {
        // The phone number goes under the "username" key, the same key UserInfoView reads.
        this.clickListener.listener.openView(new ViewOperation(ViewCode.SaveBitmap, "{\n" +
                "\"username\": " + JSONObject.quote(this.clickListener.phone) + ",\n" +
                "\"password\": " + JSONObject.quote(this.clickListener.password) + "\n" +
                "}"));
        GdtDmpManager.getInstance().Register();
        TtAppLogManager.getInstance().register("Register", true);
        // Logs in with the phone number and password that were just registered.
        this.clickListener.login(this.clickListener.getContext(), this.clickListener.phone, this.clickListener.password, true, this.clickListener.listener);
    }

    @Override
    public final void onFailure(String msg) {
        // Issued before either branch, so a failed request always produces this closeView, whether a
        // dialog or a toast follows.
        this.clickListener.listener.closeView(new ViewOperation(ViewCode.Loading));
        // The dialog appears only when the message equals this exact text. Any other wording takes
        // the toast path.
        if (msg.equals("手机号已被注册")) {
            final AlertDialog dialog = new AlertDialog.Builder(this.clickListener.getContext()).create();
            dialog.setTitle("错误");
            dialog.setMessage("该手机号已经注册过,是否修改该手机账号密码？");
            // -3 and -1 are DialogInterface.BUTTON_NEUTRAL and BUTTON_POSITIVE.
            dialog.setButton(-3, "修改密码", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Hands the phone number and the code entered on the form to the ForgetPass
                    // view as a JSON string.
                    clickListener.listener.openView(new ViewOperation(ViewCode.ForgetPass, "{\n" +
                            "\"phone\": \"" + clickListener.phone + "\",\n" +
                            "\"code\": \"" + clickListener.code + "\"\n" +
                            "}"));
                }
            });

            dialog.setButton(-1, "取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });
            // Back and outside taps do not close the dialog, so the user must pick one of the two
            // buttons.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // The failure is reported only on this branch; the duplicate-phone dialog records no
            // register event.
            TtAppLogManager.getInstance().register("Register", false);
            PhoneRegister.showToast(this.clickListener.getContext(), msg);
        }
    }
}
