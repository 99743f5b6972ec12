// The union's logger: writes with android.util.Log under GameUnionSdk.TAG when enabled.
package com.player.game.union.util;

import android.util.Log;

import com.player.game.union.core.GameUnionSdk;

public class GameUnionLogger {
    private final boolean enabled;

    public GameUnionLogger(boolean enabled) { this.enabled = enabled; }

    public void log(String tag, Object msg) { if (enabled) Log.i(GameUnionSdk.TAG, tag + ": " + msg); }
    public void warn(String tag, String msg) { if (enabled) Log.w(GameUnionSdk.TAG, tag + ": " + msg); }
    public void error(Throwable e, String tag) { if (enabled) Log.e(GameUnionSdk.TAG, tag, e); }
    public void logInfo(String tag, Object msg) { log(tag, msg); }
    public void logWarn(String tag, String msg) { warn(tag, msg); }
    public void logError(Throwable e, String tag) { error(e, tag); }
}
