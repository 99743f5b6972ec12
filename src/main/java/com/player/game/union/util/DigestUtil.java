/*
 * Hashes the UTF-8 bytes of a string and returns the digest as lowercase hex. Null input, blank
 * input or a failed digest returns null.
 */
package com.player.game.union.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class DigestUtil {
    public static String md5(String src) {
        return digest(src, "md5");
    }

    private static String digest(String src, String algorithm) {
        if (src != null && src.trim().length() != 0) {
            String ret = null;
            if (algorithm.trim().length() == 0) {
                algorithm = "MD5";
            }

            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.reset();
                md.update(src.getBytes(StandardCharsets.UTF_8));
                byte[] digest = md.digest();
                StringBuilder retBuf = new StringBuilder();

                for(int i = 0; i < digest.length; ++i) {
                    // The OR with 256 forces three hex digits, and taking chars 1 to 3 drops the
                    // leading 1. For example, byte 0x0a gives "10a", which becomes "0a", and byte
                    // 0xff gives "1ff", which becomes "ff".
                    retBuf.append(Integer.toHexString(256 | digest[i] & 255), 1, 3);
                }

                ret = retBuf.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return ret;
        } else {
            return null;
        }
    }
}
