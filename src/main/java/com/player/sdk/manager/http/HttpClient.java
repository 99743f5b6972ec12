/*
 * Sends signed form POST requests to the SDK server through one shared OkHttp client and turns the
 * JSON reply into success or failure callbacks on the game activity's UI thread. post checks
 * connectivity, signs the "service" and "data" entries with sign, adds every map entry as a form
 * field and enqueues the call. The interceptor installed in the constructor logs the form fields
 * and rebuffers the response body so it can be read again. request wraps post for callers that
 * want the result as a string, and getBaseUrl lets manifest metadata override the server address.
 */
package com.player.sdk.manager.http;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.player.sdk.impl.network.JsonCallback;
import com.player.sdk.impl.network.ResponseCallback;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.utils.Md5Utils;
import com.player.sdk.utils.NetWorkUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HttpClient {

    private static HttpClient instance;
    /**
     * Built once in the constructor and reused for every call; it stays null if construction
     * throws.
     */
    private OkHttpClient client;
    private OkHttpClient.Builder clientBuilder;

    private HttpClient(){
        try {
            if(client == null){
                clientBuilder = new OkHttpClient.Builder();
                // Connect, read and write timeouts are each 15 seconds.
                client = clientBuilder.connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .addInterceptor(new Interceptor() {
                            @NonNull
                            @Override
                            public final Response intercept(@NonNull Chain chain) throws IOException {
                                // A response body can be read only once, so it is read fully into
                                // a string here and a new body with the same content type is
                                // attached to the returned response, leaving onResponse something
                                // to read.
                                Request request = chain.request();
                                Response response = chain.proceed(request);
                                MediaType contentType = Objects.requireNonNull(response.body()).contentType();
                                String bodyString = Objects.requireNonNull(response.body()).string();

                                StringBuilder sbParams = new StringBuilder();
                                StringBuilder sbData = new StringBuilder();
                                // Only form bodies are logged: sbParams keeps a trailing "&",
                                // while the trailing newline of sbData is trimmed.
                                if (request.body() instanceof FormBody) {
                                    FormBody body = (FormBody) request.body();
                                    for (int i = 0; i < body.size(); i++) {
                                        sbParams.append(body.encodedName(i) + "=" + body.encodedValue(i) + "&");
                                        sbData.append(body.encodedName(i) + "=" + body.encodedValue(i) + "\n");
                                    }
                                    // 去掉最后的换行符
                                    sbData.delete(sbData.length() - 1, sbData.length());
                                    log("", "Request Post:" + sbParams.toString());
                                    log("", "Request Body:\n" + sbData.toString());
                                }

                                return response.newBuilder()
                                        .body(ResponseBody.create(contentType, bodyString))
                                        .build();
                            }
                        })
                .build();
            }
        }catch (Exception e){
            // Construction failures are only logged, leaving client null.
            logError(e, "");
        }
    }

    public static HttpClient getInstance(){
        // The whole check is locked on every call, so only one instance is ever created.
        synchronized (HttpClient.class) {
            if (instance == null) {
                instance = new HttpClient();
            }
        }
        return instance;
    }

    public String getBaseUrl() {
        String url = "https://api.sdk-host.example/";
        Bundle metaData = SdkManager.getInstance().metaData;
        // The "Sdk_Url" metadata entry overrides the built-in address; missing metadata or a
        // missing key falls back to it.
        return metaData == null ? url : metaData.getString("Sdk_Url", url);
    }

    /**
     * Adapts post's JSON callback to a string callback by passing the JSON text through unchanged.
     */
    public final void request(@NonNull Map<String, String> dataMap, ResponseCallback callback) {
        post(dataMap, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data.toString());
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * dataMap must hold a "service" entry and a "data" entry whose value is JSON object text,
     * since both feed the signature.
     */
    public final void post(@NonNull Map<String, String> dataMap, JsonCallback jsonCallback){
        log("post", "dataMap:"+dataMap);
        try {
            // With no network the failure is reported at once on the calling thread and nothing is
            // sent.
            if(!NetWorkUtils.getInstance().isNetworkConnected()){
                jsonCallback.onFailure("无网络链接");
                return;
            }

            FormBody.Builder dataBuilder = new FormBody.Builder();
            String sign = sign(dataMap.get("service"), new JSONObject(dataMap.get("data")));
            dataBuilder.add("sign", sign);
            // Every entry, including "service" and "data", is also sent as a field next to "sign";
            // a null value makes requireNonNull throw.
            for (String key : dataMap.keySet()) {
                dataBuilder.add(key, Objects.requireNonNull(dataMap.get(key)));
            }
            Request request = new Request.Builder().url(getBaseUrl())
                    .post(dataBuilder.build())
                    // CacheControl.FORCE_NETWORK：不使用缓存，强制请求网络
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();

            // enqueue runs the call asynchronously; both outcomes hop to the UI thread through the
            // game activity before touching the callback.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public final void onFailure(Call call, final IOException e) {
                    logError(e, "onFailure");
                    SdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jsonCallback.onFailure(e.getLocalizedMessage());
                        }
                    });
                }
                @Override
                public final void onResponse(Call call, Response response) {
                    SdkManager.getInstance().initParams.getGameActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Expects a body of the form
                                // {"state":{"code":..,"msg":..},"data":..}; only state.code 1 is
                                // success, and any other code fails with state.msg.
                                if(response.isSuccessful()){
                                    String result = "";
                                    ResponseBody responseBody = response.body();
                                    if(responseBody != null)
                                        result = new String(responseBody.bytes());
                                    log("onResponse", "result:"+result);
                                    if(!result.equals("")){
                                        JSONObject jsonData = new JSONObject(result);
                                        JSONObject jsonState = jsonData.getJSONObject("state");
                                        if(jsonState.getInt("code") == 1){

                                            JSONObject callbackData;

                                            // When "data" is not an object, for example an array
                                            // or a string, success is still reported with a
                                            // synthesized object carrying code "1".
                                            if(jsonData.get("data") instanceof JSONObject){
                                                callbackData = jsonData.getJSONObject("data");
                                                jsonCallback.onSuccess(callbackData);
                                            }else{
                                                callbackData = new JSONObject();
                                                callbackData.put("code", "1");
                                                callbackData.put("msg", "请求成功");
                                                jsonCallback.onSuccess(callbackData);
                                            }
                                        }else{
                                            jsonCallback.onFailure(jsonData.getJSONObject("state").getString("msg"));
                                        }
                                    }else{
                                        jsonCallback.onFailure("数据异常");
                                    }
                                }else{
                                    jsonCallback.onFailure("数据异常");
                                }
                            }catch (Exception e) {
                                // Parse errors, including a missing "state" or "data" key, end in
                                // the same generic failure message as an empty body or a non-2xx
                                // status.
                                logError(e, "onResponse");
                                jsonCallback.onFailure("数据异常");
                            }
                        }
                    });
                }
            });
        }catch (Exception e){
            // Exceptions while building the request are only logged, and the callback is never
            // invoked.
            logError(e, "post");
        }
    }

    /**
     * Builds appId + method + the sorted key=value pairs joined by "&" + loginKey; appId "A",
     * method "m" and data {"b":"2","a":"1"} give "Ama=1&b=2" followed by the key, which is then
     * encoded and hashed.
     */
    public static String sign(String method, JSONObject data){
        log("getSignWith", "method:"+method+"\ndata:"+data);
        String sign = null;
        try {
            String separator = "";
            StringBuilder builder = new StringBuilder();
            List<String> params = new ArrayList<>();
            Iterator<?> iterator = data.keys();
            while (iterator.hasNext()) {
                params.add(iterator.next().toString());
            }
            Object[] arrays = params.toArray();
            // Sorting uses String natural order, which is case-sensitive, so "B" sorts before "a".
            Arrays.sort(arrays);
            builder.append(SdkManager.getInstance().initParams.getAppId());
            builder.append(method);
            for (int i = 0; i < arrays.length; i++) {
                String key = arrays[i].toString();
                // The separator is empty before the first pair and "&" after it, so no leading "&"
                // is written.
                builder.append(separator).append(key).append("=").append(data.getString(key));
                separator = "&";
            }
            String loginKey = SdkManager.getInstance().initParams.getLoginKey();
            builder.append(loginKey);
            String signString = builder.toString();
            // 日志中不输出 loginKey
            log("getSignWith", "SignString:"+signString.substring(0, signString.length() - String.valueOf(loginKey).length()));
            // The string is round-tripped through UTF-8 and URL-encoded as UTF-8 before Md5Utils
            // hashes it.
            sign = Md5Utils.getMD5String(URLEncoder.encode(new String(signString.getBytes(), StandardCharsets.UTF_8), "UTF8"));
        }catch (Exception e){
            logError(e, "getSignWith");
        }
        // Null when any step throws, for example when a key's value cannot be read as text.
        return sign;
    }

    /**
     * Both helpers forward to the logger owned by SdkManager.
     */
    public static void log(String tag, Object msg){
        SdkManager.getInstance().getLogger().log(tag, msg);
    }

    public static void logError(Throwable error, String tag){
        SdkManager.getInstance().getLogger().logError(error, tag);
    }

}
