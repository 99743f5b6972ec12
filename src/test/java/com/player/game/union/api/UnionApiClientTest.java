package com.player.game.union.api;

import static org.junit.Assert.assertEquals;

import com.player.game.example.GameActivity;
import com.player.game.union.PlayerGameUnionSdk;
import com.player.sdk.ui.PlayerActivity;
import com.player.testing.GameTest;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class UnionApiClientTest extends GameTest {

    @Test
    public void unionRequestsAreSignedOverServiceAppIdChannelExtensionAndTheGamesKey() throws Exception {
        server.addAccount("player01", "secret01");
        startGame();
        PlayerGameUnionSdk.getInstance().login();
        host.runUntil(() -> host.current instanceof PlayerActivity);
        host.type("player01", "secret01");
        host.click("登录");
        host.runUntilReceived("loginSuccess");
        int unionRequests = 0;
        for (Map<String, String> form : server.requests()) {
            if (form.get("service").startsWith("us.")) {
                unionRequests++;
                assertEquals(GameActivity.APP_ID, form.get("appID"));
                assertEquals(md5("service=" + form.get("service") + "appID=" + GameActivity.APP_ID + "channelID=" + form.get("channelID")
                        + "extension=" + form.get("extension") + GameActivity.LOGIN_KEY), form.get("sign"));
            }
        }
        assertEquals(2, unionRequests);
    }

    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }
}
