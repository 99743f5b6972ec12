// Stand-in for the GDT user-action SDK's SdkInfo: the version of this stand-in.
package com.qq.gdt.action;

public class SdkInfo {
    public static String getVersion() {
        return "1.0.0";
    }
}
