/*
 * Builds the phone-number registration form: phone, SMS code with a send button, password, a
 * register button and footer links that open the Login and Register views. Field callbacks copy
 * each edit into the phone, code and password fields, and the send and register handlers read only
 * those copies. Sending a code checks the phone, shows Loading and asks LoginManager for an SMS,
 * starting the countdown only on success. Registering validates the inputs, shows Loading and
 * posts a mobile registration request through HttpClient with a RegisterCallback.
 */
package com.player.sdk.ui.view.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.player.sdk.impl.callbacks.FieldBinder;
import com.player.sdk.impl.callbacks.FormListener;
import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.impl.network.JsonCallback;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.manager.http.HttpClient;
import com.player.sdk.manager.request.LoginManager;
import com.player.sdk.model.api.ApiRequest;
import com.player.sdk.model.api.DataRequest;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.CountdownHelper;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhoneRegister extends BaseView {
    /**
     * Latest text of the code, password and phone boxes, kept current by their input callbacks.
     * Each stays null until its callback first fires, which the empty checks treat as empty.
     */
    String code;
    String password;
    String phone;

    /**
     * One helper is reused for every send. Each accepted onSendCode replaces its listener before a
     * successful request calls start.
     */
    CountdownHelper countdown = new CountdownHelper();
    /**
     * Set only once a valid phone number has passed the check in onSendCode; onMessage writes the
     * received code into it.
     */
    EditText inputField;

    public PhoneRegister(Context context) {
        // Uses a listener that ignores every open and close request, so Loading and navigation
        // calls have no effect with this constructor.
        this(context, new ItemListener() {
            @Override // com.player.sdk.impl.callbacks.ItemListener
            public void openView(ViewOperation operation) {
            }

            @Override // com.player.sdk.impl.callbacks.ItemListener
            public void closeView(ViewOperation operation) {
            }
        });
    }

    public PhoneRegister(final Context context, final ItemListener listener) {
        super(context, listener);
        // The background drawable is looked up by name at runtime through ResourceUtils, as are
        // the icons and button drawables below.
        setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_view_bg"));
        setPadding(DisplayUtils.dp(context, 10.0f), DisplayUtils.dp(context, 10.0f), DisplayUtils.dp(context, 10.0f), DisplayUtils.dp(context, 10.0f));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        addView(linearLayout, layoutParams);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.addView(createTitleLayout(context), titleParams);
        LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        phoneParams.topMargin = DisplayUtils.dp(context, 30.0f);
        // Declared final so the countdown callbacks can reach its second child and switch it off
        // and on while a code is pending.
        final LinearLayout phoneLayout = createSimpleEditLayout(context, BaseView.InputType.NUMBER, "player_phone", "请输入手机号码", new FieldBinder() {
            @Override // com.player.sdk.impl.callbacks.FieldBinder
            public void onInput(EditText editText, String str) {
                PhoneRegister.this.phone = str;
            }

            @Override // com.player.sdk.impl.callbacks.FieldBinder
            public void onIconClick(EditText editText, ImageView image) {
            }
        });
        linearLayout.addView(phoneLayout, phoneParams);
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        codeParams.topMargin = DisplayUtils.dp(context, 10.0f);
        linearLayout.addView(createCodeLayout(context, null, new FormListener() {
            @Override // com.player.sdk.impl.callbacks.FormListener
            public void onInput(String str) {
                PhoneRegister.this.code = str;
            }

            @Override // com.player.sdk.impl.callbacks.FormListener
            public void onSendCode(EditText editText, final Button button) {
                // phoneRegex comes from BaseView. An empty or non-matching number shows a toast
                // and returns before inputField, the countdown listener or Loading are touched.
                if (TextUtils.isEmpty(PhoneRegister.this.phone) || !Pattern.matches(PhoneRegister.this.phoneRegex, PhoneRegister.this.phone)) {
                    PhoneRegister.showToast(context, "请输入正确的手机号");
                    return;
                }
                PhoneRegister.this.inputField = editText;
                // A new listener replaces the previous one on each accepted send, bound to this
                // send button and this phone row.
                PhoneRegister.this.countdown.setListener(new CountdownHelper.TimerListener() {
                    @Override // com.player.sdk.utils.CountdownHelper.TimerListener
                    @SuppressLint({"SetTextI18n"})
                    public void onTick(long millisUntilFinished) {
                        // Each tick disables and greys the send button, shows the remaining value
                        // from the helper in its label, and disables the phone row's second child.
                        button.setEnabled(false);
                        button.setText("重新发送(" + millisUntilFinished + ")");
                        button.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_gray"));
                        phoneLayout.getChildAt(1).setEnabled(false);
                    }

                    @Override // com.player.sdk.utils.CountdownHelper.TimerListener
                    public void onFinish() {
                        // When the countdown ends, the button, its blue background and the phone
                        // row's second child come back, and the label becomes a plain resend
                        // prompt.
                        button.setEnabled(true);
                        button.setText("重新发送");
                        button.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_blue"));
                        phoneLayout.getChildAt(1).setEnabled(true);
                    }
                });
                // openView(Loading) here is paired with closeView(Loading) in both callbacks below, so
                // every request ends with closeView(Loading).
                listener.openView(new ViewOperation(ViewCode.Loading));
                LoginManager.getInstance().requestSmsCode(PhoneRegister.this.phone, new JsonCallback() {
                    @Override // com.player.sdk.impl.network.JsonCallback
                    public void onSuccess(JSONObject object) {
                        // The countdown starts only after the request succeeds. A failure leaves
                        // the button enabled for another try.
                        PhoneRegister.this.countdown.start();
                        listener.closeView(new ViewOperation(ViewCode.Loading));
                    }

                    @Override // com.player.sdk.impl.network.JsonCallback
                    public void onFailure(String msg) {
                        // The message from the failure callback is shown unchanged.
                        PhoneRegister.showToast(context, msg);
                        listener.closeView(new ViewOperation(ViewCode.Loading));
                    }
                });
            }
        }), codeParams);
        LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        passwordParams.topMargin = DisplayUtils.dp(context, 10.0f);
        passwordParams.bottomMargin = DisplayUtils.dp(context, 10.0f);
        linearLayout.addView(createSimpleEditLayout(context, BaseView.InputType.TEXT, "player_password", "请输入密码", new FieldBinder() {
            @Override // com.player.sdk.impl.callbacks.FieldBinder
            public void onInput(EditText editText, String str) {
                PhoneRegister.this.password = str;
            }

            @Override // com.player.sdk.impl.callbacks.FieldBinder
            public void onIconClick(EditText editText, ImageView image) {
            }
        }), passwordParams);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(context, 45.0f));
        Button button = new Button(context);
        button.setText("注册");
        button.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_blue"));
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(DisplayUtils.sp(context, 5.0f));
        button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure: empty fields, password
                // shape, password equal to phone, then emulator. Loading is shown only when all
                // four pass.
                if (TextUtils.isEmpty(PhoneRegister.this.phone) || TextUtils.isEmpty(PhoneRegister.this.code) || TextUtils.isEmpty(PhoneRegister.this.password)) {
                    PhoneRegister.showToast(context, "输入不能为空");
                } else if (PhoneRegister.this.password.length() < 6 || PhoneRegister.this.password.length() > 32 || !Pattern.matches("^[a-zA-Z_0-9]+$", PhoneRegister.this.password)) {
                    PhoneRegister.showToast(context, "密码长度应为6～32位大小写英文或数字！");
                } else if (PhoneRegister.this.password.equals(PhoneRegister.this.phone)) {
                    PhoneRegister.showToast(context, "密码不能与账号一致!");
                } else if (SdkManager.getInstance().isEmulator) {
                    PhoneRegister.showToast(context, "当前设备是模拟器,不允许注册");
                } else {
                    listener.openView(new ViewOperation(ViewCode.Loading));
                    // LoginManager is a shared instance, and this block overwrites its apiRequest
                    // and requestParams. The finally clause calls reset after the request call
                    // returns, whether or not building threw.
                    LoginManager manager = LoginManager.getInstance();
                    String phone = PhoneRegister.this.phone;
                    String code = PhoneRegister.this.code;
                    String password = PhoneRegister.this.password;
                    // RegisterCallback receives this view and handles the server's reply to the
                    // registration request.
                    RegisterCallback callback = new RegisterCallback(PhoneRegister.this);
                    try {
                        manager.apiRequest = new ApiRequest();
                        manager.apiRequest.setService("sdk.user.mobileReg");
                        DataRequest request = new DataRequest();
                        // The phone fills both username and mobile, and the password fills both
                        // pwd and passwd, so each value travels under two names.
                        request.setUsername(phone);
                        request.setMobile(phone);
                        request.setCode(code);
                        request.setPwd(password);
                        request.setPasswd(password);
                        // A Gson round trip turns DataRequest into JSON, then into a Map, then
                        // back into a JSON string stored as the data field. Under Gson's default
                        // settings null fields are omitted, so only the values set above appear.
                        Map map = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, Object>>() {}.getType());
                        String data = new Gson().toJson(map);
                        manager.apiRequest.setData(data);
                        // The whole ApiRequest, service name and data string included, becomes a
                        // Map the same way, and that map is what HttpClient receives.
                        manager.requestParams = new Gson().fromJson(new Gson().toJson(manager.apiRequest), new TypeToken<Map<String, Object>>() {}.getType());
                        HttpClient.getInstance().request(manager.requestParams, callback);
                    } catch (Exception e) {
                        // A failure while building or posting is only logged; no toast is shown
                        // and no closeView(Loading) follows.
                        LoginManager.logError(e, "phoneRegister");
                    } finally {
                        manager.reset();
                    }
                }
            }
        });
        linearLayout.addView(button, buttonParams);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.topMargin = DisplayUtils.dp(context, 10.0f);
        linearLayout.addView(createBottomLayout(context), bottomParams);
    }

    /**
     * Builds the footer with the login link pinned to the start edge and the one-tap register link
     * to the end edge. Each link is a 15dp square icon beside a label padded 5dp on every side.
     */
    private RelativeLayout createBottomLayout(final Context context) {
        RelativeLayout bottomLayout = new RelativeLayout(context);
        // An exception while building is logged under initBottomLayout, and the layout is returned
        // as far as it got, so the form still shows.
        try {
            RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            loginParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            LinearLayout loginLayout = new LinearLayout(context);
            loginLayout.setGravity(Gravity.CENTER);
            loginLayout.setOrientation(LinearLayout.HORIZONTAL);
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    // Both links leave through openView, with Login and Register respectively.
                    PhoneRegister.this.listener.openView(new ViewOperation(ViewCode.Login));
                }
            });
            bottomLayout.addView(loginLayout, loginParams);
            LinearLayout.LayoutParams loginIconParams = new LinearLayout.LayoutParams(DisplayUtils.dp(context, 15.0f), DisplayUtils.dp(context, 15.0f));
            ImageView loginIcon = new ImageView(context);
            loginIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            loginIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_login"));
            loginLayout.addView(loginIcon, loginIconParams);
            LinearLayout.LayoutParams loginTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView loginText = new TextView(context);
            loginText.setPadding(DisplayUtils.dp(context, 5.0f), DisplayUtils.dp(context, 5.0f), DisplayUtils.dp(context, 5.0f), DisplayUtils.dp(context, 5.0f));
            loginText.setText("登录");
            loginText.setTextColor(Color.parseColor("#333333"));
            loginText.setTextSize(DisplayUtils.sp(context, 5.0f));
            loginLayout.addView(loginText, loginTextParams);
            RelativeLayout.LayoutParams registerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            registerParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            LinearLayout registerLayout = new LinearLayout(context);
            registerLayout.setGravity(Gravity.CENTER);
            registerLayout.setOrientation(LinearLayout.HORIZONTAL);
            registerLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    PhoneRegister.this.listener.openView(new ViewOperation(ViewCode.Register));
                }
            });
            bottomLayout.addView(registerLayout, registerParams);
            LinearLayout.LayoutParams registerIconParams = new LinearLayout.LayoutParams(DisplayUtils.dp(context, 15.0f), DisplayUtils.dp(context, 15.0f));
            ImageView registerIcon = new ImageView(context);
            registerIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            registerIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_register"));
            registerLayout.addView(registerIcon, registerIconParams);
            LinearLayout.LayoutParams registerTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView registerText = new TextView(context);
            registerText.setPadding(DisplayUtils.dp(context, 5.0f), DisplayUtils.dp(context, 5.0f), DisplayUtils.dp(context, 5.0f), DisplayUtils.dp(context, 5.0f));
            registerText.setText("一键注册");
            registerText.setTextColor(Color.parseColor("#00BFFF"));
            registerText.setTextSize(DisplayUtils.sp(context, 5.0f));
            registerLayout.addView(registerText, registerTextParams);
        } catch (Exception e) {
            logError(e, "initBottomLayout");
        }
        return bottomLayout;
    }

    @Override // com.player.sdk.ui.base.BaseView
    public final void onMessage(String str) {
        logInfo("onReceiver", "text:" + str);
        // Codes that arrive before a valid phone passed onSendCode are logged and otherwise
        // dropped.
        if (this.inputField != null) {
            this.inputField.setText(str);
        }
    }

    @Override // com.player.sdk.ui.base.BaseView
    public final void logInfo(String str, Object obj) {
        // Adds the simple class name, PhoneRegister, to each tag so entries show which view logged
        // them; logError does the same.
        super.logInfo(str + "\nActivity:" + getClass().getSimpleName(), obj);
    }

    @Override // com.player.sdk.ui.base.BaseView
    public final void logError(Throwable th, String str) {
        super.logError(th, str + "\nActivity:" + getClass().getSimpleName());
    }
}
