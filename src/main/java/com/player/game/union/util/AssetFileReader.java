/*
 * Reads a whole asset file into a String, first checking that the name is listed in the asset root
 * so that a missing file is logged instead of thrown. getAssetsFileContent returns "" when the
 * file is absent, unreadable or empty. readAssetData does the actual read and decodes with the
 * platform default charset.
 */
package com.player.game.union.util;

import android.content.Context;
import android.text.TextUtils;

import com.player.game.union.core.GameUnionSdk;

import java.io.IOException;
import java.io.InputStream;

public class AssetFileReader {

    private static AssetFileReader instance;
    public static AssetFileReader getInstance(){
        synchronized(AssetFileReader.class){
            if(instance == null){
                instance = new AssetFileReader();
            }
        }
        return instance;
    }

    public static String getAssetsFileContent(Context ctx, String filename) {
        String rs = "";
        try {
            boolean find = false;
            // Only the top-level asset folder is listed, so a filename that contains a
            // subdirectory path never matches.
            for (String assetName : ctx.getAssets().list("")) {
                if (filename.equals(assetName)) {
                    find = true;
                    rs = readAssetData(ctx, filename);
                    if (TextUtils.isEmpty(rs) || "".equals(rs)) {
                        rs = "";
                    }
                }
            }
            if (!find) {
                GameUnionSdk.getInstance().getLogger().logInfo("getAssetsFileContent", "没有找到" + filename + "文件");
            }
        } catch (Exception e) {
            logError(e, "getAssetsFileContent");
        }
        return rs;
    }

    private static String readAssetData(Context context, String name) {
        String result = "";
        try {
            InputStream is = context.getAssets().open(name);
            // The buffer size comes from available(), and a single read call fills it.
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            is.close();
            result = new String(buffer);
        } catch (IOException e) {
            logError(e, "getAssetsData");
        }
        return result;
    }

    private static void logError(Throwable ex, String features){
        GameUnionSdk.getInstance().getLogger().logError(ex, features);
    }
}
