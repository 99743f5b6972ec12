// Stand-in for the GDT user-action SDK's ActionUtils: a non-empty action type is valid, any params (or none) are valid, nothing is cached.
package com.qq.gdt.action.util;

import org.json.JSONObject;

public class ActionUtils {
    public static boolean isValidActionType(String actionType) {
        return actionType != null && actionType.trim().length() > 0;
    }

    public static boolean isValidParams(JSONObject actionParam) {
        return true;
    }

    public static void recordAction(String actionType) {
        Logger.debug("logAction: " + actionType);
    }

    public static boolean isCached(String actionType) {
        return false;
    }
}
