// Stand-in for the ByteDance AppLog SDK's AppLog: keeps the custom header in a public static map.
package com.ss.android.common.applog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppLog {
    public static final Map<String, Object> header = new ConcurrentHashMap<>();

    public static void setHeaderInfo(Map<String, Object> info) {
        header.putAll(info);
    }

    public static int getCurrentTotalAmount() {
        Object total = header.get("total_currency_amount");
        return total instanceof Number ? ((Number) total).intValue() : 0;
    }
}
