/*
 * Keeps an in-memory list of remembered accounts and mirrors it to a JSON file through LocalCache.
 * init must run first: it prepares the file and binds the activity. If read permission is held, it
 * then parses the stored JSON array into beans, drops duplicates and sorts newest login first.
 * insertData and editData both replace any equal bean with the given one and call saveData, which
 * re-sorts the shared list and writes a JSON snapshot on a new thread when write permission is
 * held.
 */
package com.player.sdk.manager.local;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.local.LocalUserBean;
import com.player.sdk.model.sdk.InitParams;
import com.player.sdk.utils.DateUtils;
import com.player.sdk.utils.LocalCache;
import com.yanzhenjie.permission.AndPermission;
import com.zt.common.log.GameLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;

/**
 * @ClassName LocalAccountCache
 * @Description: 本地缓存多账户管理类
 */
public class LocalAccountCache {
    private static LocalAccountCache instance;
    private String cacheFileName = "Player_Sdk_LocalCache.txt";
    /**
     * Null until init runs; every init call replaces it with a fresh list, dropping what was held.
     * Being public, outside code can read or change it directly.
     */
    public List<LocalUserBean> localUserBeans;
    private Activity activity;

    public static LocalAccountCache getInstance() {
        synchronized (LocalAccountCache.class) {
            if (instance == null) {
                instance = new LocalAccountCache();
            }
        }
        return instance;
    }

    public final void init(InitParams initParams) {
        try {
            LocalCache.init(cacheFileName);
            // The list is assigned before the permission check, so without read permission it
            // stays empty rather than null and later inserts still add to it.
            localUserBeans = new ArrayList<>();
            activity = initParams.getGameActivity();
            GameLogger.getInstance();
            boolean hasPermissions = AndPermission.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            log("init", "hasPermissions:" + hasPermissions);
            if (hasPermissions) {
                String cacheData = LocalCache.read(cacheFileName);
                log("init", "cacheData length:" + (cacheData == null ? 0 : cacheData.length()));
                // A missing or empty file leaves the list empty; malformed JSON throws and is
                // logged by the catch below, keeping any beans parsed before the failure.
                if (cacheData != null && !TextUtils.isEmpty(cacheData)) {
                    JSONArray jsonArray = new JSONArray(cacheData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LocalUserBean bean = new Gson().fromJson(jsonArray.getString(i), LocalUserBean.class);
                        if (localUserBeans.size() == 0) {
                            localUserBeans.add(bean);
                        } else {
                            // Duplicates are judged by LocalUserBean.equals; the first occurrence
                            // in the file is kept and later equal ones are skipped.
                            if (!localUserBeans.contains(bean)) {
                                localUserBeans.add(bean);
                            }
                        }
                    }
                }
                if (localUserBeans != null && localUserBeans.size() != 0) {
                    //按时间从大到小排序
                    Collections.sort(localUserBeans, new Comparator() {

                        @Override
                        public int compare(Object o1, Object o2) {
                            LocalUserBean t1 = (LocalUserBean) o1;
                            LocalUserBean t2 = (LocalUserBean) o2;
                            // Login times are compared after a DateUtils format and re-parse, so
                            // they are ordered only at the precision that format keeps.
                            Date date1 = DateUtils.parseDate(DateUtils.formatDate(t1.getLoginTime()));
                            Date date2 = DateUtils.parseDate(DateUtils.formatDate(t2.getLoginTime()));
                            // Returning 1 when o1 is earlier puts later logins first: with o1 at
                            // 10:00 and o2 at 11:00 the result is 1, so o2 sorts ahead.
                            if (date1.before(date2)) {
                                return 1;
                            }
                            return -1;

                        }
                    });

                }
                log("init", "LocalUserBeans:" + localUserBeans);
            } else {
                warn("init", "SDK 没有获取到读取本地文件权限(android.permission.READ_EXTERNAL_STORAGE)");
            }
        } catch (Exception e) {
            error(e, "init");
        }
    }

