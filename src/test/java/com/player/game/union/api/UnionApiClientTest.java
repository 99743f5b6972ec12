package com.player.game.union.api;

import static org.junit.Assert.assertEquals;

import com.player.game.example.GameActivity;
import com.player.testing.GameTest;

import org.junit.Test;

import java.util.Map;

public class UnionApiClientTest extends GameTest {

    @Test
    public void unionRequestsAreSignedOverServiceAppIdChannelExtensionAndTheGamesKey() throws Exception {
        loggedIn();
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
}
