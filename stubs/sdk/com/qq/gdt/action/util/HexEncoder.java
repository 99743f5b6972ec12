// Stand-in for the GDT user-action SDK's HexEncoder: lower-case hex of bytes (strings as UTF-8).
package com.qq.gdt.action.util;

import java.nio.charset.StandardCharsets;

public class HexEncoder {
    public static String encode(String s) {
        return encode(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
