package com.player.game.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.player.game.example.ExampleHost;
import com.player.game.union.impl.sdk.IGameUnionSdkCallback;
import com.player.game.union.model.SdkToken;
import com.player.game.union.model.code.GameUnionCode;
import com.player.game.union.model.sdk.GameUnionInitParams;
import com.player.sdk.model.code.CodeMessage;
import com.player.sdk.utils.DeviceUtils;
import com.player.testing.GameTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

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

    @Test
    public void onAPhoneBeforeAndroid10TheUdidIsTheAndroidIdAndTheFirstOfTheSlotsIdsAndAnEmptySlotGivesNoId() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
            // No plain device id; two IMEIs, a MEID in slot 0 and nothing in slots 2 and 3.
            ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
            phone.setImei(0, "861000000000001");
            phone.setImei(1, "861000000000002");
            phone.setDeviceId(0, "A1000000000003");
            phone.setDeviceId(1, "861000000000002");
            startGame();
            assertEquals("a1b2-861000000000001", new JSONObject(requests("us.info.channel").get(0).get("extension")).getString("udid"));
            // Without the MEID only two ids are left: fewer than the three getImei joins.
            phone.setDeviceId(0, null);
            assertEquals("", DeviceUtils.getInstance().getImei(host.game));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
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
