package com.player.sdk.manager;

import com.player.sdk.model.ChannelParams;

// Holds the channel config that every DataRequest reads; SdkManager.startInit fills it.
public class ChannelManager {

    private static ChannelManager instance;
    public ChannelParams config = new ChannelParams();

    public static ChannelManager getInstance() {
        synchronized (ChannelManager.class) {
            if (instance == null) {
                instance = new ChannelManager();
            }
        }
        return instance;
    }
}
