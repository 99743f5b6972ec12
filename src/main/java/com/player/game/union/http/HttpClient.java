/*
 * Wraps one shared OkHttpClient that posts form-encoded requests. The private constructor sets
 * 15-second connect, read and write timeouts and adds an interceptor that logs each form body.
 * post turns a string map into a form body, takes the URL from the activity's "Union_Url"
 * meta-data and enqueues the call with a ResponseCallback, which reports the outcome later.
 * Failures found before enqueueing, such as no network, a null value or any other exception, are
 * reported at once through onStringResult on the calling thread.
 */
package com.player.game.union.http;

import androidx.annotation.NonNull;

import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.impl.callback.ResultCallback;
import com.player.game.union.util.DeviceInfo;
import com.player.sdk.utils.NetWorkUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 请求封装
 */
public class HttpClient {

    private OkHttpClient okHttpClient;
    private OkHttpClient.Builder clientBuilder;

    private static HttpClient instance;

    /**
     * 获取单例模式对象
     */
    public static HttpClient getInstance() {
        synchronized (HttpClient.class) {
            if (instance == null) {
                instance = new HttpClient();
            }
        }
        return instance;
    }

    /**
     * 初始化okHttpClient，并且允许https访问
     */
    private HttpClient() {
        try {
            if (okHttpClient == null) {
                clientBuilder = new OkHttpClient.Builder();
                okHttpClient = clientBuilder
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .addInterceptor(new Interceptor() {
                            @NonNull
                            @Override
                            public Response intercept(@NonNull Chain chain) throws IOException {

                                Request request = chain.request();

                                // string() reads and closes the body, so the response is rebuilt
                                // below with a new body made from the same content and media type.
                                // Without that step, ResponseCallback would find the body already
                                // consumed.
                                Response response = chain.proceed(chain.request());
                                MediaType mediaType = Objects.requireNonNull(response.body()).contentType();
                                String content = Objects.requireNonNull(response.body()).string();

                                StringBuilder postPrintString = new StringBuilder();
                                StringBuilder formatPrintString = new StringBuilder();
                                // Only form bodies are logged. For fields a=1 and b=2, the first
                                // line reads a=1&b=2& with the trailing & kept, and the second
                                // lists a=1 and b=2 on separate lines. Values are shown in their
                                // encoded form.
                                if (request.body() instanceof FormBody) {
                                    FormBody body = (FormBody) request.body();
                                    for (int i = 0; i < body.size(); i++) {
                                        postPrintString.append(body.encodedName(i)).append("=").append(body.encodedValue(i)).append("&");
                                        formatPrintString.append(body.encodedName(i)).append("=").append(body.encodedValue(i)).append("\n");
                                    }
                                    //删除末尾的换行符
                                    formatPrintString.delete(Math.max(formatPrintString.length() - 1, 0), formatPrintString.length());
                                    log("", "Request Post:" + postPrintString.toString());
                                    log("", "Request Body:\n" + formatPrintString.toString());
                                }
                                return response.newBuilder()
                                        .body(ResponseBody.create(mediaType, content))
                                        .build();
                            }
                        })
                        .build();

            }
        } catch (Exception e) {
            // A failure here is only logged. okHttpClient then stays null, so newCall in post
            // throws, and post catches that and reports "数据异常".
            logError(e, "");
        }
    }

    /**
     * 封装okHttp的post请求，结果通过回调返回
     *
     * @param params   请求参数
     * @param callback 请求回调函数
     */
    public final void post(@NonNull Map<String, String> params, final ResultCallback callback) {
        try {
            //判断是否有网络信号
            if (!NetWorkUtils.getInstance().isNetworkConnected()) {
                // This message reaches the callback synchronously on the caller's thread, and
                // nothing is sent.
                callback.onStringResult("无网络链接");
                return;
            }
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (String key : params.keySet()) {
                // A null value throws here. The catch fails the call with "数据异常", and nothing is
                // sent.
                formBuilder.add(key, Objects.requireNonNull(params.get(key)));
            }

            // 构造请求
            String url = DeviceInfo.getMetaData(GameUnionSdk.getInstance().getGameInitParams().getGameActivity(), "Union_Url");
            // A missing Union_Url entry falls back to the fixed default address. The call is then
            // enqueued, so post returns at once while OkHttp runs the request on its own thread
            // and ResponseCallback delivers the result.
            final Request request = new Request.Builder()
                    .url(url != null ? url : "https://api.union-service.example/")
                    .post(formBuilder.build())
                    .cacheControl(CacheControl.FORCE_NETWORK)
                    .build();// 强制直接访问网络,不进行缓存

            // 发送请求并且回调
            okHttpClient.newCall(request).enqueue(new ResponseCallback(this, callback));
        } catch (Exception e) {
            logError(e, "post");
            callback.onStringResult("数据异常");
        }
    }

    /**
     * 输出调试log
     *
     * @param tag     标签
     * @param message 需要输出的内容
     */
    public static void log(String tag, Object message) {
        // Both log helpers print only when the SDK's API logging flag is on, and ResponseCallback
        // uses them as well.
        if (GameUnionSdk.getInstance().isLogApi()) {
            GameUnionSdk.getInstance().getLogger().log(tag, message);
        }
    }

    /**
     * 输出调试log
     *
     * @param error 需要输出的error
     * @param tag   标签
     */
    public static void logError(Throwable error, String tag) {
        if (GameUnionSdk.getInstance().isLogApi()) {
            GameUnionSdk.getInstance().getLogger().logError(error, tag);
        }
    }
}
