// Stand-in for the GDT user-action SDK's DeviceUtil: package name and network type of the session's context.
package com.qq.gdt.action.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qq.gdt.action.ActionSession;

public class DeviceUtil {
    public static String getPackageName() {
        Context context = ActionSession.getInstance().getContext();
        return context == null ? null : context.getPackageName();
    }

    public static String getNetworkType() {
        Context context = ActionSession.getInstance().getContext();
        if (context == null) {
            return null;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
