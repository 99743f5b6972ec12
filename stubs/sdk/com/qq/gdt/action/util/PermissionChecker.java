// Stand-in for the GDT user-action SDK's PermissionChecker: the app must hold INTERNET (and ACCESS_NETWORK_STATE when strict).
package com.qq.gdt.action.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    public static boolean checkPermission(Context context, boolean strict) {
        return context != null && granted(context, Manifest.permission.INTERNET)
                && (!strict || granted(context, Manifest.permission.ACCESS_NETWORK_STATE));
    }

    private static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
