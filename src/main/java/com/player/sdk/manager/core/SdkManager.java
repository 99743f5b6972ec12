package com.player.sdk.manager.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.player.sdk.impl.sdk.ISdkListener;
import com.player.sdk.manager.ChannelManager;
import com.player.sdk.manager.UuidManager;
import com.player.sdk.manager.floatwindow.FloatWindow;
import com.player.sdk.manager.local.LocalAccountCache;
import com.player.sdk.manager.local.YybLocalAccountManager;
import com.player.sdk.model.CurrentUserBean;
import com.player.sdk.model.CustomerInfo;
import com.player.sdk.model.DeceiveParams;
import com.player.sdk.model.DeviceBean;
import com.player.sdk.model.code.Code;
import com.player.sdk.model.code.CodeMessage;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.events.ViewOperation;
import com.player.sdk.model.local.LocalUserBean;
import com.player.sdk.model.sdk.GameRoleParams;
import com.player.sdk.model.sdk.InitParams;
import com.player.sdk.model.sdk.UserParams;
import com.player.sdk.ui.PlayerActivity;
import com.taldenor.base.utils.logger.Logger;

import java.util.List;
import java.util.Map;

// The SDK's shared state (params, listener, current user, logger) and its init, login and page opening.
public class SdkManager {

    public static final String TAG = "PlayerSdk";
    private static SdkManager instance;

    public InitParams initParams;
    public ISdkListener listener;
    public CurrentUserBean currentUser = new CurrentUserBean();
    public DeceiveParams deceiveParams;
    public Bundle metaData;
    public boolean logEnabled;
    public Logger logger;
    public String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
    public boolean initialized;
    public String modelInfo;
    public boolean isEmulator;
    public CustomerInfo customerInfo = new CustomerInfo();

    public static SdkManager getInstance() {
        synchronized (SdkManager.class) {
            if (instance == null) {
                instance = new SdkManager();
            }
        }
        return instance;
    }

    public Logger getLogger() {
        if (logger == null) {
            logger = new Logger();
        }
        return logger;
    }

    public void log(String tag, Object msg) {
        getLogger().log(tag, msg);
    }

    public void error(Throwable e, String tag) {
        getLogger().error(e, tag);
    }

    public boolean checkInitParams(InitParams params) {
        String message = null;
        if (params == null) {
            message = CodeMessage.INIT_FAILED_PARAMS;
        } else if (params.getGameActivity() == null) {
            message = CodeMessage.INIT_FAILED_ACTIVITY;
        } else if (TextUtils.isEmpty(params.getAppId())) {
            message = CodeMessage.INIT_FAILED_APPID;
        } else if (TextUtils.isEmpty(params.getLoginKey())) {
            message = CodeMessage.INIT_FAILED_LOGIN_KEY;
        }
        if (message != null) {
            log("checkInitParams", message);
        }
        return message == null;
    }

    public void startInit() {
        try {
            if (metaData != null) {
                ChannelManager.getInstance().config.channelId = metaData.getString("channel");
            }
            DeviceBean device = UuidManager.getInstance().config;
            device.androidVersion = Build.VERSION.RELEASE;
            device.manufacturer = Build.MANUFACTURER;
            device.model = Build.MODEL;
            device.brand = Build.BRAND;
            modelInfo = new Gson().toJson(device);
            LocalAccountCache.getInstance().init(initParams);
            YybLocalAccountManager.getInstance().init(initParams);
            initialized = true;
            listener.initSuccess();
        } catch (Exception e) {
            error(e, "startInit");
            listener.onErrorCallback(Code.INIT_FAILED, e.getMessage());
        }
    }

    public void login() {
        if (!initialized) {
            listener.onErrorCallback(Code.LOGIN_FAILED, CodeMessage.LOGIN_FAILED_INIT);
            return;
        }
        List<LocalUserBean> beans = LocalAccountCache.getInstance().localUserBeans;
        boolean autoLogin = beans != null && !beans.isEmpty() && beans.get(0).isAutoLogin();
        postEvent(autoLogin ? ViewCode.AutoLogin : ViewCode.Login, null);
    }

    public void postEvent(ViewCode code, Map<String, String> extras) {
        Activity activity = initParams.getGameActivity();
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("ViewOperation", new ViewOperation(code));
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        activity.startActivity(intent);
    }

    public void openView(ViewCode code) {
        postEvent(code, null);
    }

    public final class SdkListenerWrapper implements ISdkListener {

        private final ISdkListener gameListener;

        public SdkListenerWrapper(ISdkListener gameListener) {
            this.gameListener = gameListener;
        }

        @Override
        public void initSuccess() {
            log("initSuccess", "");
            gameListener.initSuccess();
        }

        @Override
        public void loginSuccess(UserParams userParams) {
            log("loginSuccess", userParams);
            FloatWindow.getInstance().init(initParams.getGameActivity());
            FloatWindow.getInstance().show();
            gameListener.loginSuccess(userParams);
        }

        @Override
        public void submitGameInfoSuccess(GameRoleParams params) {
            log("submitGameInfoSuccess", params);
            gameListener.submitGameInfoSuccess(params);
        }

        @Override
        public void logout() {
            log("logout", "");
            currentUser = new CurrentUserBean();
            FloatWindow.getInstance().hide();
            gameListener.logout();
        }

        @Override
        public void payCallback(String orderId) {
            log("payCallback", orderId);
            gameListener.payCallback(orderId);
        }

        @Override
        public void onExist(boolean exit) {
            log("onExist", exit);
            if (exit) {
                FloatWindow.getInstance().hide();
            }
            gameListener.onExist(exit);
        }

        @Override
        public void onErrorCallback(Code code, String message) {
            log("onErrorCallback", code + ":" + message);
            gameListener.onErrorCallback(code, message);
        }
    }
}
