/*
 * Builds the account registration form and carries out the registration itself. The constructor
 * fills the form with a random ten-digit username and a random six-digit password. It then stacks
 * a title, both input fields, an agreement toggle, a register button and a bottom row of links
 * into one vertical layout. The fields username, password and agreed are shared state: the input
 * binders and the toggle write them, and the register click reads them. A click checks the inputs
 * in a fixed order, opens Loading and calls LoginManager.register. If that call succeeds, the view
 * opens SaveBitmap, reports the event and logs in. If it fails, the view reports, shows a toast
 * and closes Loading.
 */
package com.player.sdk.ui.view.register;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenor.data.report.gdt.GdtDmpManager;
import com.taldenor.data.report.tt.TtAppLogManager;
import com.player.sdk.impl.callbacks.FieldBinder;
import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.impl.network.ResponseCallback;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.manager.request.LoginManager;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterView extends BaseView {
    /**
     * Starts as the generated digits. Each text change in the username field replaces it, and the
     * register click reads it.
     */
    String username;
    /**
     * Works the same way as username, but for the password field.
     */
    String password;
    /**
     * Starts as true, so the icon starts blue and the user can register without touching the
     * toggle.
     */
    boolean agreed = true;

    public RegisterView(Context context) {
        // The listener's methods are empty, so every openView and closeView this view issues does
        // nothing. That covers Loading, navigation and the SaveBitmap result.
        this(context, new ItemListener() {
            @Override
            public final void closeView(ViewOperation operation) {
            }

            @Override
            public final void openView(ViewOperation operation) {
            }
        });
    }

    public RegisterView(final Context context, final ItemListener listener) {
        super(context, listener);

        setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_view_bg"));
        setPadding(DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10), DisplayUtils.dpToPx(context, 10));

        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout scrollLayout = new LinearLayout(context);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);
        scrollLayout.setGravity(Gravity.CENTER);
        addView(scrollLayout, scrollViewParams);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout titleLayout = createTitleLayout(context);
        scrollLayout.addView(titleLayout, titleParams);

        // Each pass adds one digit. Math.random() is below 1, so (int)(Math.random() * 10) is 0 to
        // 9; for example, 0.73 gives 7.3 and then 7. Building a string keeps any leading zeros.
        // Ten digits pass the 4 to 32 length rule and the pattern checked on click.
        StringBuilder usernameDigits = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            int rand = (int) (Math.random() * 10);
            usernameDigits.append(String.valueOf(rand));
        }
        username = usernameDigits.toString();
        LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        usernameParams.topMargin = DisplayUtils.dpToPx(context, 30);
        // The field starts with the generated value. onInput copies every reported text back into
        // username, so the click validates what the field shows.
        LinearLayout usernameLayout = createEditLayout(context, InputType.TEXT, "player_username", username, "请输入账号", null, new FieldBinder() {
            @Override
            public final void onInput(EditText view, String text) {
                username = text;
            }

            // The icon tap does nothing for this field.
            @Override
            public final void onIconClick(EditText view, ImageView cleanImage) {
            }
        });
        scrollLayout.addView(usernameLayout, usernameParams);


        // Builds six digits, which pass the 6 to 32 length rule and the pattern checked on click.
        StringBuilder passwordDigits = new StringBuilder();
        SecureRandom secureRandom = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            int rand = secureRandom.nextInt(9);
            passwordDigits.append(String.valueOf(rand));
        }
        password = passwordDigits.toString();
        LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordParams.topMargin = DisplayUtils.dpToPx(context, 10);
        // Works like the username binder: each input updates password.
        LinearLayout passwordLayout = createEditLayout(context, InputType.TEXT, "player_password", password, "请输入密码", null, new FieldBinder() {
            @Override
            public final void onInput(EditText view, String text) {
                password = text;
            }

            @Override
            public final void onIconClick(EditText view, ImageView cleanImage) {
            }
        });
        scrollLayout.addView(passwordLayout, passwordParams);

        LinearLayout.LayoutParams treatyLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        treatyLayoutParams.topMargin = DisplayUtils.dpToPx(context, 10);
        LinearLayout treatyLayout = new LinearLayout(context);
        treatyLayout.setOrientation(LinearLayout.HORIZONTAL);
        treatyLayout.setGravity(Gravity.CENTER_VERTICAL);
        scrollLayout.addView(treatyLayout, treatyLayoutParams);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 20), DisplayUtils.dpToPx(context, 20));
        final ImageView treatyIcon = new ImageView(context);
        // agreed is still true here, so the icon always starts blue. The gray branch would only
        // run if the starting value changed.
        if (agreed) {
            treatyIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_blue"));
        } else {
            treatyIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_gray"));
        }
        // Each tap flips agreed and swaps the icon to match. The register click reads agreed only
        // when it runs, so only the last state before the click counts.
        treatyIcon.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (agreed) {
                    agreed = false;
                    treatyIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_gray"));
                } else {
                    agreed = true;
                    treatyIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_blue"));
                }
            }
        });
        treatyLayout.addView(treatyIcon, imageParams);

        LinearLayout.LayoutParams iAgreedParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iAgreedParams.leftMargin = DisplayUtils.dpToPx(context, 10);
        TextView iAgreedTextView = new TextView(context);
        iAgreedTextView.setText("我已阅读并同意");
        iAgreedTextView.setTextColor(Color.parseColor("#333333"));
        iAgreedTextView.setTextSize(DisplayUtils.getTextSize(context, 4));
        treatyLayout.addView(iAgreedTextView, iAgreedParams);

        LinearLayout.LayoutParams treatyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView treatyTextView = new TextView(context);
        treatyTextView.setText("用户协议");
        treatyTextView.setTextColor(Color.parseColor("#00BFFF"));
        treatyTextView.setTextSize(DisplayUtils.getTextSize(context, 4));
        treatyTextView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // The agreement link leaves the form through openView with ViewCode.Agreement;
                // nothing typed here is passed along.
                listener.openView(new ViewOperation(ViewCode.Agreement));
            }
        });
        treatyLayout.addView(treatyTextView, treatyParams);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 45));
        buttonParams.topMargin = DisplayUtils.dpToPx(context, 10);
        final Button button = new Button(context);
        button.setText("注册");
        button.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_blue"));
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(DisplayUtils.getTextSize(context, 5));
        button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // The checks run in this order, and the first one that fails shows its toast and
                // returns. So one click shows at most one message and sends no request.
                if (!agreed) {
                    showToast(context, "请先阅读并同意'用户协议'");
                    return;
                }
                // TextUtils.isEmpty is true for both null and "". Clearing a field therefore stops
                // the click here, before any length check.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    showToast(context, "账号或密码都不能为空！");
                    return;
                }
                // The pattern allows ASCII letters, digits and underscore, with at least one
                // character. For example, "user_01" passes, while "user-01" fails on the hyphen.
                String regex = "^[a-zA-Z_0-9]+$";
                // For example, "ab" has length 2, which is below 4. It fails here even though it
                // matches the pattern.
                if (username.length() < 4 || username.length() > 32 || !Pattern.matches(regex, username)) {
                    showToast(context, "账号长度应为4～32位大小写英文或数字！");
                    return;
                }
                // For example, "abc12" has length 5 and fails the minimum of 6. "abc123!" fails
                // the pattern on the "!".
                if (password.length() < 6 || password.length() > 32 || !Pattern.matches(regex, password)) {
                    showToast(context, "密码长度应为6～32位大小写英文或数字！");
                    return;
                }


                //判断是否为模拟器
                if (SdkManager.getInstance().isEmulator) {
                    // This check runs before Loading is opened, so leaving here needs no
                    // closeView.
                    showToast(context, "当前设备是模拟器,不允许注册");
                    return;
                }

                // Loading is opened only after every check has passed. The failure callback below
                // closes it, and the success path does not close it here.
                listener.openView(new ViewOperation(ViewCode.Loading));

                // The callbacks read username and password from the fields when the response
                // arrives. If the user edits a field while the request is pending, the later steps
                // use the edited values.
                LoginManager.getInstance().register(username, password, new ResponseCallback() {
                    @Override
                    public final void onSuccess(String data) {
                        // The same quoting as the phone flow. For example, username abc_1 is
                        // written as "abc_1" in the payload.
                        listener.openView(new ViewOperation(ViewCode.SaveBitmap, "{\n" +
                                "\"username\": " + JSONObject.quote(username) + ",\n" +
                                "\"password\": " + JSONObject.quote(password) + "\n" +
                                "}"));
                        GdtDmpManager.getInstance().Register();
                        TtAppLogManager.getInstance().register("Register", true);
                        // The login runs after the SaveBitmap view is opened and both reports are
                        // sent, using the credentials that were just registered.
                        login(context, username, password, true, listener);
                    }

                    @Override
                    public final void onFailure(String msg) {
                        // The failure is reported before the toast. closeView with Loading is the
                        // counterpart of the openView issued before the request.
                        TtAppLogManager.getInstance().register("Register", false);
                        showToast(context, msg);
                        listener.closeView(new ViewOperation(ViewCode.Loading));
                    }
                });
            }
        });
        scrollLayout.addView(button, buttonParams);

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.topMargin = DisplayUtils.dpToPx(context, 10);
        // The bottom row holds the phone-registration link and the login link, below the button.
        RelativeLayout bottomLayout = initBottomLayout(context);
        scrollLayout.addView(bottomLayout, bottomParams);

    }

    /**
     * Builds two clickable groups, each an icon plus a label: the first aligned to the start edge,
     * the second to the end edge. Each piece is attached right after it is created. If a later
     * step throws, the error is logged and the partly built row is still returned, so the
     * constructor always gets a layout to add.
     */
    private RelativeLayout initBottomLayout(Context context) {
        RelativeLayout bottomLayout = new RelativeLayout(context);

        try {
            RelativeLayout.LayoutParams phoneRegisterParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            phoneRegisterParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            LinearLayout phoneRegisterLayout = new LinearLayout(context);
            phoneRegisterLayout.setGravity(Gravity.CENTER);
            phoneRegisterLayout.setOrientation(LinearLayout.HORIZONTAL);
            phoneRegisterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere in the group, icon or text, asks the listener to open the
                    // PhoneRegister view.
                    listener.openView(new ViewOperation(ViewCode.PhoneRegister));
                }
            });
            bottomLayout.addView(phoneRegisterLayout, phoneRegisterParams);

            LinearLayout.LayoutParams phoneRegisterImageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15));
            ImageView phoneRegisterImage = new ImageView(context);
            phoneRegisterImage.setScaleType(ImageView.ScaleType.FIT_XY);
            phoneRegisterImage.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_register"));
            phoneRegisterLayout.addView(phoneRegisterImage, phoneRegisterImageParams);

            LinearLayout.LayoutParams phoneRegisterTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView phoneRegisterText = new TextView(context);
            phoneRegisterText.setPadding(DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5));
            phoneRegisterText.setText("手机号注册");
            phoneRegisterText.setTextColor(Color.parseColor("#00BFFF"));
            phoneRegisterText.setTextSize(DisplayUtils.getTextSize(context, 5));
            phoneRegisterLayout.addView(phoneRegisterText, phoneRegisterTextParams);


            RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            loginParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            LinearLayout loginLayout = new LinearLayout(context);
            loginLayout.setGravity(Gravity.CENTER);
            loginLayout.setOrientation(LinearLayout.HORIZONTAL);
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole group opens the Login view through the listener.
                    listener.openView(new ViewOperation(ViewCode.Login));
                }
            });
            bottomLayout.addView(loginLayout, loginParams);

            LinearLayout.LayoutParams loginImageParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 15));
            ImageView loginImage = new ImageView(context);
            loginImage.setScaleType(ImageView.ScaleType.FIT_XY);
            loginImage.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_login"));
            loginLayout.addView(loginImage, loginImageParams);

            LinearLayout.LayoutParams loginTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView loginText = new TextView(context);
            loginText.setPadding(DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 5));
            loginText.setText("登录");
            loginText.setTextColor(Color.parseColor("#333333"));
            loginText.setTextSize(DisplayUtils.getTextSize(context, 5));
            loginLayout.addView(loginText, loginTextParams);


        } catch (Exception e) {
            logError(e, "initBottomLayout");
        }

        return bottomLayout;
    }

    @Override
    public final void logInfo(String msg, Object object) {
        // Adds the simple class name, "RegisterView", to every info message before passing it on.
        super.logInfo(msg + "\nActivity:" + getClass().getSimpleName(), object);
    }

    @Override
    public final void logError(Throwable exception, String msg) {
        // Adds the same class-name suffix to error messages. The "initBottomLayout" tag above
        // arrives here with it appended.
        super.logError(exception, msg + "\nActivity:" + getClass().getSimpleName());
    }

}
