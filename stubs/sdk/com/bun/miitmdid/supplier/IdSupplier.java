// Stand-in for the MSA device-id SDK's IdSupplier: ids derived from Settings.Secure.ANDROID_ID (or a UUID made once per process when it is unreadable).
package com.bun.miitmdid.supplier;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class IdSupplier {
    private static final String GENERATED_ID = UUID.randomUUID().toString();
    private final String deviceId;
    private final String packageName;

    public IdSupplier(Context context) {
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.deviceId = androidId == null || androidId.length() == 0 ? GENERATED_ID : androidId;
        this.packageName = context == null ? "" : context.getPackageName();
    }

    public String getOAID() {
        return UUID.nameUUIDFromBytes(("oaid:" + deviceId).getBytes()).toString();
    }

    public String getVAID() {
        return UUID.nameUUIDFromBytes(("vaid:" + deviceId).getBytes()).toString();
    }

    public String getAAID() {
        return UUID.nameUUIDFromBytes(("aaid:" + deviceId + packageName).getBytes()).toString();
    }

    public String getUDID() {
        return deviceId;
    }

    public void shutDown() {
    }
}
