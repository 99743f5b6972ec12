package com.player.sdk.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.player.sdk.impl.callbacks.FieldBinder;
import com.player.sdk.impl.callbacks.FormListener;
import com.player.sdk.impl.callbacks.ItemListener;
import com.player.sdk.impl.network.ResponseCallback;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.manager.http.HttpClient;
import com.player.sdk.manager.local.LocalAccountCache;
import com.player.sdk.manager.request.LoginManager;
import com.player.sdk.model.CurrentUserBean;
import com.player.sdk.model.api.ApiRequest;
import com.player.sdk.model.api.DataRequest;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.model.local.LocalUserBean;
import com.player.sdk.model.sdk.UserParams;
import com.player.sdk.utils.DisplayUtils;
import com.player.sdk.utils.ResourceUtils;

import java.util.Map;

/**
 * BaseView
 */
public abstract class BaseView extends RelativeLayout {

    /**
     * ItemListener
     */
    public ItemListener listener;

    /**
     * 支持的输入格式
     */
    public static final class InputType {
        public static final int TEXT = 1;
        public static final int NUMBER = 2;
        public static final int PASSWORD = 3;
        private static final int[] VALUES = {TEXT, NUMBER, PASSWORD};
    }

    public String phoneRegex = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(16[6])|(17[0,1,3,5-8])|(18[0-9])|(19[8,9]))\\d{8}$";


    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, ItemListener listener) {
        super(context);
        this.listener = listener;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void onCreateView() {

    }

    /**
     * 消息
     *
     * @param msg
     */
    public void onMessage(String msg) {

    }

    public void onShow() {

    }

    public void onHide() {

    }

    /**
     * 登录
     *
     * @param context
     * @param account
     * @param password
     * @param autoLogin
     * @param listener
     */
    public final void login(Context context, String account, String password, boolean autoLogin, ItemListener listener) {
        try {
            LoginManager loginManager = LoginManager.getInstance();
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public final void onSuccess(String result) {
                    CurrentUserBean currentUserBean = new Gson().fromJson(result, CurrentUserBean.class);
                    logInfo("login", "CurrentUserBean:" + currentUserBean);
                    SdkManager.getInstance().currentUser = currentUserBean;
                    LocalUserBean localUserBean = new LocalUserBean();
                    localUserBean.setUid(Integer.parseInt(currentUserBean.getUuid()));
                    localUserBean.setUsername(currentUserBean.getUsername());
                    localUserBean.setPassword(password);
                    localUserBean.setAppId(SdkManager.getInstance().initParams.getAppId());
                    localUserBean.setLoginTime(System.currentTimeMillis());
                    localUserBean.setAutoLogin(autoLogin);
                    LocalAccountCache.getInstance().insertData(localUserBean);
                    UserParams userParams = new UserParams();
                    userParams.setUuid(currentUserBean.getUuid());
                    userParams.setNickname(currentUserBean.getNickname());
                    userParams.setUsername(currentUserBean.getUsername());
                    userParams.setSessionId(currentUserBean.getSessionId());
                    userParams.setPlayUrl(currentUserBean.getPlayUrl());
                    userParams.setExtension(result);
                    SdkManager.getInstance().listener.loginSuccess(userParams);
                    SdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            listener.closeView(new ViewOperation(ViewCode.Finish));
                        }
                    });
                }

                @Override
                public final void onFailure(String errorMsg) {
                    logInfo("login", "errorMsg:" + errorMsg);
                    showToast(context, errorMsg);
                    SdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            listener.closeView(new ViewOperation(ViewCode.Loading));
                        }
                    });
                    if (autoLogin) {
                        SdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                listener.openView(new ViewOperation(ViewCode.Login));
                            }
                        });
                    }
                }
            };
            try {
                loginManager.apiRequest = new ApiRequest();
                loginManager.apiRequest.setService("sdk.user.login");
                DataRequest dataRequest = new DataRequest();
                dataRequest.setUsername(account);
                dataRequest.setPasswd(password);
                dataRequest.setModelInfo(SdkManager.getInstance().modelInfo);
                Map<String, Object> dataMap = new Gson().fromJson(new Gson().toJson(dataRequest),
                        new TypeToken<Map<String, Object>>() {
                        }.getType());
                String data = new Gson().toJson(dataMap);
                loginManager.apiRequest.setData(data);
                loginManager.requestParams = new Gson().fromJson(new Gson().toJson(loginManager.apiRequest),
                        new TypeToken<Map<String, Object>>() {
                        }.getType());
                HttpClient.getInstance().request(loginManager.requestParams, new ResponseCallback() {
                    @Override
                    public final void onSuccess(String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public final void onFailure(String errorMsg) {
                        callback.onFailure(errorMsg);
                    }
                });
            } catch (Exception exception) {
                LoginManager.logError(exception, "login");
            } finally {
                loginManager.reset();
            }
        } catch (Exception exception) {
            logError(exception, "loginSdk");
        }
    }

    /**
     * 创建标题布局
     *
     * @param context
     * @return
     */
    public final LinearLayout createTitleLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        try {
            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 40),
                    DisplayUtils.dpToPx(context, 40));
            ImageView logoView = new ImageView(context);
            logoView.setImageResource(
                    ResourceUtils.getResourceId(
                            context,
                            ResourceUtils.ResourceType.drawableType,
                            "player_icon"));
            layout.addView(logoView, logoParams);

            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 80),
                    DisplayUtils.dpToPx(context, 30));
            titleParams.leftMargin = DisplayUtils.dpToPx(context, 10);
            ImageView titleView = new ImageView(context);
            titleView.setImageResource(
                    ResourceUtils.getResourceId(
                            context,
                            ResourceUtils.ResourceType.drawableType,
                            "player_title"));
            layout.addView(titleView, titleParams);
        } catch (Exception exception) {
            logError(exception, "initTitleLayout");
        }
        return layout;
    }

    /**
     * 创建简单的编辑布局
     *
     * @param context
     * @param type
     * @param leftIcon
     * @param hint
     * @param binder
     * @return
     */
    public final LinearLayout createSimpleEditLayout(Context context, int type, String leftIcon, String hint, FieldBinder binder) {
        return createEditLayout(context, type, leftIcon, null, hint, null, binder);
    }

    /**
     * 创建编辑布局
     *
     * @param context
     * @param type
     * @param leftIcon
     * @param value
     * @param hint
     * @param rightIcon
     * @param binder
     * @return
     */
    public final LinearLayout createEditLayout(Context context, int type, String leftIcon, String value, String hint, String rightIcon, FieldBinder binder) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundResource(
                ResourceUtils.getResourceId(
                        context,
                        ResourceUtils.ResourceType.drawableType,
                        "player_edit_bg"));
        try {
            LinearLayout.LayoutParams leftIconParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 30),
                    DisplayUtils.dpToPx(context, 30));
            {
                leftIconParams.setMargins(
                        DisplayUtils.dpToPx(context, 10),
                        DisplayUtils.dpToPx(context, 10),
                        DisplayUtils.dpToPx(context, 10),
                        DisplayUtils.dpToPx(context, 10));
            }
            ImageView leftIconView = new ImageView(context);
            leftIconView.setImageResource(
                    ResourceUtils.getResourceId(
                            context,
                            ResourceUtils.ResourceType.drawableType,
                            leftIcon));
            layout.addView(leftIconView, leftIconParams);

            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            {
                editParams.setMargins(0, 0, 0, 0);
                editParams.weight = 1;
            }
            EditText editText = new EditText(context);
            editText.setPadding(0, 0, 0, 0);
            {
                editText.setBackgroundColor(Color.TRANSPARENT);
                editText.setTextColor(Color.parseColor("#333333"));
                editText.setHintTextColor(Color.parseColor("#666666"));
                editText.setTextSize(DisplayUtils.spToPx(context, 5));
                editText.setHint(hint);
                editText.setGravity(Gravity.CENTER_VERTICAL);
                editText.setSingleLine(true);
                editText.setMaxLines(1);
                editText.setEllipsize(TextUtils.TruncateAt.END);
                if (type == InputType.NUMBER) {
                    editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                } else {
                    editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                    editText.setKeyListener(new DigitsKeyListener() {
                        @Override
                        public final int getInputType() {
                            return android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        }

                        @Override
                        protected final char[] getAcceptedChars() {
                            String digits = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
                            return digits.toCharArray();
                        }
                    });
                }
                if (type == InputType.PASSWORD) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if (type == InputType.TEXT || type == InputType.NUMBER) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public final void afterTextChanged(Editable s) {
                    binder.onInput(editText, editText.getText().toString());
                }
            });
            if (null != value) {
                editText.setText(value);
            }
            layout.addView(editText, editParams);

            if (null != rightIcon && !TextUtils.isEmpty(rightIcon)) {
                LinearLayout.LayoutParams rightIconParams = new LinearLayout.LayoutParams(
                        DisplayUtils.dpToPx(context, 30),
                        DisplayUtils.dpToPx(context, 30));
                {
                    rightIconParams.setMargins(
                            DisplayUtils.dpToPx(context, 10),
                            DisplayUtils.dpToPx(context, 10),
                            DisplayUtils.dpToPx(context, 10),
                            DisplayUtils.dpToPx(context, 10));
                }
                ImageView rightIconView = new ImageView(context);
                rightIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                rightIconView.setImageResource(
                        ResourceUtils.getResourceId(
                                context,
                                ResourceUtils.ResourceType.drawableType,
                                rightIcon));
                rightIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        binder.onIconClick(editText, rightIconView);
                    }
                });
                layout.addView(rightIconView, rightIconParams);
            }
        } catch (Exception exception) {
            logError(exception, "initEdtLayout");
        }
        return layout;
    }

    /**
     * 创建验证码布局
     *
     * @param context
     * @param value
     * @param listener
     * @return
     */
    public final LinearLayout createCodeLayout(Context context, String value, FormListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundResource(
                ResourceUtils.getResourceId(
                        context,
                        ResourceUtils.ResourceType.drawableType,
                        "player_edit_bg"));
        try {
            LinearLayout.LayoutParams leftIconParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 30),
                    DisplayUtils.dpToPx(context, 30));
            {
                leftIconParams.setMargins(
                        DisplayUtils.dpToPx(context, 10),
                        DisplayUtils.dpToPx(context, 10),
                        DisplayUtils.dpToPx(context, 10),
                        DisplayUtils.dpToPx(context, 10));
            }
            ImageView leftIconView = new ImageView(context);
            leftIconView.setImageResource(
                    ResourceUtils.getResourceId(
                            context,
                            ResourceUtils.ResourceType.drawableType,
                            "player_sms_code"));
            layout.addView(leftIconView, leftIconParams);

            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            {
                editParams.setMargins(0, 0, 0, 0);
                editParams.weight = 1;
            }
            EditText editText = new EditText(context);
            editText.setPadding(0, 0, 0, 0);
            {
                editText.setBackgroundColor(Color.TRANSPARENT);
                editText.setTextColor(Color.parseColor("#333333"));
                editText.setHintTextColor(Color.parseColor("#666666"));
                editText.setTextSize(DisplayUtils.spToPx(context, 5));
                editText.setHint("请输入短信验证码");
                editText.setGravity(Gravity.CENTER_VERTICAL);
                editText.setSingleLine(true);
                editText.setMaxLines(1);
                editText.setEllipsize(TextUtils.TruncateAt.END);
                editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            }
            if (null != value) {
                editText.setText(value);
            }
            editText.setKeyListener(new DigitsKeyListener() {
                @Override
                public final int getInputType() {
                    return android.text.InputType.TYPE_CLASS_NUMBER;
                }

                @Override
                protected final char[] getAcceptedChars() {
                    String digits = "0123456789";
                    return digits.toCharArray();
                }
            });
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public final void afterTextChanged(Editable s) {
                    listener.onInput(editText.getText().toString());
                }
            });
            layout.addView(editText, editParams);

            LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            Button rightButton = new Button(context);
            rightButton.setPadding(
                    DisplayUtils.dpToPx(context, 10),
                    0,
                    DisplayUtils.dpToPx(context, 10),
                    0);
            rightButton.setText("获取验证码");
            rightButton.setBackgroundResource(
                    ResourceUtils.getResourceId(
                            context,
                            ResourceUtils.ResourceType.drawableType,
                            "player_button_bg_blue"));
            {
                rightButton.setTextColor(Color.WHITE);
                rightButton.setGravity(Gravity.CENTER);
                rightButton.setTextSize(DisplayUtils.spToPx(context, 5));
            }
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    listener.onSendCode(editText, rightButton);
                }
            });
            layout.addView(rightButton, rightButtonParams);
        } catch (Exception exception) {
            logError(exception, "initCodeLayout");
        }
        return layout;
    }

    /**
     * 创建返回布局
     *
     * @param context
     * @return
     */
    public final LinearLayout createBackLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        try {
            LinearLayout.LayoutParams leftIconParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 20),
                    DisplayUtils.dpToPx(context, 20));
            ImageView leftIconView = new ImageView(context);
            leftIconView.setScaleType(ImageView.ScaleType.FIT_XY);
            leftIconView.setImageResource(
                    ResourceUtils.getResourceId(
                            context,
                            ResourceUtils.ResourceType.drawableType,
                            "player_arrow_left"));
            layout.addView(leftIconView, leftIconParams);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(context);
            textView.setPadding(
                    DisplayUtils.dpToPx(context, 5),
                    DisplayUtils.dpToPx(context, 5),
                    DisplayUtils.dpToPx(context, 5),
                    DisplayUtils.dpToPx(context, 5));
            textView.setText("返回");
            {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(DisplayUtils.spToPx(context, 5));
            }
            layout.addView(textView, textParams);
        } catch (Exception exception) {
            logError(exception, "initTitleBackLayout");
        }
        return layout;
    }

    /**
     * 通用日志
     *
     * @param tag
     * @param msg
     */
    @SuppressWarnings("all")
    public void logInfo(String tag, Object msg) {
        SdkManager.getInstance().getLogger().info(tag, msg);
    }

    /**
     * 异常日志
     *
     * @param throwable
     * @param msg
     */
    @SuppressWarnings("all")
    public void logError(Throwable throwable, String msg) {
        SdkManager.getInstance().getLogger().error(throwable, msg);
    }


}
