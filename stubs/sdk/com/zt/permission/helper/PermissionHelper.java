// Stand-in for the zt permission library's PermissionHelper: opens the app's settings page for the user to grant the
// permissions, and answers when the host passes REQUEST_CODE back to onActivityResult.
package com.zt.permission.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PermissionHelper {

    public static final int REQUEST_CODE = 1001;
    private static PermissionHelper instance;
    private Activity activity;
    private PermissionCallback callback;
    private String[] permissions;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static PermissionHelper getInstance() {
        synchronized (PermissionHelper.class) {
            if (instance == null) {
                instance = new PermissionHelper();
            }
        }
        return instance;
    }

    public void requestPermissions(Activity activity, PermissionCallback callback, String[] permissions) {
        this.activity = activity;
        this.callback = callback;
        this.permissions = permissions;
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        PermissionCallback pending = callback;
        callback = null;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                pending.onDenied();
                return;
            }
        }
        pending.onGranted();
    }
}
