package com.player.game.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.player.game.example.ExampleHost;
import com.player.game.union.impl.sdk.IGameUnionSdkCallback;
import com.player.game.union.model.SdkToken;
import com.player.game.union.model.code.GameUnionCode;
import com.player.game.union.model.sdk.GameUnionInitParams;
import com.player.sdk.model.code.CodeMessage;
import com.player.testing.GameTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InitTest extends GameTest {

    @Test
    public void initReachesTheGameThroughTheServer() {
        startGame();
        assertEquals(Arrays.asList("initSuccess"), host.game.received);
        assertEquals(Arrays.asList("us.info.channel"), server.services());
    }

    @Test
    public void aChannelInfoRequestThatFailsFailsInit() {
        server.stop();
        host = new ExampleHost();
        host.runUntilReceived("onErrorCallback INIT_FAILED");
        assertFalse(host.game.received.contains("initSuccess"));
    }

    @Test
    public void incompleteParamsFailInitAndSendNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(Arrays.asList("INIT_FAILED " + CodeMessage.INIT_FAILED_APPID), initWith(activity, "", "key"));
        assertEquals(Arrays.asList("INIT_FAILED " + CodeMessage.INIT_FAILED_LOGIN_KEY), initWith(activity, "1001", null));
        Thread.sleep(200);
        assertTrue(server.services().isEmpty());
    }

    private List<String> initWith(Activity activity, String appId, String loginKey) {
        List<String> errors = new ArrayList<>();
        GameUnionInitParams params = new GameUnionInitParams();
        params.setGameActivity(activity);
        params.setAppId(appId);
        params.setLoginKey(loginKey);
        PlayerGameUnionSdk.getInstance().initSdk(params, new IGameUnionSdkCallback() {
            public void initSuccess() { errors.add("initSuccess"); }
            public void loginSuccess(SdkToken sdkToken) { }
            public void submitGameInfoSuccess() { }
            public void logout() { }
            public void payCallback(String orderId) { }
            public void onExist(boolean success) { }
            public void onErrorCallback(GameUnionCode code, String msg) { errors.add(code + " " + msg); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return errors;
    }
}
