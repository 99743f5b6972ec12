/*
 * Builds a password-recovery screen that checks an account name, a phone number and an SMS code
 * with the server. When the check passes, it asks the listener to open the reset-password view
 * with that account name. Typed text flows through the field callbacks into the phone, code and
 * username fields, which the send-code handler and the submit handler read later. Sending a code
 * validates the phone and requests an SMS; on success it starts a countdown that locks the send
 * button and the phone field until it ends. Submitting builds a request on the shared LoginManager
 * singleton, sends it through HttpClient and then resets the manager, with Loading shown through
 * the listener around the call.
 */
package com.player.sdk.ui.view.forget;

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
import com.player.sdk.impl.network.ResponseCallback;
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

import org.json.JSONObject;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 忘记密码-手机验证码
 * 条件都是必填，点击提交后通过接口校验，跳转重置密码界面
 */
public class ForgetPassView extends BaseView {
    /**
     * Latest text of the phone field. It can also be seeded from the key JSON, and it is the
     * initial text of both the account field and the phone field.
     */
    String phone;
    /**
     * Latest text of the code field, seeded from the key JSON when a key is given.
     */
    String code;
    /**
     * Set only by the account field's onInput callback. The submit handler rejects it when empty
     * and passes it along with the ResetPassword operation.
     */
    String username;

    /**
     * This is the EditText handed to onSendCode by the code field. It stays null until a code
     * request passes the phone check, and onMessage writes into it.
     */
    EditText codeInput;

    /**
     * Uses an ItemListener whose openView and closeView do nothing, so Loading, navigation and the
     * hand-off to reset have no effect with this constructor.
     */
    public ForgetPassView(Context context) {
        this(context, new ItemListener() {
            @Override
            public final void closeView(ViewOperation operation) {}
            @Override
            public final void openView(ViewOperation operation) {}
        });
    }

    /**
     * Delegates with a null key, so no field is prefilled.
     */
    private ForgetPassView(Context context, ItemListener listener) {
        this(context, listener, null);
    }

    /**
     * One helper per view. Each code send replaces its listener, and it is started only after an
     * SMS request succeeds.
     */
    CountdownHelper countdown = new CountdownHelper();

