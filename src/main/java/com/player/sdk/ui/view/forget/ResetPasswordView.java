/*
 * Collects a new password twice, checks both against the same length and character rule and for
 * equality, then asks the server to set it for the account name given to the constructor. On
 * success it updates the matching entry in the local account cache with the new password and the
 * login time, and asks the listener to open the login view. The two password fields feed the
 * password and confirmPassword fields through their callbacks, and the button handler reads them
 * at click time. The request is built on the shared LoginManager singleton, sent through
 * HttpClient, and the manager is reset afterwards.
 */
package com.player.sdk.ui.view.forget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.player.sdk.impl.callbacks.FieldBinder;
import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.impl.network.ResponseCallback;
import com.player.sdk.manager.local.LocalAccountCache;
import com.player.sdk.manager.request.LoginManager;
import com.player.sdk.manager.http.HttpClient;
import com.player.sdk.model.api.ApiRequest;
import com.player.sdk.model.api.DataRequest;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.model.local.LocalUserBean;
import com.player.sdk.ui.base.BaseView;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 忘记密码-重置密码
 * 条件都是必填，点击提交后通过接口重置密码，成功后返回登录界面
 */
public class ResetPasswordView extends BaseView {
    /**
     * Latest text of the first password field. It stays null until that field's callback fires.
     */
    String password;
    /**
     * Latest text of the second password field. It stays null until that field's callback fires.
     */
    String confirmPassword;

    /**
     * Uses a no-op listener and, through the private constructor, a null username.
     */
    public ResetPasswordView(Context context) {
        this(context, new ItemListener() {
            @Override
            public final void closeView(ViewOperation operation) {}
            @Override
            public final void openView(ViewOperation operation) {}
        });
    }

    private ResetPasswordView(Context context, ItemListener listener) {
        this(context, listener, null);
    }

    /**
     * username names the account being reset. It is sent to the server and also used to find the
     * cached local account.
     */
    public ResetPasswordView(Context context, ItemListener listener, String username) {
        super(context, listener);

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

        /************ 输入框 密码 ************/
        param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        param.topMargin = DisplayUtils.dp(context, 10);
        LinearLayout passwordLayout = createSimpleEditLayout(context, InputType.TEXT,
                "player_password", "请输入密码",
                new FieldBinder() {
                    @Override
                    public final void onInput(EditText editText, String text) {
                        password = text;
                    }

                    @Override
                    public final void onIconClick(EditText editText, ImageView imageView) {}
                }
        );
        layout.addView(passwordLayout, param);

        /************ 输入框 确认密码 ************/
        param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        param.topMargin = DisplayUtils.dp(context, 10);
        // Uses the same icon resource name as the first field, so only the hint differs.
        LinearLayout confirmPasswordLayout = createSimpleEditLayout(context, InputType.TEXT,
                "player_password", "请再次输入密码",
                new FieldBinder() {
                    @Override
                    public final void onInput(EditText editText, String text) {
                        confirmPassword = text;
                    }

                    @Override
                    public final void onIconClick(EditText editText, ImageView imageView) {}
                });
        layout.addView(confirmPasswordLayout, param);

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
                // Allows one or more ASCII letters, digits or underscores. With the length bounds,
                // a password must be 6 to 32 of these, so "abc_123" passes and "abc-123" fails.
                String regex = "^[a-zA-Z_0-9]+$";
                // null means the field never reported text. The length checks short-circuit before
                // the regex runs.
                if (password == null || password.length() < 6 || password.length() > 32 ||
                        !Pattern.matches(regex, password)) {
                    showToast(context, "密码长度应为6～32位大小写英文或数字！");
                    return;
                }

                if (confirmPassword == null || confirmPassword.length() < 6 || confirmPassword.length() > 32 ||
                        !Pattern.matches(regex, confirmPassword)) {
                    showToast(context, "密码长度应为6～32位大小写英文或数字！");
                    return;
                }

                // Both values already passed the same rule, so this only compares them exactly,
                // case included.
                if (!password.equals(confirmPassword)) {
                    showToast(context, "两次输入的密码不一致");
                    return;
                }

                listener.openView(new ViewOperation(ViewCode.Loading));
                LoginManager loginManager = LoginManager.getInstance();
                ResponseCallback callback = new ResponseCallback() {
                    @Override
                    public final void onSuccess(String message) {
                        showToast(context, "重置密码成功");

                        // Every entry is scanned, and the last one whose username equals the given
                        // one wins. If none match, the cache is left unchanged.
                        List<LocalUserBean> userList = LocalAccountCache.getInstance().localUserBeans;
                        LocalUserBean localUserBean = null;
                        for (LocalUserBean userBean : userList) {
                            if (userBean.getUsername().equals(username)) {
                                localUserBean = userBean;
                            }
                        }

                        if (localUserBean != null) {
                            // Stores the new password and the current time in milliseconds on the
                            // cached entry before handing it to editData.
                            localUserBean.setPassword(password);
                            localUserBean.setLoginTime(System.currentTimeMillis());
                            LocalAccountCache.getInstance().editData(localUserBean);
                        }

                        // Loading closes before the login view opens. The failure path only closes
                        // Loading and stays on this view.
                        listener.closeView(new ViewOperation(ViewCode.Loading));
                        listener.openView(new ViewOperation(ViewCode.Login));
                    }

                    @Override
                    public final void onFailure(String error) {
                        showToast(context, error);
                        listener.closeView(new ViewOperation(ViewCode.Loading));
                    }
                };
                // 提交新密码
                try {
                    loginManager.apiRequest = new ApiRequest();
                    loginManager.apiRequest.setService("sdk.user.updatePwd");
                    DataRequest request = new DataRequest();
                    request.setUsername(username);
                    // The same password goes into both setPwd and setPasswd.
                    request.setPwd(password);
                    request.setPasswd(password);
                    // The round-trip through a map type nests the data as a
                    // JSON string inside the outer params. Null object fields are skipped by
                    // Gson's default.
                    Map map = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, Object>>() {}.getType());
                    // DataRequest becomes a map and then JSON text, which is stored as the data of
                    // the outer request.
                    loginManager.apiRequest.setData(new Gson().toJson(map));
                    // The full ApiRequest, the service name plus the nested data text, becomes the
                    // map passed to HttpClient.
                    loginManager.requestParams = new Gson().fromJson(new Gson().toJson(loginManager.apiRequest),
                            new TypeToken<Map<String, Object>>() {}.getType());
                    HttpClient.getInstance().request(loginManager.requestParams, callback);
                } catch (Exception e) {
                    // A build or send failure is only logged, under the same key the verification
                    // screen uses, and no toast is shown.
                    LoginManager.logError(e, "checkResetUser");
                } finally {
                    // Runs after the request call returns or throws, clearing the shared manager
                    // state set above.
                    loginManager.reset();
                }
            }
        });
        layout.addView(button, param);
    }

    @Override
    public final void logInfo(String key, Object value) {
        // Tags the key with a newline and the runtime class's simple name.
        super.logInfo(key + "\nActivity:" + getClass().getSimpleName(), value);
    }

    @Override
    public final void logError(Throwable throwable, String key) {
        // Same key tagging as logInfo, applied to error entries.
        super.logError(throwable, key + "\nActivity:" + getClass().getSimpleName());
    }
}
