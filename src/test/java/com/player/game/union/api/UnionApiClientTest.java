package com.player.game.union.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.player.game.example.GameActivity;
import com.player.game.union.http.HttpClient;
import com.player.game.union.impl.callback.ResultCallback;
import com.player.game.union.plugin.PluginManager;
import com.player.game.union.util.DeviceInfo;
import com.player.testing.GameTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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

    @Test
    public void aRoleSubmitOnAnotherMergeChannelSignsTheChannelItSends() throws Exception {
        PluginManager.getInstance().getDeveloperConfig().put("MERGE_CHANNEL", "38");
        loggedIn();
        host.game.submitRole(1, "10");
        host.runUntilReceived("submitGameInfoSuccess");
        Map<String, String> form = requests("us.info.user").get(0);
        assertEquals("38", form.get("channelID"));
        assertEquals(md5("service=us.info.userappID=" + GameActivity.APP_ID + "channelID=38extension=" + form.get("extension")
                + GameActivity.LOGIN_KEY), form.get("sign"));
    }

    @Test
    public void unionAnswersWithoutAnObjectOrA2xxStatusStillReachTheGame() {
        loggedIn();
        server.fixedBody = "{\"state\":{\"code\":1,\"msg\":\"\"},\"data\":null}";
        host.game.submitRole(1, "10");
        host.runUntilReceived("submitGameInfoSuccess");
        server.fixedBody = "busy";
        host.game.submitRole(1, "10");
        host.runUntilReceived("onErrorCallback SUBMIT_GAME_ROLE_INFO_FAILED 数据异常");
        server.fixedStatus = 502;
        host.game.submitRole(1, "10");
        host.runUntil(() -> count("onErrorCallback SUBMIT_GAME_ROLE_INFO_FAILED 数据异常") == 2);
    }

    @Test
    public void anEmptyFormIsPostedToo() {
        startGame();
        List<String> answers = new ArrayList<>();
        HttpClient.getInstance().post(new HashMap<>(), new ResultCallback() {
            public void onJsonResult(JSONObject data) { answers.add(data.toString()); }
            public void onStringResult(String msg) { answers.add(msg); }
        });
        host.runUntil(() -> !answers.isEmpty());
        assertEquals(Arrays.asList("签名错误"), answers);
    }

    @Test
    public void aSingleSimPhoneSendsItsImeiOnceAndNoNullText() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setDeviceId("860000000000001");
        phone.setImei(0, "860000000000001");
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            Map<?, ?> ids = DeviceInfo.getDeviceIds(app);
            assertEquals(Arrays.asList("860000000000001", null, "000000000000000"), Arrays.asList(ids.get("imei1"), ids.get("imei2"), ids.get("imei3")));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
