/*
 * Reads SIM card ICC IDs: on API 22 and above, one entry per active subscription from
 * SubscriptionManager, and below that, a single entry holding the TelephonyManager SIM serial
 * number. A null context, or a missing or empty subscription list, gives null rather than an empty
 * array.
 */
package com.ss.android.common.sim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

public class SimInfoUtils {
    @SuppressLint("HardwareIds")
    public static String[] querySimIccIds(Context context) {
        if (context == null) {
            return null;
        }

        // The result stays null unless one of the branches below builds an array.
        String[] simIccIds = null;

        try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        // API 22 及以上：读取每个活动订阅的 ICCID
            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
                // A null or empty subscription list leaves the result null rather than an empty
                // array.
                if (subscriptionInfos != null && !subscriptionInfos.isEmpty()) {
                    simIccIds = new String[subscriptionInfos.size()];
                    for (int i = 0; i < subscriptionInfos.size(); i++) {
                        simIccIds[i] = subscriptionInfos.get(i).getIccId();
                    }
                }
        } else {
        // 更低版本：只读取一张卡的序列号
            simIccIds = new String[1];
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                simIccIds[0] = telephonyManager.getSimSerialNumber();
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
        return simIccIds;
    }
}
