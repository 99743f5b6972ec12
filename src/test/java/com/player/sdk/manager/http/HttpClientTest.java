package com.player.sdk.manager.http;

import static org.junit.Assert.assertEquals;

import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.sdk.InitParams;
import com.player.testing.GameTest;

import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;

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
}
