package com.ss.android.common.lib;

import static org.junit.Assert.assertEquals;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class EventUtilsTest {

    @Before
    public void clearReports() {
        TeaAgent.events.clear();
        AppLog.header.clear();
    }

    @Test
    public void emptyFieldsAreLeftOutAndIsSuccessIsAlwaysSent() {
        EventUtils.setLogin("", false);
        EventUtils.setRegister(null, true);
        EventUtils.setPurchase(null, "", "gem-60", 2, "wxpay", null, false, 6);
        assertEquals(Arrays.asList(
                "event_v3 log_in {\"_event_v3\":1,\"is_success\":\"no\"}",
                "event_v3 register {\"_event_v3\":1,\"is_success\":\"yes\"}",
                "event_v3 purchase {\"_event_v3\":1,\"payment_channel\":\"wxpay\",\"content_num\":2,\"is_success\":\"no\","
                        + "\"content_id\":\"gem-60\",\"currency_amount\":6}"), events());
    }

    @Test
    public void onlySuccessfulPurchasesAddToTheHeaderTotal() {
        EventUtils.setPurchase(null, null, null, 0, null, null, true, 500);
        EventUtils.setPurchase(null, null, null, 0, null, null, false, 7);
        assertEquals("{is_paid=true, total_currency_amount=500}", new TreeMap<>(AppLog.header).toString());
        EventUtils.setPurchase(null, null, null, 0, null, null, true, 120);
        EventUtils.setUpdateLevel(7);
        assertEquals("{is_paid=true, level=7, total_currency_amount=620}", new TreeMap<>(AppLog.header).toString());
    }

    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (TeaAgent.Event event : TeaAgent.events) {
            out.add(event.category + " " + event.tag + " " + event.params);
        }
        return out;
    }
}