    /**
     * Works as an upsert: every bean equal to the argument is removed, the argument is appended,
     * and the list is saved, so its final position comes from its login time in saveData's sort.
     * If init never created the list, nothing is added but saveData is still called.
     */
    public final void insertData(LocalUserBean localUserBean) {
        try {
            if (localUserBeans != null && localUserBeans.size() > 0) {
                ListIterator<LocalUserBean> listIterator = localUserBeans.listIterator();
                while (listIterator.hasNext()) {
                    LocalUserBean bean = listIterator.next();
                    if (bean.equals(localUserBean)) {
                        // Removing through the ListIterator avoids a
                        // ConcurrentModificationException while scanning.
                        listIterator.remove();
                    }
                }

            }
            if (localUserBeans != null) {
                localUserBeans.add(localUserBean);
            }
            log("insertData", "localUserBeans:" + localUserBeans);
            saveData();

        } catch (Exception e) {
            error(e, "insertData");
        }
    }


    /**
     * Same remove, append and save steps as insertData.
     */
    public final void editData(LocalUserBean localUserBean) {
        try {
            if (localUserBeans != null && localUserBeans.size() > 0) {
                ListIterator<LocalUserBean> listIterator = localUserBeans.listIterator();
                while (listIterator.hasNext()) {
                    LocalUserBean bean = listIterator.next();
                    if (bean.equals(localUserBean)) {
                        listIterator.remove();
                    }
                }
            }
            if (localUserBeans != null) {
                localUserBeans.add(localUserBean);
            }
            log("editData", "localUserBeans:" + localUserBeans);
            saveData();
        } catch (Exception e) {
            error(e, "editData");
        }
    }

    //按时间排序后，在子线程中将列表写入缓存文件
    public final void saveData() {
        try {
            if (localUserBeans != null) {
                //按时间从大到小排序
                Collections.sort(localUserBeans, new Comparator() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        LocalUserBean t1 = (LocalUserBean) o1;
                        LocalUserBean t2 = (LocalUserBean) o2;
                        // 比较的是时间，用时间来作为排序的顺序。
                        //compare()会返回 int 类型的值。需要自己来设置排序的逻辑。
                        Date date1 = DateUtils.parseDate(DateUtils.formatDate(t1.getLoginTime()));
                        Date date2 = DateUtils.parseDate(DateUtils.formatDate(t2.getLoginTime()));
                        if (date1.before(date2)) {
                            return 1;
                        }
                        return -1;
                    }
                });
                // Serialized on the calling thread before the worker starts, so the file receives
                // this snapshot even if the list changes afterwards.
                String data = new Gson().toJson(localUserBeans);
                // Each save starts its own thread, and exceptions thrown inside run are not caught
                // by the surrounding try.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GameLogger.getInstance();
                        // Write permission is checked at save time rather than in init, so it may
                        // be granted later; without it only the in-memory list holds the change.
                        boolean hasPermissions = AndPermission.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        log("writeData", "hasPermissions:" + hasPermissions);
                        if (hasPermissions) {
                            LocalCache.write(cacheFileName, data);
                        } else {
                            warn("writeData", "写入数据失败，没有获取到编写本地文件权限(android.permission.WRITE_EXTERNAL_STORAGE)");
                        }

                    }
                }).start();
            }
        } catch (Exception e) {
            error(e, "writeData");
        }
    }

    /**
     * Static helpers forward to the SdkManager logger, tagged with the calling method name.
     */
    public static void log(String method, Object obj) {
        SdkManager.getInstance().getLogger().log(method, obj);
    }

    public static void warn(String method, String msg) {
        SdkManager.getInstance().getLogger().warn(method, msg);
    }

    public static void error(Throwable error, String method) {
        SdkManager.getInstance().getLogger().error(error, method);
    }


}
