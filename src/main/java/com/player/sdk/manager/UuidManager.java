package com.player.sdk.manager;

import com.player.sdk.model.DeviceBean;

// Holds the device config that every DataRequest reads; SdkManager.startInit fills it.
public class UuidManager {

    private static UuidManager instance;
    public DeviceBean config = new DeviceBean();

    public static UuidManager getInstance() {
        synchronized (UuidManager.class) {
            if (instance == null) {
                instance = new UuidManager();
            }
        }
        return instance;
    }
}
