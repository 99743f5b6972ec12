/*
 * Lazily created singleton that opens the bundled public key file from the app's assets and sends
 * its own messages to the SDK logger. getApiSecretKey looks through the assets' key folder for
 * public.pem and returns an open stream, which the caller reads and closes; null means the file
 * was not found or listing the folder threw.
 */
package com.player.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.player.sdk.manager.core.SdkManager;

import java.io.InputStream;

/**
 * Assets与Resource工具类
 */
public class AssetsUtils {

    private static AssetsUtils instance = null;

    public static synchronized AssetsUtils getInstance() {
        if (instance == null) {
            instance = new AssetsUtils();
        }
        return instance;
    }

    /**
     * If public.pem is absent, a message is logged; if listing or opening throws, the exception is
     * logged. Neither case is rethrown, and the stream stays null.
     */
    public InputStream getApiSecretKey(Context context) {
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            String[] fileName = assetManager.list("key");
            boolean found = false;
            for (String fName : fileName) {
                if (fName.equals("public.pem")) {
                    found = true;
                    inputStream = assetManager.open("key/" + fName);
                }
            }
            if (!found) {
                log("getApiSecretKey","没有找到加密文件");
            }
        } catch (Exception e) {
            error(e, "getApiSecretKey");
        }
        return inputStream;
    }


    public static void log(String tag, Object message) {
        SdkManager.getInstance().getLogger().logInfo(tag, message);
    }

    public static void warn(String tag, String message) {
        SdkManager.getInstance().getLogger().logInfo(tag, message);
    }

    public static void error(Throwable throwable, String tag) {
        SdkManager.getInstance().getLogger().logError(throwable, tag);
    }

}
