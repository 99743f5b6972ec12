/*
 * Stores and reads single values in one private SharedPreferences file, choosing the typed put or
 * get from the value's runtime class. The file name is a mutable static, so setFileName redirects
 * every later read and write made through this class.
 */
package com.player.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单键值对存储
 */
public class SharedPreferencesUtils {

    /* 文件名称 */
    private static String FILE_NAME = "PlayerSdk-Info";

    /**
     * 写入参数
     *
     * @param context 上下文
     * @param key     键
     * @param obj     值
     */
    public static void setParam(Context context, String key, Object obj) {
        // obj must be non-null. Only String, Integer, Boolean, Float and Long are written; any
        // other type still commits, but changes nothing.
        String type = obj.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) obj);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) obj);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) obj);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) obj);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) obj);
        }
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    /**
     * 读取参数
     *
     * @param context 上下文
     * @param key     key
     * @param obj     默认值
     * @return obj
     */
    public static Object getParam(Context context, String key, Object obj) {
        // The default also selects the type: getParam(ctx, "k", 0) reads an int and returns 0 if
        // the key is absent. Unsupported types return null.
        String type = obj.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) obj);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) obj);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) obj);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) obj);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) obj);
        }
        return null;
    }

    /**
     * Takes effect for calls made after it; values already saved under the old file name are not
     * moved.
     */
    public static void setFileName(String fileName) {
        FILE_NAME = fileName;
    }
}
