package com.player.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

// Tells whether WeChat (package com.tencent.mm) is installed.
public class PackageUtils {
    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
