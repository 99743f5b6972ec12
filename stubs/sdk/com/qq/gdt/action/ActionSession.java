// Stand-in for the GDT user-action SDK's ActionSession: keeps the init state, context, action set id, app key and session id; report sends cached events as a Dp3 record.
package com.qq.gdt.action;

import android.content.Context;

import com.qq.gdt.action.report.Dp3Reporter;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionSession {
    private static final ActionSession INSTANCE = new ActionSession();
    private volatile boolean initialized;
    private Context context;
    private String actionSetId;
    private String appKey;
    private String sessionId;

    public static ActionSession getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, GDTAction.InitCallback callback) {
        this.context = context;
        this.actionSetId = appId;
        this.appKey = appKey;
        this.sessionId = UUID.randomUUID().toString().replace("-", "");
        this.initialized = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    public String getActionSetId() {
        return actionSetId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void report(boolean immediate, JSONObject actionParam, JSONArray events) {
        Dp3Reporter.reportDp3(events, null, actionParam, System.currentTimeMillis() / 1000, "cached");
    }
}
