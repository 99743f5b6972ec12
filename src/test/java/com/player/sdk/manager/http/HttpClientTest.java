package com.player.sdk.manager.http;

import static org.junit.Assert.assertEquals;

import com.player.sdk.impl.network.JsonCallback;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.sdk.InitParams;
import com.player.testing.GameTest;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;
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
    public void anErrorStatusABrokenAnswerAndDataOfAnyKindEachReachTheCaller() {
        startGame();
        server.fixedFor = "sdk.game.enterGame"::equals;
        String success = "success {\"code\":\"1\",\"msg\":\"请求成功\"}";
        assertEquals("failure 数据异常", answer(502, "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":{}}"));
        assertEquals("failure 数据异常", answer(200, "<html></html>"));
        assertEquals("failure 数据异常", answer(200, "{\"data\":{}}"));
        for (String data : new String[]{"null", "7", "true", "\"ok\""}) {
            assertEquals(success, answer(200, "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":" + data + "}"));
        }
    }

    /** Posts sdk.game.enterGame, which the stand-in server answers with the given status and body, and waits for the callback. */
    private String answer(int status, String body) {
        server.fixedStatus = status;
        server.fixedBody = body;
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
