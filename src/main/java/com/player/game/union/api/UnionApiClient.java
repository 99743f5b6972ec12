/*
 * Builds and sends the signed requests for five union-server services: channel info, login check,
 * user data submission, order creation and payment check. Each public method holds the instance's
 * lock while it fills the shared request field, puts a JSON extension into it, signs an MD5 of a
 * concatenated string, turns the request into a string map with Gson and hands that map to
 * HttpClient.post. The server's answer arrives later through the ResultCallback adapter. The
 * finally block then calls release to clear the shared fields before the lock is freed.
 */
package com.player.game.union.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.http.HttpClient;
import com.player.game.union.impl.callback.MessageCallback;
import com.player.game.union.impl.callback.ResultCallback;
import com.player.game.union.model.GameUnionOrderParams;
import com.player.game.union.model.GameUnionUserExtraData;
import com.player.game.union.model.api.GameUnionApiRequest;
import com.player.game.union.util.DeviceInfo;
import com.player.game.union.util.DigestUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 聚合渠道服务端接口请求类
 */
public class UnionApiClient {

    /**
     * Created lazily by getInstance and then reused, so every call made through getInstance shares
     * this object's request and params fields.
     */
    private static UnionApiClient instance;

    /**
     * request and params are shared by every call on the singleton, so the calls that build them
     * are synchronized, and release() clears them after each request is handed to HttpClient.
     */
    private GameUnionApiRequest request;
    private Map<String, String> params;
    /**
     * Static and never reassigned in this class, so every service sends "100" as subChannel inside
     * its extension JSON.
     */
    private static String subChannel = "100";

    /**
     * 取得聚合渠道接口请求类实例
     *
     * @return 聚合渠道接口请求类实例
     */
    public static UnionApiClient getInstance() {
        // The class lock covers both the null check and the construction, so two threads calling
        // at once still end up with one instance.
        synchronized (UnionApiClient.class) {
            if (instance == null) {
                instance = new UnionApiClient();
            }
        }
        return instance;
    }