    /**
     * key, when not null, is JSON object text whose phone and code values prefill the fields.
     */
    public ForgetPassView(Context context, ItemListener listener, String key) {
        super(context, listener);

        // Any exception while building lands in the catch at the end, leaving the view with only
        // what was added before the throw.
        try {
            if (key != null) {
                JSONObject json = new JSONObject(key);
                // getString throws if a name is missing, so a key without both phone and code
                // skips all the layout below, the background included.
                phone = json.getString("phone");
                code = json.getString("code");
            }

            setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_view_bg"));
            setPadding(
                    DisplayUtils.dp(context, 10),
                    DisplayUtils.dp(context, 10),
                    DisplayUtils.dp(context, 10),
                    DisplayUtils.dp(context, 10)
            );

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            addView(layout, params);

            /************ 标题 ************/
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layout.addView(createTitleLayout(context), param);

            /************ 输入框 账号 ************/
            param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            param.topMargin = DisplayUtils.dp(context, 30);
            // The account field is prefilled with the phone value, while username is filled only
            // when onInput reports text.
            layout.addView(createEditLayout(context, InputType.TEXT,
                    "player_username", phone != null && !TextUtils.isEmpty(phone) ? phone : null,
                    "请输入账号", null,
                    new FieldBinder() {
                        @Override
                        public final void onInput(EditText editText, String text) {
                            username = text;
                        }

                        @Override
                        public final void onIconClick(EditText editText, ImageView imageView) {}
                    }
            ), param);

            /************ 输入框 手机 ************/
            param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            param.topMargin = DisplayUtils.dp(context, 10);
            // Kept in a local so the countdown callbacks can reach its second child.
            LinearLayout phoneLayout = createEditLayout(context, InputType.NUMBER,
                    "player_phone", phone != null && !TextUtils.isEmpty(phone) ? phone : null,
                    "请输入手机号码", null,
                    new FieldBinder() {
                        @Override
                        public final void onInput(EditText editText, String text) {
                            phone = text;
                        }

                        @Override
                        public final void onIconClick(EditText editText, ImageView imageView) {}
                    });
            layout.addView(phoneLayout, param);

            /************ 输入框 验证码 ************/
            param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            param.topMargin = DisplayUtils.dp(context, 10);
            layout.addView(createCodeLayout(context,
                    code != null && !TextUtils.isEmpty(code) ? code : null,
                    new FormListener() {
                        @Override
                        public final void onInput(String s) {
                            code = s;
                        }

                        @Override
                        public final void onSendCode(EditText editText, Button button) {
                            // phoneRegex comes from BaseView. An empty or non-matching phone stops
                            // here before any state changes, so codeInput keeps its earlier value.
                            if (TextUtils.isEmpty(phone) || !Pattern.matches(phoneRegex, phone)) {
                                showToast(context, "请输入正确的手机号");
                                return;
                            }

                            // Saved so onMessage can later write received text into this same code
                            // field.
                            codeInput = editText;

                            // Set before the request so the callbacks exist when start runs in
                            // onSuccess. A later send replaces this listener with one bound to the
                            // same button and phone layout.
                            countdown.setListener(new CountdownHelper.TimerListener() {
                                @Override
                                public final void onFinish() {
                                    button.setEnabled(true);
                                    button.setText("重新发送");
                                    button.setBackgroundResource(ResourceUtils
                                            .getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_blue"));
                                    // Once the countdown ends, the phone field (the layout's
                                    // second child) is enabled again, so the number can be edited.
                                    phoneLayout.getChildAt(1).setEnabled(true);
                                }

                                @Override
                                @SuppressLint("SetTextI18n")
                                public final void onTick(long time) {
                                    // Disabling the button on every tick blocks repeat sends until
                                    // onFinish. The text shows the remaining count, for example
                                    // "重新发送(59)".
                                    button.setEnabled(false);
                                    button.setText("重新发送(" + time + ")");
                                    button.setBackgroundResource(ResourceUtils
                                            .getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_gray"));
                                    // During the countdown the phone field stays disabled, so the
                                    // number that was sent cannot change before the check.
                                    phoneLayout.getChildAt(1).setEnabled(false);
                                }
                            });

                            // openView(Loading) here is paired with closeView(Loading) in both the
                            // success and the failure callback.
                            listener.openView(new ViewOperation(ViewCode.Loading));
                            LoginManager.getInstance().requestSmsCode(phone, new JsonCallback() {
                                @Override
                                public final void onSuccess(JSONObject jsonObject) {
                                    // The countdown starts only when the SMS request succeeds. On
                                    // failure the button and the phone field keep their state, so
                                    // the user can retry at once.
                                    countdown.start();
                                    listener.closeView(new ViewOperation(ViewCode.Loading));
                                }

                                @Override
                                public final void onFailure(String error) {
                                    showToast(context, error);
                                    listener.closeView(new ViewOperation(ViewCode.Loading));
                                }
                            });
                        }
                    }
            ), param);

            /************ 未绑定手机，可通过 ************/
            param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            param.topMargin = DisplayUtils.dp(context, 10);
            LinearLayout otherWayLayout = new LinearLayout(context);
            otherWayLayout.setOrientation(LinearLayout.HORIZONTAL);
            otherWayLayout.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(otherWayLayout, param);

            param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            TextView textView = new TextView(context);
            textView.setText("未绑定手机，可通过");
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(DisplayUtils.sp(context, 4));
            otherWayLayout.addView(textView, param);

            /********** 点击事件 **********/
            param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            textView = new TextView(context);
            textView.setText("其他方式找回密码");
            textView.setTextColor(Color.parseColor("#00BFFF"));
            textView.setTextSize(DisplayUtils.sp(context, 4));
            textView.setOnClickListener(new OnClickListener() {
                public final void onClick(View v) {
                    // Hands off to the customer-info recovery flow through the listener, because
                    // this view does not change screens by itself.
                    listener.openView(new ViewOperation(ViewCode.ForgetPassCustomerInfo));
                }
            });
            otherWayLayout.addView(textView, param);

            /************ 重置密码 按钮 ************/
            param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp(context, 45)
            );
            param.topMargin = DisplayUtils.dp(context, 10);
            Button button = new Button(context);
            button.setText("重置密码");
            button.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_blue"));
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(DisplayUtils.sp(context, 5));
            button.setOnClickListener(new OnClickListener() {
                public final void onClick(View v) {
                    // Checked before the empty check, so an empty phone gets the phone message
                    // rather than the empty-input one.
                    if (TextUtils.isEmpty(phone) || !Pattern.matches(phoneRegex, phone)) {
                        showToast(context, "请输入正确的手机号");
                        return;
                    }

                    // phone is already known to be non-empty here, so only username and code can
                    // fail this check.
                    if (TextUtils.isEmpty(username) ||
                            TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                        showToast(context, "输入不能为空");
                        return;
                    }

                    listener.openView(new ViewOperation(ViewCode.Loading));
                    LoginManager loginManager = LoginManager.getInstance();
                    ResponseCallback callback = new ResponseCallback() {
                        @Override
                        public final void onSuccess(String message) {
                            listener.closeView(new ViewOperation(ViewCode.Loading));
                            // Loading is closed first, then username is passed as the extra value
                            // of the ResetPassword operation.
                            listener.openView(new ViewOperation(ViewCode.ResetPassword, username));
                        }

                        @Override
                        public final void onFailure(String error) {
                            showToast(context, error);
                            listener.closeView(new ViewOperation(ViewCode.Loading));
                        }
                    };
                    // 校验账号、手机号与验证码
                    try {
                        // apiRequest and requestParams are fields of the LoginManager singleton,
                        // so this handler overwrites whatever another caller left there. The reset
                        // in finally runs whether or not the request was built.
                        loginManager.apiRequest = new ApiRequest();
                        loginManager.apiRequest.setService("sdk.user.checkUserMobileCode");
                        DataRequest request = new DataRequest();
                        request.setUsername(username);
                        request.setMobile(phone);
                        request.setCode(code);
                        // The DataRequest is round-tripped through JSON into a map and then
                        // serialized again. As a result, the data field
                        // carries JSON text nested inside the outer params. Gson's default skips
                        // null object fields.
                        Map map = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, Object>>() {}.getType());
                        loginManager.apiRequest.setData(new Gson().toJson(map));
                        // The whole ApiRequest, with its service name and the nested data text, is
                        // turned into a map, the form that HttpClient.request takes here.
                        loginManager.requestParams = new Gson().fromJson(new Gson().toJson(loginManager.apiRequest),
                                new TypeToken<Map<String, Object>>() {}.getType());
                        HttpClient.getInstance().request(loginManager.requestParams, callback);
                    } catch (Exception e) {
                        // A failure while building or sending is only logged under the key
                        // checkResetUser, and no toast is shown.
                        LoginManager.logError(e, "checkResetUser");
                    } finally {
                        // Runs after the request call returns or throws.
                        loginManager.reset();
                    }
                }
            });
            layout.addView(button, param);

            /********************************************
             * 返回登陆界面
             *******************************************/
            RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            backParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Added to the outer RelativeLayout at its top start corner, over the centered column.
            // A tap asks the listener for the login view.
            LinearLayout backLayout = createBackLayout(context);
            backLayout.setOnClickListener(new OnClickListener() {
                public final void onClick(View v) {
                    listener.openView(new ViewOperation(ViewCode.Login));
                }
            });
            addView(backLayout, backParams);
        } catch (Exception e) {
            logError(e, "ForgetPassView");
        }
    }

    /**
     * Incoming text replaces the content of the code field. Before a valid send, codeInput is
     * null and the text is only logged.
     */
    @Override
    public final void onMessage(String s) {
        // Calls this class's logInfo override, so the key gains the class name.
        logInfo("onReceiver", "text:" + s);
        if (codeInput != null) {
            codeInput.setText(s);
        }
    }

    @Override
    public final void logInfo(String key, Object value) {
        // Appends a newline and the runtime class's simple name to the key, so each entry shows
        // which view wrote it.
        super.logInfo(key + "\nActivity:" + getClass().getSimpleName(), value);
    }

    @Override
    public final void logError(Throwable throwable, String key) {
        // Same key tagging as logInfo. The constructor's catch logs through this.
        super.logError(throwable, key + "\nActivity:" + getClass().getSimpleName());
    }
}
