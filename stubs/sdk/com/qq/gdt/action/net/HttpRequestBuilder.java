// Stand-in for the GDT user-action SDK's HttpRequestBuilder: an asynchronous JSON POST with OkHttp; hostOverride (e.g. "http://127.0.0.1:18765") replaces scheme, host and port when set.
package com.qq.gdt.action.net;

import com.qq.gdt.action.net.http.HttpCallback;
import com.qq.gdt.action.net.http.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequestBuilder {
    public static volatile String hostOverride;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private String url;
    private byte[] body;

    public static HttpRequestBuilder create() {
        return new HttpRequestBuilder();
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder body(byte[] body) {
        this.body = body;
        return this;
    }

    public HttpRequestBuilder build() {
        String override = hostOverride;
        if (override != null) {
            HttpUrl host = HttpUrl.get(override);
            url = HttpUrl.get(url).newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build().toString();
        }
        return this;
    }

    public void enqueue(final HttpCallback callback) {
        CLIENT.newCall(new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse(new HttpResponse(response.body()));
            }
        });
    }
}
