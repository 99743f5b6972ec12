/*
 * Builds the login form in code and keeps the typed username, password and auto-login choice in
 * fields shared by every listener. The constructor fills those fields from the first stored
 * account, checking YybLocalAccountManager before LocalAccountCache, before the widgets that
 * display them are created. The username field's icon merges both stores, leaves out the current
 * username and shows the rest in a dropdown popup. There, tapping a row fills the form and a
 * delete selection goes through AccountDeleteDialog. The login button validates the current field
 * values, requests the loading view, reports the login event and then calls login with the current
 * auto-login flag.
 */
package com.player.sdk.ui.view.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenor.data.report.tt.TtAppLogManager;
import com.player.sdk.impl.callbacks.FieldBinder;
import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.manager.local.LocalAccountCache;
import com.player.sdk.manager.local.YybLocalAccountManager;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.model.local.LocalUserBean;
import com.player.sdk.ui.accounts.AccountListAdapter;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

/**
 * Login form. Username and password are prefilled from the first stored account. A dropdown offers
 * the other saved accounts, a row toggles auto-login, the login button validates input before
 * calling login, and the bottom links lead to password recovery and registration.
 */
public class LoginView extends BaseView {
    /**
     * Passes a listener whose methods do nothing, so requests for the loading, forgot-password and
     * register views have no effect with this constructor.
     */
    public LoginView(Context context) {
        this(context, new ItemListener() {
            @Override
            public void openView(ViewOperation viewOperation) {

            }

            @Override
            public void closeView(ViewOperation viewOperation) {

            }
        });
    }

    public LoginView(Context context, ItemListener listener) {
        super(context, listener);
        setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_view_bg"));
        setPadding(DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, 10), DisplayUtils.dp2px(context, 10));

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the column spans the width and wraps its
        // height.
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(-1, -2);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        addView(mainLayout, parentParams);

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(-1, -2);
        mainLayout.addView(createTitleLayout(context), mainParams);

        // The Yyb store wins whenever it has at least one account; LocalAccountCache is read only
        // when the Yyb list is null or empty. When neither has accounts, username and password
        // stay null and autoLogin keeps its initializer value of true. Field initializers run
        // after super returns and before this body, so these assignments are not overwritten. They
        // must happen before the edit rows and the auto-login row are built, because those read
        // the fields for their initial text and icon.
        if (YybLocalAccountManager.getInstance().getLocalUserBeans() != null && YybLocalAccountManager.getInstance().getLocalUserBeans().size() != 0) {
            LocalUserBean localUserBean = YybLocalAccountManager.getInstance().getLocalUserBeans().get(0);
            username = localUserBean.getUsername();
            password = localUserBean.getPassword();
            autoLogin = localUserBean.isAutoLogin();
            logInfo("login", "YYB Current User:" + localUserBean);

        } else if (LocalAccountCache.getInstance().localUserBeans != null && LocalAccountCache.getInstance().localUserBeans.size() > 0) {
            LocalUserBean localUserBean = LocalAccountCache.getInstance().localUserBeans.get(0);
            username = localUserBean.getUsername();
            password = localUserBean.getPassword();
            autoLogin = localUserBean.isAutoLogin();
            logInfo("login", "Current User:" + localUserBean);
        }

        LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(-1, -2);
        accountParams.topMargin = DisplayUtils.dp2px(context, 30);
        // onInput keeps the EditText reference and mirrors its text into username. The login
        // button reads username, never the EditText.
        usernameLayout = createEditLayout(context, InputType.TEXT, "player_username", username, "请输入账号", "player_arrow_down", new FieldBinder() {
            @Override
            public void onInput(EditText editText, String text) {
                usernameEdit = editText;
                username = text;
            }

            // Opens the dropdown of other saved accounts, built fresh on every tap, so it reflects
            // deletions made since the last open.
            @Override
            public void onIconClick(EditText editText, ImageView imageView) {
                // Yyb accounts come first, then cache accounts. The same username stored in both
                // appears twice.
                final List<LocalUserBean> list = new ArrayList<>();
                if (YybLocalAccountManager.getInstance().getLocalUserBeans() != null && YybLocalAccountManager.getInstance().getLocalUserBeans().size() != 0) {
                    list.addAll(YybLocalAccountManager.getInstance().getLocalUserBeans());
                }
                if (LocalAccountCache.getInstance().localUserBeans != null && LocalAccountCache.getInstance().localUserBeans.size() != 0) {
                    list.addAll(LocalAccountCache.getInstance().localUserBeans);
                }
                // Drops every entry whose username equals the current field value. When username
                // is null, equals returns false and nothing is dropped.
                ListIterator<LocalUserBean> listIterator = list.listIterator();
                while (listIterator.hasNext()) {
                    if (listIterator.next().getUsername().equals(username)) {
                        listIterator.remove();
                    }
                }
                // With no other accounts, a toast is shown and no popup opens.
                if (list.size() == 0) {
                    showToast(context, "没有更多账号了");
                    return;
                }
                // The popup is as wide as the username row's measured width, which is 0 if the row
                // has not been measured yet.
                logInfo("showMoreAccount", "width:" + usernameLayout.getMeasuredWidth());
                try {
                    LinearLayout layout = usernameLayout;
                    ListView listView = new ListView(context);
                    listView.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_more_account_bg"));
                    // Up to three rows, the list wraps its content. With four or more, the height
                    // is capped at 120dp and the list scrolls.
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (list.size() > 3) {
                        height = DisplayUtils.dp2px(context, 120);
                    }
                    final PopupWindow popupwindow = new PopupWindow(listView, layout.getMeasuredWidth(), height);
                    // One list instance is shared by the dialog, the adapter and the item-click
                    // handler below. A deletion therefore shifts the positions all three use, and
                    // notifyDataSetChanged brings the adapter back into line.
                    AccountDeleteDialog deleteDialog = new AccountDeleteDialog(LoginView.this, list, context);
                    // The adapter is stored on the dialog in the same statement that installs it,
                    // so the dialog's delete click can refresh it.
                    listView.setAdapter(deleteDialog.adapter = new AccountListAdapter(context, list, deleteDialog));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // These references exist only after the binders' onInput has run,
                            // hence the null checks.
                            if (usernameEdit != null) {
                                usernameEdit.setText(list.get(position).getUsername());
                            }
                            if (passwordEdit != null) {
                                passwordEdit.setText(list.get(position).getPassword());
                            }
                            // The flag and its icon are updated together from the chosen account;
                            // the click handler on the auto-login row depends on them staying in
                            // step.
                            autoLogin = list.get(position).isAutoLogin();
                            if (autoLogin) {
                                autoLoginIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_blue"));
                            } else {
                                autoLoginIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_no_select"));
                            }
                            popupwindow.dismiss();
                        }
                    });
                    // Focusable lets the popup's list take input; the transparent drawable gives
                    // the window a background without drawing anything visible.
                    popupwindow.setFocusable(true);
                    popupwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupwindow.showAsDropDown(layout, 0, 0);
                } catch (Exception e) {
                    logError(e, "showMoreAccount");
                }
            }
        });
        mainLayout.addView(usernameLayout, accountParams);

        LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(-1, -2);
        passwordParams.topMargin = DisplayUtils.dp2px(context, 10);
        // The icon starts as the hidden-password image, matching passwordVisible's initial false.
        mainLayout.addView(createEditLayout(context, InputType.PASSWORD, "player_password", password, "请输入密码", "player_pass_un_visible", new FieldBinder() {
            @Override
            public void onInput(EditText editText, String text) {
                passwordEdit = editText;
                password = text;
            }

            @Override
            public void onIconClick(EditText editText, ImageView imageView) {
                // Each tap flips the shared flag. The masking transformation hides the characters,
                // while HideReturnsTransformationMethod shows them as plain text; the icon is
                // swapped to match.
                if (passwordVisible) {
                    passwordVisible = false;
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imageView.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_pass_un_visible"));
                } else {
                    passwordVisible = true;
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imageView.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_pass_visible"));
                }
            }
        }), passwordParams);

        LinearLayout.LayoutParams autoLoginParams = new LinearLayout.LayoutParams(-2, -2);
        autoLoginParams.topMargin = DisplayUtils.dp2px(context, 10);
        autoLoginParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mainLayout.addView(createAutoLoginLayout(context), autoLoginParams);

        // The button's height is fixed at 45dp while its width fills the row.
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(-1, DisplayUtils.dp2px(context, 45));
        loginParams.topMargin = DisplayUtils.dp2px(context, 10);
        Button loginButton = new Button(context);
        loginButton.setText("登录");
        loginButton.setBackgroundResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_button_bg_blue"));
        loginButton.setTextColor(Color.WHITE);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setTextSize(DisplayUtils.scaleTextSize(context, 5));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty treats null as empty, which covers the case where no account
                // was prefilled and nothing was typed.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    showToast(context, "账号或密码都不能为空！");
                    return;
                }
                // Accepts only ASCII letters, digits and underscore, one or more, over the whole
                // string.
                String pattern = "^[a-zA-Z_0-9]+$";

                // For example, "ab_1" passes with four characters, "abc" fails on length, and
                // "user-01" fails the pattern because of the hyphen.
                if (username.length() < 4 || username.length() > 32 || !Pattern.matches(pattern, username)) {
                    showToast(context, "账号长度应为4～32位大小写英文或数字！");
                    return;
                }

                // The password uses the same character rule with a range of 6 to 32 characters, so
                // "abc123" passes and "abc12" does not.
                if (password.length() < 6 || password.length() > 32 || !Pattern.matches(pattern, password)) {
                    showToast(context, "密码长度应为6～32位大小写英文或数字！");
                    return;
                }
                // The loading view is requested and the login event is reported before login
                // runs, so both happen whatever the result.
                listener.openView(new ViewOperation(ViewCode.Loading));
                TtAppLogManager.getInstance().login("Login", true);
                // login receives the auto-login flag as it stands at the moment of the tap.
                login(context, username, password, autoLogin, listener);
            }
        });
        mainLayout.addView(loginButton, loginParams);

        // The bottom row fills the remaining width and height under the login button.
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(-1, -1);
        bottomParams.topMargin = DisplayUtils.dp2px(context, 10);
        mainLayout.addView(createBottomLayout(context), bottomParams);
    }

    /**
     * Current username as mirrored from the input row. It is null until prefilled or typed, and
     * every validation and the popup filter read it.
     */
    String username;

    String password;

    /**
     * Kept so the popup can use it as the anchor and width source.
     */
    private LinearLayout usernameLayout;

    /**
     * Set by the binder's onInput. The popup's row click writes to it only once it is non-null.
     */
    private EditText usernameEdit;

    private EditText passwordEdit;

    private boolean passwordVisible = false;

    /**
     * Defaults to true when no stored account is found. The constructor, the auto-login row and
     * the popup all read and write it.
     */
    private boolean autoLogin = true;

    /**
     * Created in createAutoLoginLayout during construction; the popup's row click updates its
     * image, so it must exist before the popup can open.
     */
    private ImageView autoLoginIcon;

    /**
     * Builds the right-aligned auto-login row. The whole row, not just the icon, takes the click,
     * and the initial icon reflects autoLogin as it is when this runs.
     */
    private LinearLayout createAutoLoginLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        layout.setPadding(DisplayUtils.dp2px(context, 5), DisplayUtils.dp2px(context, 5), DisplayUtils.dp2px(context, 5), DisplayUtils.dp2px(context, 5));
        // If anything here throws, the error is logged and the row is returned with whatever was
        // added before the failure.
        try {
            LinearLayout.LayoutParams autoLoginParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 20), DisplayUtils.dp2px(context, 20));
            autoLoginIcon = new ImageView(context);
            if (autoLogin) {
                autoLoginIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_blue"));
            } else {
                autoLoginIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_no_select"));
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling flips the shared flag that the login button later passes to login,
                    // and swaps the icon to match.
                    if (autoLogin) {
                        autoLogin = false;
                        autoLoginIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_no_select"));
                    } else {
                        autoLogin = true;
                        autoLoginIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_treaty_blue"));
                    }
                }
            });
            layout.addView(autoLoginIcon, autoLoginParams);

            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
            labelParams.leftMargin = DisplayUtils.dp2px(context, 10);
            TextView labelText = new TextView(context);
            labelText.setText("自动登录");
            labelText.setTextColor(Color.parseColor("#333333"));
            labelText.setTextSize(DisplayUtils.scaleTextSize(context, 4));
            layout.addView(labelText, labelParams);
        } catch (Exception e) {
            logError(e, "initAutoLayout");
        }
        return layout;
    }

    /**
     * A right-aligned row. "Forgot password" requests ForgetPass and "Register" requests
     * PhoneRegister, both through listener.openView.
     */
    private LinearLayout createBottomLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // A failure while building is logged, and the partially built row is still returned and
        // added to the form.
        try {
            LinearLayout.LayoutParams forgetParams = new LinearLayout.LayoutParams(-2, -2);
            LinearLayout forget = new LinearLayout(context);
            forget.setGravity(Gravity.CENTER);
            forget.setOrientation(LinearLayout.HORIZONTAL);
            forget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.openView(new ViewOperation(ViewCode.ForgetPass));
                }
            });
            // The clickable container is added to the row first and filled with its icon and label
            // afterwards. Taps on either child reach the container's listener.
            layout.addView(forget, forgetParams);

            LinearLayout.LayoutParams forgetIconParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 15), DisplayUtils.dp2px(context, 15));
            ImageView forgetIcon = new ImageView(context);
            forgetIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            forgetIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_forget_password"));
            forget.addView(forgetIcon, forgetIconParams);

            LinearLayout.LayoutParams forgetTextParams = new LinearLayout.LayoutParams(-2, -2);
            TextView forgetText = new TextView(context);
            forgetText.setPadding(DisplayUtils.dp2px(context, 5), DisplayUtils.dp2px(context, 5), DisplayUtils.dp2px(context, 5), DisplayUtils.dp2px(context, 5));
            forgetText.setText("忘记密码");
            forgetText.setTextColor(Color.parseColor("#333333"));
            forgetText.setTextSize(DisplayUtils.scaleTextSize(context, 5));
            forget.addView(forgetText, forgetTextParams);

            LinearLayout.LayoutParams registerParams = new LinearLayout.LayoutParams(-2, -2);
            registerParams.leftMargin = DisplayUtils.dp2px(context, 10);
            LinearLayout register = new LinearLayout(context);
            register.setGravity(Gravity.CENTER);
            register.setOrientation(LinearLayout.HORIZONTAL);
            // The register link uses the same container pattern as the forgot-password link, with
            // a 10dp gap from it.
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.openView(new ViewOperation(ViewCode.PhoneRegister));
                }
            });
            layout.addView(register, registerParams);

            LinearLayout.LayoutParams registerIconParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(context, 15), DisplayUtils.dp2px(context, 15));
            ImageView registerIcon = new ImageView(context);
            registerIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            registerIcon.setImageResource(ResourceUtils.getResourceId(context, ResourceUtils.ResourceType.drawableType, "player_register"));
            register.addView(registerIcon, registerIconParams);

            LinearLayout.LayoutParams registerTextParams = new LinearLayout.LayoutParams(-2, -2);
            TextView registerText = new TextView(context);
            registerText.setPadding(DisplayUtils.dp2px(context, 5), DisplayUtils.dp2px(context, 5), DisplayUtils.dp2px(context, 5), DisplayUtils.dp2px(context, 5));
            registerText.setText("注册");
            registerText.setTextColor(Color.parseColor("#00BFFF"));
            registerText.setTextSize(DisplayUtils.scaleTextSize(context, 5));
            register.addView(registerText, registerTextParams);
        } catch (Exception e) {
            logError(e, "initBottomLayout");
        }
        return layout;
    }

    /**
     * Appends this view's simple class name to the method tag before delegating; final, so
     * subclasses keep this tagging.
     */
    @Override
    public final void logInfo(String method, Object msg) {
        super.logInfo(method + "\nActivity:" + getClass().getSimpleName(), msg);
    }

    /**
     * Tags errors the same way as logInfo, so both kinds of log entry carry the view's class name.
     */
    @Override
    public final void logError(Throwable e, String method) {
        super.logError(e, method + "\nActivity:" + getClass().getSimpleName());
    }
}
