// Stand-in for the GDT user-action SDK's action request: holds the event name and data and the time since it was made.
package com.qq.gdt.action;

import org.json.JSONObject;

public class HttpClient {
    private final String eventName;
    private final JSONObject eventData;
    private final long createdAt = System.currentTimeMillis();

    public HttpClient(String eventName, JSONObject eventData) {
        this.eventName = eventName;
        this.eventData = eventData;
    }

    public String getEventName() {
        return eventName;
    }

    public JSONObject getEventData() {
        return eventData;
    }

    public long getElapsed() {
        return System.currentTimeMillis() - createdAt;
    }
}
