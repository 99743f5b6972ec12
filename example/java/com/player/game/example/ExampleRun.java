package com.player.game.example;

import com.player.game.union.PlayerGameUnionSdk;
import com.player.sdk.ui.PlayerActivity;
import com.player.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game under Robolectric against the stand-in server; the game prints every callback it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT, GameActivity.APP_ID, GameActivity.LOGIN_KEY);
        try {
            ExampleHost host = new ExampleHost();
            host.runUntilReceived("initSuccess");
            server.addAccount("player01", "secret01");
            PlayerGameUnionSdk.getInstance().login();
            host.runUntil(() -> host.current instanceof PlayerActivity);
            host.type("player01", "secret01");
            host.click("登录");
            host.runUntilReceived("loginSuccess");
        } finally {
            server.stop();
        }
    }
}