    /**
     * 获取聚合渠道信息
     *
     * @param callback 请求结果回调
     */
    public final synchronized void getChannelInfo(final MessageCallback callback) {
        try {
            // A fresh request object is made on each call, so fields set by an earlier service
            // never carry over into this one.
            request = new GameUnionApiRequest();
            request.setService("us.info.channel");
            request.setChannelID(GameUnionSdk.getInstance().getMergeChannel());
            JSONObject jsonObject = new JSONObject();
            // udid is whatever createUUID returns at this moment, and it is sent only inside the
            // extension.
            jsonObject.put("udid", GameUnionSdk.getInstance().createUUID());
            jsonObject.put("subChannel", subChannel);
            request.setExtension(jsonObject.toString());
            // The signed text joins each name and value with no separator and appends the login
            // key last. With appID 7 and merge channel 12 it reads
            // service=us.info.channelappID=7channelID=12extension={...}<loginKey>. The extension
            // part is the same jsonObject text that was set on the request, so jsonObject must not
            // be changed after setExtension or the signature would cover different text from the
            // extension that is sent.
            StringBuilder stringBuilder = new StringBuilder("service=");
            stringBuilder.append("us.info.channel");
            stringBuilder.append("appID=");
            stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getAppId());
            stringBuilder.append("channelID=");
            stringBuilder.append(GameUnionSdk.getInstance().getMergeChannel());
            stringBuilder.append("extension=");
            stringBuilder.append(jsonObject);
            stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getLoginKey());
            // The hex digest is lowercased before it is stored as sign.
            request.setSign(DigestUtil.md5(stringBuilder.toString()).toLowerCase());
            // Gson writes the request to JSON and reads it back as a flat string map. Properties
            // left null are dropped under Gson's default settings, so they are not posted.
            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType()); //参数对象
            // For every service, a JSON result goes to onSuccess and a text result or error
            // message goes to onFailed.
            HttpClient.getInstance().post(params, new ResultCallback() {

                @Override
                public void onJsonResult(JSONObject result) {
                    callback.onSuccess(result.toString());
                }

                @Override
                public void onStringResult(String msg) {
                    callback.onFailed(msg);
                }
            });
        } catch (Exception e) {
            // An exception thrown while the request is built is only logged here, and only when
            // API logging is on. The callback is not invoked in that case.
            reportError(e, "getChannelInfo");
        } finally {
            // This runs after post returns. post has already copied params into the form body,
            // so clearing them here does not touch the queued request.
            release();
        }
    }

    /**
     * 账号验证
     *
     * @param callback 登录监听器
     */
    public final synchronized void authLogin(JSONObject sdkLoginResult, final MessageCallback callback) {
        try {
            request = new GameUnionApiRequest();
            request.setService("us.login.check");
            // 聚合渠道和第三方渠道的id要放到对应的聚合渠道和第三方渠道的参数里
            // 如果第三方渠道是当前渠道也直接放到 channelID 中
            if (String.valueOf(GameUnionSdk.getInstance().getSdkChannelId()).equals(GameUnionSdk.getInstance().getChannelType())) {
                request.setChannelID(String.valueOf(GameUnionSdk.getInstance().getSdkChannelId()));
                request.setSdkChannelID(GameUnionSdk.getInstance().getMergeChannel());
            } else {
                request.setChannelID(GameUnionSdk.getInstance().getMergeChannel());
                request.setSdkChannelID(String.valueOf(GameUnionSdk.getInstance().getSdkChannelId()));
            }
            // createUUID is called again for udid below, so uuid and udid agree only if it returns
            // the same value on each call.
            request.setUuid(GameUnionSdk.getInstance().createUUID());
            // These puts change the caller's sdkLoginResult object in place, so after this call
            // the caller sees udid, subChannel and the device ids added to it.
            sdkLoginResult.put("udid", GameUnionSdk.getInstance().createUUID());
            sdkLoginResult.put("subChannel", subChannel);
            // Device ids are read through the game activity. A missing id gives null, and
            // org.json's put with a null value removes the key, so absent ids are left out of the
            // extension.
            Map<String, String> deviceIds = DeviceInfo.getInstance().getDeviceIds(GameUnionSdk.getInstance().getGameInitParams().getGameActivity());
            sdkLoginResult.put("imei1", deviceIds.get("imei1"));
            sdkLoginResult.put("imei2", deviceIds.get("imei2"));
            sdkLoginResult.put("imei3", deviceIds.get("imei3"));
            sdkLoginResult.put("meid", deviceIds.get("meid"));
            request.setExtension(sdkLoginResult.toString());
            StringBuilder stringBuilder = new StringBuilder();
            // Repeats the test used for channelID, so the signed channelID segment is the same id
            // that is sent in the channelID field. The rest of the text follows the same layout as
            // getChannelInfo.
            if (String.valueOf(GameUnionSdk.getInstance().getSdkChannelId()).equals(GameUnionSdk.getInstance().getChannelType())) {
                stringBuilder.append("service=");
                stringBuilder.append("us.login.check");
                stringBuilder.append("appID=");
                stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getAppId());
                stringBuilder.append("channelID=");
                stringBuilder.append(GameUnionSdk.getInstance().getSdkChannelId());
                stringBuilder.append("extension=");
                stringBuilder.append(sdkLoginResult);
                stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getLoginKey());
            } else {
                stringBuilder.append("service=");
                stringBuilder.append("us.login.check");
                stringBuilder.append("appID=");
                stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getAppId());
                stringBuilder.append("channelID=");
                stringBuilder.append(GameUnionSdk.getInstance().getMergeChannel());
                stringBuilder.append("extension=");
                stringBuilder.append(sdkLoginResult);
                stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getLoginKey());
            }
            request.setSign(DigestUtil.md5(stringBuilder.toString()).toLowerCase());
            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType()); //参数对象
            HttpClient.getInstance().post(params, new ResultCallback() {

                @Override
                public void onJsonResult(JSONObject result) {
                    callback.onSuccess(result.toString());
                }

                @Override
                public void onStringResult(String msg) {
                    callback.onFailed(msg);
                }
            });
        } catch (Exception e) {
            reportError(e, "authLogin");
        } finally {
            release();
        }
    }

    /**
     * 提交额外数据
     *
     * @param data 游戏用户额外数据
     */
    public final synchronized void submitExtraData(final GameUnionUserExtraData data, final MessageCallback callback) {
        try {
            request = new GameUnionApiRequest();
            request.setService("us.info.user");
            // Unlike authLogin, this test compares the merge channel itself with the channel type.
            // When they match, channelID carries the SDK channel id and sdkChannelID carries the
            // merge channel.
            if (GameUnionSdk.getInstance().getMergeChannel().equals(GameUnionSdk.getInstance().getChannelType())) {
                request.setChannelID(String.valueOf(GameUnionSdk.getInstance().getSdkChannelId()));
                request.setSdkChannelID(GameUnionSdk.getInstance().getMergeChannel());
            } else {
                request.setChannelID(GameUnionSdk.getInstance().getMergeChannel());
                request.setSdkChannelID(String.valueOf(GameUnionSdk.getInstance().getSdkChannelId()));
            }
            // data is serialized by Gson and parsed into a JSONObject so that udid and subChannel
            // can be added next to its own fields. A field of data with one of those names would
            // be overwritten by put.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(data));
            jsonObject.put("udid", GameUnionSdk.getInstance().createUUID());
            jsonObject.put("subChannel", subChannel);
            request.setExtension(jsonObject.toString());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("service=");
            stringBuilder.append("us.info.user");
            stringBuilder.append("appID=");
            stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getAppId());
            stringBuilder.append("channelID=");
            // The same channel as placed in channelID above.
            stringBuilder.append(GameUnionSdk.getInstance().getMergeChannel().equals(GameUnionSdk.getInstance().getChannelType()) ? String.valueOf(GameUnionSdk.getInstance().getSdkChannelId()) : GameUnionSdk.getInstance().getMergeChannel());
            stringBuilder.append("extension=");
            stringBuilder.append(jsonObject);
            stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getLoginKey());
            request.setSign(DigestUtil.md5(stringBuilder.toString()).toLowerCase());
            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType()); //参数对象
            HttpClient.getInstance().post(params, new ResultCallback() {

                @Override
                public void onJsonResult(JSONObject result) {
                    callback.onSuccess(result.toString());
                }

                @Override
                public void onStringResult(String msg) {
                    callback.onFailed(msg);
                }
            });

        } catch (Exception e) {
            reportError(e, "submitExtraData");
        } finally {
            release();
        }
    }

    /**
     * 创建订单
     *
     * @param data 支付信息
     */
    public final synchronized void getOrderId(final GameUnionOrderParams data, final MessageCallback callback) {
        try {
            request = new GameUnionApiRequest();
            // No channelID is set on this request, and the signed text below has no channelID
            // segment either: it reads
            // service=cp.pay.createappID=<appId>extension=<json><loginKey>.
            request.setService("cp.pay.create");
            JSONObject jsonObject = new JSONObject(new Gson().toJson(data));
            jsonObject.put("udid", GameUnionSdk.getInstance().createUUID());
            jsonObject.put("subChannel", subChannel);
            // The SDK channel id is sent inside the extension as channel rather than in a request
            // field.
            jsonObject.put("channel", GameUnionSdk.getInstance().getSdkChannelId());
            Map<String, String> deviceIds = DeviceInfo.getInstance().getDeviceIds(GameUnionSdk.getInstance().getGameInitParams().getGameActivity());
            jsonObject.put("imei1", deviceIds.get("imei1"));
            jsonObject.put("imei2", deviceIds.get("imei2"));
            jsonObject.put("imei3", deviceIds.get("imei3"));
            jsonObject.put("meid", deviceIds.get("meid"));
            request.setExtension(jsonObject.toString());
            // 此处需要拼接参数，用于生成签名
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("service=");
            stringBuilder.append("cp.pay.create");
            stringBuilder.append("appID=");
            stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getAppId());
            stringBuilder.append("extension=");
            stringBuilder.append(jsonObject.toString());
            stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getLoginKey());
            request.setSign(DigestUtil.md5(stringBuilder.toString()).toLowerCase());
            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType()); //参数对象
            HttpClient.getInstance().post(params, new ResultCallback() {

                @Override
                public void onJsonResult(JSONObject result) {
                    callback.onSuccess(result.toString());
                }

                @Override
                public void onStringResult(String msg) {
                    callback.onFailed(msg);
                }
            });
        } catch (Exception e) {
            reportError(e, "getOrderId");
        } finally {
            release();
        }
    }

    /**
     * 订单查询
     *
     * @param orderID 订单信息
     */
    public final synchronized void checkPay(final String orderID, final MessageCallback callback) {
        try {
            request = new GameUnionApiRequest();
            request.setService("us.pay.checkPay");
            request.setChannelID(GameUnionSdk.getInstance().getMergeChannel());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", GameUnionSdk.getInstance().getSdkChannelId());
            // When the merge channel is "38", orderID is split on "&": "A1&B2" sends orderID A1
            // and cpOrderID B2, and any parts after the second are ignored. A value without "&"
            // makes orderIds[1] throw ArrayIndexOutOfBoundsException. That exception is caught
            // below and only logged, so no request is sent.
            if (GameUnionSdk.getInstance().getMergeChannel().equals("38")) {
                // 此渠道的订单信息格式为 "orderID&cpOrderID"
                String[] orderIds = orderID.split("&");
                jsonObject.put("orderID", orderIds[0]);
                jsonObject.put("cpOrderID", orderIds[1]);
            } else {
                jsonObject.put("orderID", orderID);
            }
            jsonObject.put("subChannel", subChannel);
            request.setExtension(jsonObject.toString());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("service=");
            stringBuilder.append("us.pay.checkPay");
            stringBuilder.append("appID=");
            stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getAppId());
            stringBuilder.append("channelID=");
            stringBuilder.append(GameUnionSdk.getInstance().getMergeChannel());
            stringBuilder.append("extension=");
            stringBuilder.append(jsonObject.toString());
            stringBuilder.append(GameUnionSdk.getInstance().getGameInitParams().getLoginKey());
            request.setSign(DigestUtil.md5(stringBuilder.toString()).toLowerCase());
            params = new Gson().fromJson(new Gson().toJson(request), new TypeToken<Map<String, String>>() {
            }.getType()); //参数对象
            HttpClient.getInstance().post(params, new ResultCallback() {

                @Override
                public void onJsonResult(JSONObject result) {
                    callback.onSuccess(result.toString());
                }

                @Override
                public void onStringResult(String msg) {
                    callback.onFailed(msg);
                }
            });
        } catch (Exception e) {
            reportError(e, "CheckPay");
        } finally {
            release();
        }
    }

    /**
     * 回收内存
     */
    private void release() {
        // Called from every service's finally block, so it also runs after an exception. The
        // "recycle" line is logged only when API logging is on.
        if (GameUnionSdk.getInstance().isLogApi()) {
            GameUnionSdk.getInstance().getLogger().log("recycle", "");
        }
        // Clearing both shared fields leaves nothing from this call behind for the next one.
        if (request != null) {
            request = null;
        }
        if (params != null) {
            params = null;
        }
    }

    /**
     * 输出调试log
     *
     * @param error 需要输出的error
     * @param tag   标签
     */
    private static void reportError(Throwable error, String tag) {
        // With API logging off, the error is dropped without any output.
        if (GameUnionSdk.getInstance().isLogApi()) {
            GameUnionSdk.getInstance().getLogger().logError(error, tag);
        }
    }
}
