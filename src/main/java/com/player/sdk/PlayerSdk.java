/*
 * Gives the game its SDK entry points, each working on the shared SdkManager singleton. init must
 * run first: it stores the parameters and a wrapped listener, asks for any permissions not yet
 * granted, then starts the manager's own initialization. The other calls check that the manager is
 * initialized and that a user with a name is logged in. They report failures through the wrapped
 * listener's onErrorCallback with a Code and message, and otherwise post a view event to the
 * manager or, for role info, send an HTTP request. Most methods catch exceptions and only log
 * them.
 */
package com.player.sdk;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldenor.data.report.tt.TtAppLogManager;
import com.player.sdk.impl.network.ResponseCallback;
import com.player.sdk.impl.sdk.ISdkListener;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.manager.http.HttpClient;
import com.player.sdk.manager.request.LoginManager;
import com.player.sdk.model.api.ApiRequest;
import com.player.sdk.model.api.DataRequest;
import com.player.sdk.model.code.Code;
import com.player.sdk.model.code.CodeMessage;
import com.player.sdk.model.events.ViewCode;
import com.player.sdk.model.pay.PlayerPayParams;
import com.player.sdk.model.sdk.GameRoleParams;
import com.player.sdk.model.sdk.InitParams;
import com.player.sdk.model.sdk.PayParams;
import com.yanzhenjie.permission.AndPermission;
import com.zt.permission.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayerSdk {

    /**
     * 单例
     */
    private static PlayerSdk instance;

    public static PlayerSdk getInstance() {
        synchronized (PlayerSdk.class) {
            if (instance == null) {
                instance = new PlayerSdk();
            }
        }
        return instance;
    }

    public void init(@NonNull InitParams params, @NonNull ISdkListener iSdkListener) {
        SdkManager manager = SdkManager.getInstance();
        try {
            manager.log("initSdk", "SDK Init Start Time : " + System.currentTimeMillis());
            manager.initParams = params;
            // The game's listener is wrapped in the manager's inner SdkListenerWrapper before any
            // callback can fire, and every later error in this class goes through that wrapper.
            manager.listener = manager.new SdkListenerWrapper(iSdkListener);
            boolean complete = manager.checkInitParams(params);
            manager.log("initSdk", "checkInitParams:" + complete);
            // Incomplete parameters only produce a log line below; the listener is not called, so
            // the game gets no init result.
            if (complete) {
                // Below API 23 permissions are granted at install time, so initialization starts
                // at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 过滤掉已授予的权限，只申请剩余的权限
                    List<String> list = new ArrayList<>(Arrays.asList(manager.permissions));
                    Iterator<String> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        PermissionHelper.getInstance();
                        // Granted permissions are dropped from the copy; for example, a list of
                        // three with one already granted leaves two to request.
                        if (AndPermission.hasPermissions(manager.initParams.getGameActivity(), iterator.next())) {
                            iterator.remove();
                        }
                    }
                    manager.log("initSdk", "dataList:" + list);
                    if (list.size() != 0) {
                        manager.permissions = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            manager.permissions[i] = list.get(i);
                        }
                        PermissionHelper.getInstance().requestPermissions(manager.initParams.getGameActivity(),
                                new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        manager.startInit();
                                    }

                                    // Initialization proceeds whether or not the user grants; a
                                    // denial is also reported as PERMISSION_DENIED just before
                                    // startInit.
                                    @Override
                                    public void onDenied() {
                                        manager.listener.onErrorCallback(Code.PERMISSION_DENIED, "权限被拒绝");
                                        manager.startInit();
                                    }
                                }, manager.permissions);
                        // Returning here leaves startInit to the permission callback, so it runs
                        // once, after the user answers.
                        return;
                    }
                    manager.startInit();
                    return;
                }
                manager.startInit();
                return;
            }
            manager.log("initSdk", CodeMessage.INIT_PARAMS_NO_COMPLETE);
        } catch (Exception e) {
            manager.error(e, "initSdk");
        }
    }

    public void login() {
        SdkManager.getInstance().login();
    }

    public void submitGameInfo(GameRoleParams params) {
        SdkManager manager = SdkManager.getInstance();
        try {
            // An uninitialized manager falls through to the LOGIN_FAILED_INIT error at the end; a
            // null currentUser throws and only reaches the outer catch.
            if (manager.initialized) {
                if (TextUtils.isEmpty(manager.currentUser.getUsername())) {
                    manager.listener.onErrorCallback(Code.SUBMIT_GAME_ROLE_INFO_FAILED, CodeMessage.LOGOUT_NO_USER);
                    return;
                }
                // Only type 4 updates the Tt reporter's level; roleLV must then be a decimal
                // integer, since parseInt throws otherwise and the outer catch only logs.
                switch (params.getType()) {
                    case 4:
                        TtAppLogManager.getInstance().updateLevel(Integer.parseInt(params.getRoleLV()));
                        break;
                    default:
                        break;
                }
                LoginManager loginManager = LoginManager.getInstance();
                // The request's outcome decides the callback: success hands the same params back
                // through submitGameInfoSuccess, and failure reports SUBMIT_GAME_ROLE_INFO_FAILED
                // with the returned message.
                ResponseCallback callback = new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        manager.listener.submitGameInfoSuccess(params);
                    }

                    @Override
                    public void onFailure(String message) {
                        manager.listener.onErrorCallback(Code.SUBMIT_GAME_ROLE_INFO_FAILED, message);
                    }
                };
                try {
                    loginManager.apiRequest = new ApiRequest();
                    loginManager.apiRequest.setService("sdk.game.enterGame");
                    DataRequest request = new DataRequest();
                    request.setRoleID(params.getRoleID());
                    request.setRoleLevel(params.getRoleLV());
                    request.setRoleName(params.getRoleName());
                    request.setServerID(params.getServerID());
                    request.setServerName(params.getServerName());
                    request.setPayLevel(params.getPayLevel());
                    // The round trip through Gson turns the DataRequest into a plain map and back,
                    // so data holds the request's fields as a JSON string; Gson leaves out null
                    // fields by default.
                    Map map = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, Object>>() {}.getType());
                    loginManager.apiRequest.setData(new Gson().toJson(map));
                    // The whole ApiRequest, with data already a string, is flattened into a string
                    // map to serve as the HTTP parameters.
                    loginManager.requestParams = new Gson().fromJson(new Gson().toJson(loginManager.apiRequest),
                            new TypeToken<Map<String, String>>() {}.getType());
                    HttpClient.getInstance().request(loginManager.requestParams, callback);
                } catch (Exception e) {
                    // A failure while building or sending is only logged; the callback never
                    // fires, so the game sees neither success nor error.
                    LoginManager.logError(e, "submitGameRoleInfo");
                    return;
                } finally {
                    // reset runs in both cases, after the request has been handed to HttpClient or
                    // after a failure.
                    loginManager.reset();
                }
                return;
            }
            manager.listener.onErrorCallback(Code.SUBMIT_GAME_ROLE_INFO_FAILED, CodeMessage.LOGIN_FAILED_INIT);
        } catch (Exception e) {
            manager.error(e, "submitGameInfo");
        }
    }

    public void logout() {
        SdkManager manager = SdkManager.getInstance();
        try {
            if (manager.initialized) {
                if (TextUtils.isEmpty(manager.currentUser.getUsername())) {
                    manager.listener.onErrorCallback(Code.LOGOUT_FAILED, CodeMessage.LOGOUT_NO_USER);
                    return;
                }
                // The logout itself is left to whatever handles the Logout view event; no listener
                // call is made here.
                manager.postEvent(ViewCode.Logout, null);
                return;
            }
            manager.listener.onErrorCallback(Code.LOGOUT_FAILED, CodeMessage.LOGIN_FAILED_INIT);
        } catch (Exception e) {
            manager.error(e, "logoutSdk");
        }
    }

    public void switchAccount() {
        SdkManager manager = SdkManager.getInstance();
        try {
            if (manager.initialized) {
                if (TextUtils.isEmpty(manager.currentUser.getUsername())) {
                    manager.listener.onErrorCallback(Code.LOGOUT_FAILED, CodeMessage.LOGOUT_NO_USER);
                    return;
                }
                // The game is told of a logout first and then the login flow restarts, without
                // posting the Logout view event that logout uses.
                manager.listener.logout();
                manager.login();
                return;
            }
            manager.listener.onErrorCallback(Code.LOGOUT_FAILED, CodeMessage.LOGIN_FAILED_INIT);
        } catch (Exception e) {
            manager.error(e, "logoutSdk");
        }
    }

    public void pay(@NonNull PayParams params) {
        SdkManager manager = SdkManager.getInstance();
        try {
            if (manager.initialized) {
                if (TextUtils.isEmpty(manager.currentUser.getUsername())) {
                    manager.listener.onErrorCallback(Code.PAY_FAILED, CodeMessage.LOGOUT_NO_USER);
                    return;
                }
                PlayerPayParams payParams = new PlayerPayParams();
                payParams.setPayParams(params);
                HashMap map = new HashMap<>();
                map.put("data", new Gson().toJson(payParams));
                // 开启实名认证时，未实名或未成年不允许支付
                if (manager.currentUser.getTrueNameSwitch() == 1) {
                    if (TextUtils.isEmpty(manager.currentUser.getTrueName())) {
                        manager.openView(ViewCode.RealName);
                        manager.listener.onErrorCallback(Code.PAY_FAILED, CodeMessage.PAY_TRUE_NAME);
                        return;
                    }
                    if (manager.currentUser.getIsAdult() != 1) {
                        manager.listener.onErrorCallback(Code.PAY_FAILED, CodeMessage.PAY_IS_NOT_ADULT);
                        return;
                    }
                }
                manager.postEvent(ViewCode.Pay, map);
                return;
            }
            manager.listener.onErrorCallback(Code.PAY_FAILED, CodeMessage.LOGIN_FAILED_INIT);
        } catch (Exception e) {
            manager.error(e, "paySdk");
        }
    }

    public void onExit() {
        SdkManager manager = SdkManager.getInstance();
        try {
            manager.postEvent(ViewCode.Exit, null);
        } catch (Exception e) {
            manager.error(e, "exitSdk");
        }
    }

    /**
     * 将Activity返回结果的请求码转交给权限请求处理
     */
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is forwarded; resultCode and data are ignored, so the permission
        // helper receives nothing but the request code.
        PermissionHelper.getInstance().onActivityResult(requestCode);
    }

}
