package com.player.sdk.utils;

import com.player.game.union.util.Md5Util;

// Lower-case hex MD5 of a UTF-8 string (the union's Md5Util does the work).
public class Md5Utils {
    public static String getMD5String(String src) {
        return Md5Util.md5Hex(src);
    }
}
