/*
 * Both methods forward a named event to TeaAgent.onEvent under the category "event_v3" with a JSON
 * payload, after writing the marker "_event_v3" = 1 into it. onEventV3 takes a JSONObject
 * directly, while onEventV3Bundle copies a Bundle's entries into a fresh one; in both, an empty
 * event name sends nothing.
 */
package com.ss.android.common.lib;

import android.os.Bundle;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogNewUtils {


    public static void onEventV3(final String event, final JSONObject params) {
        if (StringUtils.isEmpty(event)) {
            return;
        }
        // The caller's JSONObject is used as is, not copied, so the marker is written into the
        // caller's own object.
        JSONObject json = params;
        if (null == json) {
            json = new JSONObject();
        }
        try {
            json.put("_event_v3", 1);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        TeaAgent.onEvent(null, "event_v3", event, null, 0L, 0L,
                json);
    }

    public static void onEventV3Bundle(final String event, final Bundle bundle) {
        if (StringUtils.isEmpty(event)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("_event_v3", 1);
            // Bundle entries are added after the marker, so a bundle key named "_event_v3"
            // overwrites it; a failure partway stops the copy, but the event is still sent with
            // whatever was added.
            if (null != bundle) {
                for (String key : bundle.keySet()) {
                    json.put(key, bundle.get(key));
                }
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
        TeaAgent.onEvent(null, "event_v3", event, null, 0L,
                0L, json);
    }
}
