// Stand-in for the ByteDance AppLog SDK's TeaAgent: keeps every event it is given in a public static field (no upload).
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class TeaAgent {
    public static final List<Event> events = new CopyOnWriteArrayList<>();
    public static volatile boolean debug;

    public static void setDebug(boolean debug) {
        TeaAgent.debug = debug;
    }

    public static void init(TeaConfig config) {
    }

    public static void onEvent(Context context, String category, String tag, String label, long value, long extValue,
            JSONObject ext) {
        events.add(new Event(category, tag, label, value, extValue, ext));
        if (debug) {
            Log.d("TeaAgent", category + " " + tag + " " + ext);
        }
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static class Event {
        public final String category;
        public final String tag;
        public final String label;
        public final long value;
        public final long extValue;
        public final JSONObject params;

        Event(String category, String tag, String label, long value, long extValue, JSONObject params) {
            this.category = category;
            this.tag = tag;
            this.label = label;
            this.value = value;
            this.extValue = extValue;
            this.params = params;
        }
    }
}
