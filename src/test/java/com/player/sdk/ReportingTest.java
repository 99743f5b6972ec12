package com.player.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.supplier.IdSupplier;
import com.player.testing.GameTest;
import com.qq.gdt.action.ActionSession;
import com.qq.gdt.action.net.HttpRequestBuilder;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ReportingTest extends GameTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearReports() {
        TeaAgent.events.clear();
        AppLog.header.clear();
    }

    @After
    public void dropGdt() {
        ReflectionHelpers.setField(ActionSession.getInstance(), "initialized", false);
        HttpRequestBuilder.hostOverride = null;
    }

    @Test
    public void ttSwitchOnReportsLoginRegisterLevelAndPurchase() throws Exception {
        switchOn("TT");
        server.addAccount("player01", "secret01");
        openLoginPage();
        // The login page reports log_in before the answer, here the refusal of a user not registered yet.
        host.type("newuser01", "secret01");
        host.click("登录");
        host.runUntil(() -> server.services().contains("sdk.user.login"));
        tap("注册");
        tap("一键注册");
        host.type("player01", "secret01");
        host.click("注册");
        host.runUntil(() -> TeaAgent.events.size() == 2);
        host.type("newuser01", "secret01");
        host.click("注册");
        host.runUntilReceived("loginSuccess");
        host.game.submitRole(4, "12");
        host.runUntilReceived("submitGameInfoSuccess");
        payInWeChat("60");
        host.runUntilReceived("payCallback");

        assertEquals(Arrays.asList(
                "log_in {\"_event_v3\":1,\"method\":\"Login\",\"is_success\":\"yes\"}",
                "register {\"_event_v3\":1,\"method\":\"Register\",\"is_success\":\"no\"}",
                "register {\"_event_v3\":1,\"method\":\"Register\",\"is_success\":\"yes\"}",
                "update_level {\"_event_v3\":1,\"level\":12}",
                "purchase {\"_event_v3\":1,\"content_num\":0,\"is_success\":\"yes\",\"currency_amount\":6}"), events());
        assertEquals("{is_paid=true, level=12, total_currency_amount=6}", new TreeMap<>(AppLog.header).toString());
    }

    @Test
    public void ttSwitchOffReportsNothing() {
        loggedIn();
        host.game.submitRole(4, "12");
        host.runUntilReceived("submitGameInfoSuccess");
        assertTrue(TeaAgent.events.isEmpty());
    }

    @Test
    public void deviceIdsGoInEverySdkRequest() throws Exception {
        switchOn("TT");
        loggedIn();
        host.game.submitRole(1, "12");
        host.runUntilReceived("submitGameInfoSuccess");

        IdSupplier ids = new IdSupplier(app);
        List<String> sent = new ArrayList<>();
        for (Map<String, String> form : server.requests()) {
            if (form.get("service").startsWith("sdk.")) {
                JSONObject data = new JSONObject(form.get("data"));
                sent.add(form.get("service") + " " + data.getString("OAid") + " " + data.getString("AAid") + " "
                        + data.getString("VAid") + " " + data.getString("Udid"));
            }
        }
        String expected = " " + ids.getOAID() + " " + ids.getAAID() + " " + ids.getVAID() + " " + ids.getUDID();
        assertEquals(Arrays.asList("sdk.user.login" + expected, "sdk.game.enterGame" + expected), sent);
    }

    @Test
    public void gdtSwitchOnSendsTheRegisterActionAndItsDp3Record() throws Exception {
        HttpRequestBuilder.hostOverride = "http://127.0.0.1:" + server.port();
        Bundle meta = switchOn("Gdt");
        openLoginPage();
        tap("注册");
        tap("一键注册");
        host.type("newuser01", "secret01");
        host.click("注册");
        host.runUntilReceived("loginSuccess");
        host.runUntil(() -> reports("sign").size() == 1 && reports("bid").size() == 2);

        // The activation at start-up comes before the host granted INTERNET, so it stops at the permission check.
        List<String> dp3 = new ArrayList<>();
        for (JSONObject record : reports("bid")) {
            dp3.add(record.getString("actionType") + " " + record.getString("actionSetId") + " " + eventIds(record.getJSONArray("body")));
        }
        assertEquals(Arrays.asList("START_APP 1100 [1000, 1003]", "5245474953544552 1100 [1000, 1002, 1004, 1006, 1008]"), dp3);
        JSONObject log = reports("sign").get(0);
        String data = log.getString("data");
        assertEquals("0.1 1100", log.getString("v") + " " + log.getString("id"));
        assertTrue(data, data.matches("([0-9a-f]{32}){3,}"));
        assertEquals(md5(data + meta.getString("Gdt_AppSecretKey")), log.getString("sign"));
    }

    @Test
    public void oaidBootstrapRunsOnQAndLater() {
        JLibrary.entered = null;
        PlayerApplication.initApplication(app, app.getBaseContext());
        assertSame(app.getBaseContext(), JLibrary.entered);

        JLibrary.entered = null;
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            PlayerApplication.initApplication(app, app.getBaseContext());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(JLibrary.entered);
    }

    /** Turns a switch of the game's manifest on and runs the application's setup again. */
    private Bundle switchOn(String key) {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putBoolean(key, true);
        meta.putString("Gdt_UserActionSetId", "1100");
        meta.putString("Gdt_AppSecretKey", "gdt-secret");
        PlayerApplication.initApplication(app, app.getBaseContext());
        return meta;
    }

    /** The game buys; the user pays in WeChat, which opens outside the game, and comes back. */
    private void payInWeChat(String price) throws Exception {
        installWeChat();
        openPayView(price, 1);
        host.click("支付");
        assertEquals(Intent.ACTION_VIEW, nextStartedActivity().getAction());
        server.markPaid(server.lastOrderId());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.current);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.current);
    }

    /** The GDT reports the server received that hold this key: "sign" (action logs) or "bid" (Dp3 records). */
    private List<JSONObject> reports(String key) {
        List<JSONObject> out = new ArrayList<>();
        for (String report : server.reports()) {
            try {
                JSONObject json = new JSONObject(report);
                if (json.has(key)) {
                    out.add(json);
                }
            } catch (Exception e) {
                throw new AssertionError(report, e);
            }
        }
        return out;
    }

    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (TeaAgent.Event event : TeaAgent.events) {
            out.add(event.tag + " " + event.params);
        }
        return out;
    }

    private static List<Integer> eventIds(JSONArray body) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < body.length(); i++) {
            ids.add(body.getJSONObject(i).getInt("eventId"));
        }
        return ids;
    }
}
