/*
 * Serves ICC IDs to IccIdProvider callers from a static field shared by every instance, querying
 * SimInfoUtils only when that cache is null or empty. A null query result is stored as an empty
 * array, which the next call treats as a miss and queries again.
 */
package com.ss.android.common.sim.cache;

import android.content.Context;

import com.ss.android.common.sim.SimInfoUtils;

public class SimIccIdCache implements IccIdProvider {
    // 查询结果在进程内缓存，空数组不算有效缓存
    private static String[] cachedIccIds;

    private final Context appContext;

    SimIccIdCache(Context context) {
        // Keeps the application context rather than the one passed in.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public String[] getIccIds() {
        if (cachedIccIds != null && cachedIccIds.length > 0) {
            return cachedIccIds;
        }
        try {
            String[] iccids = SimInfoUtils.querySimIccIds(appContext);
            if (iccids == null) {
                iccids = new String[0];
            }
            cachedIccIds = iccids;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cachedIccIds;
    }

}
