package com.player.game.example;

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
        } finally {
            server.stop();
        }
    }
}
