package com.player.sdk.manager.http;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.player.sdk.impl.network.JsonCallback;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.sdk.InitParams;
import com.player.testing.GameTest;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpClientTest extends GameTest {

    @Test
    public void theSignCoversAppIdServiceTheSortedDataAndTheKeyUrlEncoded() throws Exception {
        InitParams params = new InitParams();
        params.setAppId("1001");
        params.setLoginKey("key-1");
        SdkManager.getInstance().initParams = params;
        JSONObject data = new JSONObject().put("username", "player 01").put("OAid", "").put("brand", "品牌").put("AAid", "x&y");
        String plain = "1001sdk.user.loginAAid=x&y&OAid=&brand=品牌&username=player 01key-1";
        assertEquals(md5(URLEncoder.encode(plain, "UTF-8")), HttpClient.sign("sdk.user.login", data));
    }

    @Test
    public void anErrorStatusABrokenAnswerAndDataOfAnyKindEachReachTheCaller() throws Exception {
        startGame();
        // Answers {"state":{"code":1,"msg":""},"data":<the path>}, with the status 502 on the path /502; /html and
        // /nostate answer a page and an answer without state.
        HttpServer answers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answers.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            String text = path.equals("html") ? "<html></html>" : path.equals("nostate") ? "{\"data\":{}}"
                    : "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":" + path + "}";
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("502") ? 502 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answers.start();
        try {
            String success = "success {\"code\":\"1\",\"msg\":\"请求成功\"}";
            assertEquals("failure 数据异常", answer(answers, "502"));
            assertEquals("failure 数据异常", answer(answers, "html"));
            assertEquals("failure 数据异常", answer(answers, "nostate"));
            assertEquals(success, answer(answers, "null"));
            assertEquals(success, answer(answers, "7"));
            assertEquals(success, answer(answers, "true"));
            assertEquals(success, answer(answers, "\"ok\""));
        } finally {
            answers.stop(0);
        }
    }

    /** Posts sdk.game.enterGame to the path on the given server and waits for the callback. */
    private String answer(HttpServer answers, String path) {
        Bundle metaData = new Bundle(SdkManager.getInstance().metaData);
        metaData.putString("Sdk_Url", "http://127.0.0.1:" + answers.getAddress().getPort() + "/" + path);
        SdkManager.getInstance().metaData = metaData;
        Map<String, String> form = new HashMap<>();
        form.put("service", "sdk.game.enterGame");
        form.put("data", "{}");
        List<String> got = new ArrayList<>();
        HttpClient.getInstance().post(form, new JsonCallback() {
            public void onSuccess(JSONObject data) { got.add("success " + data); }
            public void onFailure(String msg) { got.add("failure " + msg); }
        });
        host.runUntil(() -> !got.isEmpty());
        return got.get(0);
    }
}
