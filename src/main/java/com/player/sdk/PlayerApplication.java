/*
 * Runs the SDK's process-wide setup from attachBaseContext rather than onCreate, the earliest
 * point the application object offers. initApplication turns SDK logging on or off from a manifest
 * meta-data flag, prepares the network and shared-preferences helpers, and stores the meta-data
 * bundle on SdkManager. It starts the Gdt and Tt data reporters only when their own meta-data
 * flags are set. The Tt reporter answers through a listener whose JSON result fills
 * SdkManager.deceiveParams. The static log, warn and error helpers fetch SdkManager's logger on
 * each call.
 */
package com.player.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taldenor.base.utils.logger.Logger;
import com.taldenor.data.report.gdt.GdtDmpManager;
import com.taldenor.data.report.tt.TtAppLogManager;
import com.taldenor.data.report.tt.TtApplication;
import com.taldenor.data.report.tt.impl.ISupportListener;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.DeceiveParams;
import com.player.sdk.utils.NetWorkUtils;
import com.player.sdk.utils.SharedPreferencesUtils;

import org.json.JSONObject;

/**
 * 游戏Application .
 *
 */
public class PlayerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached first, because getPackageManager and getPackageName on
        // the application go through it.
        super.attachBaseContext(base);
        initApplication(this, base);
    }


    /**
     * 初始化数据通用.
     */
    public static void initApplication(Application application, Context context) {
        Log.d(SdkManager.TAG, "init");
        try {
            SdkManager manager = SdkManager.getInstance();
            // 根据meta-data中的开关初始化日志
            try {
                // Meta-data is read here once for the logger switch and again below for the
                // reporters; a failure in this block is logged and setup continues.
                ApplicationInfo loggerInfo = application.getPackageManager()
                        .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                if (loggerInfo != null) {
                    Bundle metaData = loggerInfo.metaData;
                    manager.log("init", "data:" + metaData);
                    if (metaData != null) {
                        // Bundle.getBoolean yields false when the key is absent, so logging stays
                        // off unless the manifest sets it to true.
                        manager.logEnabled = metaData.getBoolean("SlD");
                    }
                }
                // An existing logger is kept; a new one is made only when none has been set,
                // before the static Logger.init applies the tag and switch.
                if (manager.logger == null) {
                    manager.logger = new Logger();
                }
                Logger.init(SdkManager.TAG, manager.logEnabled);
                manager.log("initLogger", manager.logEnabled ? "开启SDK日志" : "关闭SDK日志");
            } catch (Exception e) {
                manager.error(e, "initLogger");
            }
            log("init", "application : " + application + "\nContext : " + context);
            NetWorkUtils.getInstance().initContext(context);
            SharedPreferencesUtils.setFileName("PlayerShare.txt");
            ApplicationInfo data = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (data != null) {
                Bundle bundle = data.metaData;
                log("init", "data:" + bundle);
                if (bundle != null) {
                    // The whole bundle is kept on SdkManager, not only the keys read below.
                    SdkManager.getInstance().metaData = bundle;
                    log("initGdt", "初始化-->腾讯广点通DMP数据上报");
                    // Gdt and Tt setup each sit in their own try, so a failure in one is logged
                    // and the other still runs.
                    try {
                        if (bundle.getBoolean("Gdt")) {
                            String userActionSetId = bundle.getString("Gdt_UserActionSetId");
                            String appSecretKey = bundle.getString("Gdt_AppSecretKey");
                            // These three settings are applied on the manager before init receives
                            // the id and key from meta-data; a missing key gives null for that
                            // string.
                            GdtDmpManager.getInstance().setOldUser(false);
                            GdtDmpManager.getInstance().setAutoActive(true);
                            GdtDmpManager.getInstance().setOuterActionId(null);
                            GdtDmpManager.getInstance().init(application, userActionSetId, appSecretKey);
                        }
                    } catch (Exception e) {
                        error(e, "initGdt");
                    }
                    log("initTt", "初始化-->头条数据上报");
                    try {
                        if (bundle.getBoolean("TT")) {
                            boolean debug = bundle.getBoolean("AppLog_Debug");
                            // getInt gives 0 for a missing AppLog_Aid, and getBoolean gives false
                            // for a missing AppLog_Debug.
                            int aid = bundle.getInt("AppLog_Aid");
                            String gameName = bundle.getString("Game_Name");
                            String channel = bundle.getString("channel");
                            TtAppLogManager.getInstance()
                                    .init(application, gameName, channel, aid, debug, new ISupportListener() {
                                @Override
                                public final void result(String result) {
                                    PlayerApplication.log("initTt", "data:" + result);
                                    // A null or empty result is ignored, leaving deceiveParams as
                                    // it was; malformed JSON is caught and logged.
                                    if (result != null && !TextUtils.isEmpty(result)) {
                                        try {
                                            DeceiveParams params = new DeceiveParams();
                                            JSONObject object = new JSONObject(result);
                                            // optString does not throw on a missing key, so a
                                            // result carrying any subset of the four ids is
                                            // accepted.
                                            params.oaId = object.optString("OAid");
                                            params.aaId = object.optString("AAid");
                                            params.vaId = object.optString("VAid");
                                            params.udid = object.optString("UDid");
                                            SdkManager.getInstance().deceiveParams = params;
                                        } catch (Exception e) {
                                            PlayerApplication.error(e, "result");
                                        }
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        error(e, "initTt");
                    }
                }
            }
        } catch (Exception e) {
            error(e, "init");
        }
        // This call sits outside every try, so it runs even when the setup above failed part way.
        TtApplication.initOAid(context);
    }

    /**
     * 打印相关日志的方法
     *
     * @param name 发生位置
     * @param data 内容
     */
    public static void log(String name, Object data) {
        SdkManager.getInstance().getLogger().log(name, data);
    }

    /**
     * 打印相关日志的方法
     *
     * @param name 发生位置
     * @param data 内容
     */
    public static void warn(String name, String data) {
        SdkManager.getInstance().getLogger().warn(name, data);
    }

    /**
     * 打印相关日志的方法
     *
     * @param e    异常
     * @param name 发生位置
     */
    public static void error(Throwable e, String name) {
        SdkManager.getInstance().getLogger().error(e, name);
    }

}
