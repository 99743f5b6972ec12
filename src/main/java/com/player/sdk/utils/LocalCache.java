package com.player.sdk.utils;

import com.player.sdk.manager.core.SdkManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// Plain text cache files in the app's own files folder (context from NetWorkUtils.initContext).
public class LocalCache {

    private static File file(String name) {
        return new File(NetWorkUtils.getInstance().context.getFilesDir(), name);
    }

    public static void init(String name) throws IOException {
        file(name).createNewFile();
    }

    public static String read(String name) {
        byte[] data = new byte[(int) file(name).length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file(name)))) {
            in.readFully(data);
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized void write(String name, String data) {
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            SdkManager.getInstance().getLogger().logError(e, "write");
        }
    }
}
