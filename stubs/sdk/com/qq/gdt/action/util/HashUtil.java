// Stand-in for the GDT user-action SDK's HashUtil: lower-case hex MD5 of the UTF-8 string.
package com.qq.gdt.action.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static String hash(String s) throws NoSuchAlgorithmException {
        return HexEncoder.encode(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }
}
