package com.qq.gdt.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.player.testing.GameTest;
import com.qq.gdt.action.net.HttpRequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class GDTActionTest extends GameTest {

    @After
    public void dropGdt() {
        ReflectionHelpers.setField(ActionSession.getInstance(), "initialized", false);
        HttpRequestBuilder.hostOverride = null;
    }

    @Test
    public void eachFailedCheckSendsOnlyItsDp3Record() throws Exception {
        HttpRequestBuilder.hostOverride = "http://127.0.0.1:" + server.port();
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(ActionSession.getInstance(), "initialized", false);
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);

        GDTAction.logAction("REGISTER");
        awaitReports(1);
        GDTAction.init(app, "1100", "gdt-secret");
        GDTAction.logAction("REGISTER");
        awaitReports(2);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        GDTAction.logAction(" ");
        awaitReports(3);

        String[] records = new String[3];
        for (int i = 0; i < 3; i++) {
            JSONObject record = new JSONObject(server.reports().get(i));
            JSONArray body = record.getJSONArray("body");
            StringBuilder ids = new StringBuilder(record.getString("actionType") + " " + record.optString("actionSetId"));
            for (int j = 0; j < body.length(); j++) {
                ids.append(" ").append(body.getJSONObject(j).getInt("eventId"));
            }
            records[i] = ids.toString();
        }
        assertEquals(Arrays.asList("REGISTER  1001", "REGISTER 1100 1000 1003", "  1100 1000 1002 1005"), Arrays.asList(records));
    }

    private void awaitReports(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (server.reports().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertEquals(count, server.reports().size());
    }
}
