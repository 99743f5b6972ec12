// Stand-in for the GDT user-action SDK's LogFormatter: pretty-prints a JSON object string for the log.
package com.qq.gdt.action.util;

import org.json.JSONException;
import org.json.JSONObject;

public class LogFormatter {
    public static String format(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (JSONException e) {
            return json;
        }
    }
}
