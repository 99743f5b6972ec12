package com.taldenor.data.report.gdt;

import android.app.Application;
import android.util.Log;

import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

/**
 * 描述：腾讯广点通 DMP (GDTAction) 用户行为上报管理
 */
public class GdtDmpManager {

    private static final String TAG = "GdtDmpManager";

    private static GdtDmpManager instance;

    private boolean oldUser;

    private boolean autoActive;

    private String outerActionId;

    public static GdtDmpManager getInstance() {
        if (instance == null) {
            synchronized (GdtDmpManager.class) {
                if (instance == null) {
                    instance = new GdtDmpManager();
                }
            }
        }
        return instance;
    }

    public void setOldUser(boolean oldUser) {
        this.oldUser = oldUser;
    }

    public void setAutoActive(boolean autoActive) {
        this.autoActive = autoActive;
    }

    public void setOuterActionId(String outerActionId) {
        this.outerActionId = outerActionId;
    }

    /**
     * 初始化，autoActive 且非老用户时上报激活 (START_APP)
     */
    public void init(Application application, String userActionSetId, String appSecretKey) {
        GDTAction.init(application, userActionSetId, appSecretKey);
        if (autoActive && !oldUser) {
            logAction("START_APP");
        }
    }

    /**
     * 注册
     */
    public void Register() {
        logAction("REGISTER");
    }

    private void logAction(String actionType) {
        try {
            GDTAction.logAction(actionType, outerActionId == null ? null : new JSONObject().put("outerActionId", outerActionId));
        } catch (Exception e) {
            Log.e(TAG, actionType, e);
        }
    }
}
