/*
 * Returns the MD5 of the UTF-8 bytes of a string as 32 lowercase hex characters, or "" if MD5 is
 * unavailable; null input throws.
 */
package com.player.game.union.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static String md5Hex(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes(StandardCharsets.UTF_8));
            byte[] b = md.digest();
            StringBuffer sb = new StringBuffer();

            for(int i = 0; i < b.length; ++i) {
                // Single-digit values get a leading zero, so byte 0x07 gives "7" and then "07",
                // and each byte always takes two characters.
                if (Integer.toHexString(255 & b[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(255 & b[i]));
                } else {
                    sb.append(Integer.toHexString(255 & b[i]));
                }
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            return "";
        }
    }
}
