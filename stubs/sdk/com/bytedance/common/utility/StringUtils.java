// Stand-in for the ByteDance SDK's StringUtils: the one check the callers use.
package com.bytedance.common.utility;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
