/*
 * Turns OkHttp's asynchronous outcome into ResultCallback calls, and makes each of them on the
 * game activity's UI thread through runOnUiThread. A successful response is expected to hold a
 * JSON envelope with state.code, state.msg and data. Code 1 leads to onJsonResult, and any other
 * code leads to onStringResult with state.msg. Transport failures pass the exception's localized
 * message to onStringResult.
 */
package com.player.game.union.http;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import com.player.game.union.core.GameUnionSdk;
import com.player.game.union.impl.callback.ResultCallback;

final class ResponseCallback implements Callback {

    final ResultCallback callback;
    final HttpClient client;

    ResponseCallback(HttpClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull final IOException e) {
        // This is logged on OkHttp's thread before the switch. getLocalizedMessage can return
        // null, and onStringResult then receives null.
        HttpClient.logError(e, "onFailure");
        GameUnionSdk.getInstance().getGameInitParams().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStringResult(e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull final Response response) {
        // The interceptor in HttpClient has already read the whole body into memory, so reading it
        // in this runnable does not touch the network.
        GameUnionSdk.getInstance().getGameInitParams().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-2xx response fails with "数据异常", as an empty body does.
                    if (response.isSuccessful()) {
                        String result = "";
                        // A null body leaves result empty, which fails below. Otherwise the bytes
                        // are decoded with the platform's default charset.
                        if (response.body() != null)
                            result = new String(response.body().bytes());
                        HttpClient.log("onResponse", "result:" + result);
                        if (!result.equals("")) {
                            // Traced: {"state":{"code":0,"msg":"x"}} gives onStringResult("x").
                            // getInt also accepts a numeric string, so a code of "1" counts as
                            // success.
                            JSONObject resultJson = new JSONObject(result);
                            // 返回流程报错
                            if (resultJson.getJSONObject("state").getInt("code") != 1) {
                                callback.onStringResult(resultJson.getJSONObject("state").getString("msg"));
                            } else {
                                // JSONObject data is passed on as is. Any other data (a string, an
                                // array, null, a number) is replaced by {"code":"1","msg":...}.
                                if (resultJson.get("data") instanceof JSONObject) {
                                    callback.onJsonResult(resultJson.getJSONObject("data"));
                                } else {
                                    JSONObject resultObj = new JSONObject();
                                    resultObj.put("code", "1");
                                    resultObj.put("msg", "请求成功");
                                    callback.onJsonResult(resultObj);
                                }
                            }
                        } else {
                            callback.onStringResult("数据异常");
                        }
                    } else {
                        callback.onStringResult("数据异常");
                    }
                } catch (Exception e) {
                    // Parse errors, including a missing state or data key, fail with "数据异常".
                    HttpClient.logError(e, "onResponse");
                    callback.onStringResult("数据异常");
                }
            }
        });
    }
}
