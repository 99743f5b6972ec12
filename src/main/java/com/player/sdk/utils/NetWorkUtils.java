package com.player.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Keeps the application context and tells whether a network is connected.
public class NetWorkUtils {
    private static final NetWorkUtils instance = new NetWorkUtils();
    Context context;

    public static NetWorkUtils getInstance() {
        return instance;
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
