package com.player.sdk.manager.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.player.sdk.impl.network.JsonCallback;
import com.player.sdk.impl.network.ResponseCallback;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.manager.http.HttpClient;
import com.player.sdk.model.api.ApiRequest;
import com.player.sdk.model.api.DataRequest;
import com.player.sdk.model.pay.PlayerPayParams;
import com.player.sdk.model.sdk.PayParams;

import java.util.Map;
import java.util.function.Consumer;

// The request under construction (shared with the pages that build their own) and the SDK's register, SMS and pay requests.
public class LoginManager {

    private static LoginManager instance;
    public ApiRequest apiRequest;
    public Map<String, String> requestParams;

    public static LoginManager getInstance() {
        synchronized (LoginManager.class) {
            if (instance == null) {
                instance = new LoginManager();
            }
        }
        return instance;
    }

    public void reset() {
        apiRequest = null;
        requestParams = null;
    }

    public static void logError(Throwable e, String tag) {
        SdkManager.getInstance().getLogger().logError(e, tag);
    }

    public void requestSmsCode(String phone, JsonCallback callback) {
        DataRequest request = new DataRequest();
        request.setMobile(phone);
        send("sdk.user.sendCode", request, params -> HttpClient.getInstance().post(params, callback));
    }

    public void register(String username, String password, ResponseCallback callback) {
        DataRequest request = new DataRequest();
        request.setUsername(username);
        request.setPwd(password);
        request.setPasswd(password);
        send("sdk.user.register", request, params -> HttpClient.getInstance().request(params, callback));
    }

    public void getAppPayInfo(String channelKey, PayParams payParams, ResponseCallback callback) {
        DataRequest request = new DataRequest();
        request.setPayChannel(channelKey);
        request.setGoodsID(payParams.getProductId());
        request.setGoodsName(payParams.getProductName());
        request.setCpOrder(payParams.getCpOrder());
        request.setPrice(payParams.getPrice());
        request.setRoleID(payParams.getRoleID());
        request.setRoleName(payParams.getRoleName());
        request.setRoleLevel(payParams.getRoleLevel());
        request.setServerID(payParams.getServerId());
        request.setServerName(payParams.getServerName());
        send("sdk.pay.createOrder", request, params -> HttpClient.getInstance().request(params, callback));
    }

    public void CheckPayResult(PlayerPayParams payParams, ResponseCallback callback) {
        DataRequest request = new DataRequest();
        request.setOrder_id(payParams.getOrderId());
        request.setPrice(payParams.getPayParams().getPrice());
        send("sdk.pay.checkOrder", request, params -> HttpClient.getInstance().request(params, callback));
    }

    private void send(String service, DataRequest request, Consumer<Map<String, String>> post) {
        try {
            apiRequest = new ApiRequest();
            apiRequest.setService(service);
            apiRequest.setData(new Gson().toJson(request));
            requestParams = new Gson().fromJson(new Gson().toJson(apiRequest), new TypeToken<Map<String, String>>() {
            }.getType());
            post.accept(requestParams);
        } catch (Exception e) {
            logError(e, service);
        } finally {
            reset();
        }
    }
}
