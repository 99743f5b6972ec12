/*
 * Serializable request naming a page to show plus an optional string payload, passed in an Intent
 * extra and between pages and the activity.
 */
package com.player.sdk.model.events;

import java.io.Serializable;
import java.util.Map;

/**
 * 界面事件
 *
 */
public final class ViewOperation implements Serializable {

    public ViewCode code;

    /**
     * Payload for the target page, such as pay parameters JSON for Pay; null with the one-argument
     * constructor.
     */
    public String data;

    private Map<String, Object> dataMap;

    @Override
    public final String toString() {
        return "ViewOperation{" + '\n' +
                "code=" + code + '\n' +
                ", data='" + data + '\n' +
                ", dataMap=" + dataMap + '\n' +
                '}';
    }

    public ViewOperation(ViewCode code) {
        this.code = code;
    }

    public ViewOperation(ViewCode code, String data) {
        this.code = code;
        this.data = data;
    }
}
