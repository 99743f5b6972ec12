// Stand-in for the zt library's GameLogger: only the calls the SDK makes; it hands activity results on to the library's
// PermissionHelper.
package com.zt.common.log;

import com.zt.permission.helper.PermissionHelper;

public class GameLogger {

    private static final GameLogger instance = new GameLogger();

    public static GameLogger getInstance() {
        return instance;
    }

    public static void init() {
    }

    public void onActivityResult(int requestCode) {
        PermissionHelper.getInstance().onActivityResult(requestCode);
    }
}
