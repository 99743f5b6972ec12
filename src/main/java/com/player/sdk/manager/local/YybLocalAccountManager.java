/*
 * Manages a list of remembered accounts for one app, backed by its own JSON cache file through
 * LocalCache. init must run first. With read permission it loads the file, keeps only beans whose
 * appId matches the InitParams appId, removes duplicates and sorts newest login first. It then
 * imports one username and password from an older cache file that is RSA-encrypted and
 * Base64-encoded. insertData, editData and deleteData change the shared list and call the private
 * saveData, which re-sorts it and writes a JSON snapshot on a background thread when write
 * permission is held.
 */
package com.player.sdk.manager.local;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.player.sdk.manager.core.SdkManager;
import com.player.sdk.model.local.LocalUserBean;
import com.player.sdk.model.sdk.InitParams;
import com.player.sdk.utils.AssetsUtils;
import com.player.sdk.utils.DateUtils;
import com.player.sdk.utils.LocalCache;
import com.player.sdk.utils.RsaUtils;
import com.yanzhenjie.permission.AndPermission;
import com.zt.common.log.GameLogger;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName YybLocalAccountManager
 * @Description: 本地缓存多账户管理类
 */
public class YybLocalAccountManager {
    private static YybLocalAccountManager instance;
    private String cacheFileName = "Player_Yyb_Sdk_LocalCache.txt";
    /**
     * Null until init runs; each init replaces it with a new list. getLocalUserBeans hands out
     * this same object, so callers see later changes.
     */
    private List<LocalUserBean> localUserBeans;
    private Activity activity;

    public static YybLocalAccountManager getInstance() {
        synchronized (YybLocalAccountManager.class) {
            if (instance == null) {
                instance = new YybLocalAccountManager();
            }
        }
        return instance;
    }

    public void init(InitParams initParams) {
        try {
            LocalCache.init(cacheFileName);
            // Assigned before the permission check, so a missing read permission leaves an empty
            // list, not null.
            localUserBeans = new ArrayList<>();
            activity = initParams.getGameActivity();
            GameLogger.getInstance();
            boolean hasPermissions = AndPermission.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            log("init", "hasPermissions:" + hasPermissions);
            if (hasPermissions) {
                // The key comes from an asset via AssetsUtils and is used only to decrypt the
                // older file below; a null key skips that import.
                PublicKey publicKey = RsaUtils.getInstance().loadPublicKey(AssetsUtils.getInstance().getApiSecretKey(initParams.getGameActivity()));
                String cacheData = LocalCache.read(cacheFileName);
                log("init", "cacheData:" + cacheData);
                if (cacheData != null && !TextUtils.isEmpty(cacheData)) {
                    JSONArray jsonArray = new JSONArray(cacheData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LocalUserBean bean = new Gson().fromJson(jsonArray.getString(i), LocalUserBean.class);
                        // Beans of other appIds are skipped, and because saveData writes back only
                        // this list, they are absent from the file after the next save. equals is
                        // called on the stored appId, so a bean without one throws and the catch
                        // ends loading at that point.
                        if (bean.getAppId().equals(initParams.getAppId())) {
                            if (localUserBeans.size() == 0) {
                                localUserBeans.add(bean);
                            } else {
                                // Duplicates are judged by LocalUserBean.equals; the first one
                                // read is kept.
                                if (!localUserBeans.contains(bean)) {
                                    localUserBeans.add(bean);
                                }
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
                            Date date1 = DateUtils.parseDate(DateUtils.formatDate(t1.getLoginTime()));
                            Date date2 = DateUtils.parseDate(DateUtils.formatDate(t2.getLoginTime()));
                            // Returning 1 when o1 is earlier sorts later logins first: o1 at 09:00
                            // and o2 at 12:00 gives 1, so o2 leads.
                            if (date1.before(date2)) {
                                return 1;
                            }
                            return -1;

                        }
                    });

                }
                log("init", "LocalUserBeans:" + localUserBeans);

                // 适配旧版本冰果SDK
                String cacheAccoutData = LocalCache.read("YYBSwitchPT.txt");
                log("init", "适配旧版冰果SDK-->cacheData:" + cacheAccoutData);
                if (cacheAccoutData != null && !TextUtils.isEmpty(cacheAccoutData)) {
                    if (publicKey != null) {
                        // The file text is RSA-decrypted with the public key, the result is
                        // treated as a Base64 string and decoded, and that text must be a JSON
                        // object with user and pwd fields.
                        byte[] decrypted = RsaUtils.getInstance().decryptByPublicKey(cacheAccoutData.getBytes(), publicKey);
                        String decodeBase64 = new String(Base64.decode(new String(decrypted), Base64.DEFAULT));
                        log("init", "适配旧版冰果SDK-->result length:" + decodeBase64.length());
                        JSONObject jSONObject = new JSONObject(decodeBase64);
                        String userName = jSONObject.optString("user");
                        String password = jSONObject.optString("pwd");
                        // Both fields must be non-empty; optString yields an empty string for a
                        // missing key, so an absent field skips the import. The new bean carries
                        // only username and password, with no appId or login time set.
                        if (userName != null && password != null && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                            LocalUserBean localUserBean = new LocalUserBean();
                            localUserBean.setUsername(userName);
                            localUserBean.setPassword(password);
                            if (localUserBeans.size() == 0) {
                                localUserBeans.add(localUserBean);
                            } else {
                                // Added only if no equal bean is already present, again per
                                // LocalUserBean.equals.
                                if (!localUserBeans.contains(localUserBean)) {
                                    localUserBeans.add(localUserBean);
                                }
                            }

                        }
                        log("init", "适配旧版冰果SDK-->LocalUserBeans:" + localUserBeans);
                    }
                }

            } else {
                warn("init", "SDK 没有获取到读取本地文件权限(android.permission.READ_EXTERNAL_STORAGE)");
            }
        } catch (Exception e) {
            error(e, "init");
        }
    }

    /**
     * Upsert: removes every bean equal to the argument, appends the argument, then saves;
     * saveData's sort decides its final position by login time. Before init the list is null, so
     * nothing is added though saveData still runs.
     */
    public void insertData(LocalUserBean localUserBean) {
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
            log("insertData", "localUserBeans:" + localUserBeans);
            saveData();

        } catch (Exception e) {
            error(e, "insertData");
        }
    }

    /**
     * Removes every equal bean and saves even when nothing matched, so the file is rewritten from
     * the current list either way.
     */
    public void deleteData(LocalUserBean localUserBean) {
        try {
            if (localUserBeans != null && localUserBeans.size() > 0) {
                ListIterator<LocalUserBean> listIterator = localUserBeans.listIterator();
                while (listIterator.hasNext()) {
                    LocalUserBean bean = listIterator.next();
                    if (bean.equals(localUserBean)) {
                        listIterator.remove();
                    }
                }
                log("deleteData", "localUserBeans:" + localUserBeans);
            }
            saveData();
        } catch (Exception e) {

            error(e, "deleteData");
        }
    }

    /**
     * Same steps as insertData: remove equal beans, append the argument, save.
     */
    public void editData(LocalUserBean localUserBean) {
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
    private void saveData() {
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

                // Serialized before the thread starts, so the worker writes a fixed snapshot even
                // if the list changes meanwhile.
                String data = new Gson().toJson(localUserBeans);
                // A new thread per save; exceptions inside run escape the surrounding try.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GameLogger.getInstance();
                        // Write permission is checked on each save, so a later grant takes effect;
                        // without it the change stays only in memory.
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
     * Returns the live list, not a copy; it is null before init.
     */
    public List<LocalUserBean> getLocalUserBeans() {
        return localUserBeans;
    }

    /**
     * Forward to the SdkManager logger, tagged with the calling method name.
     */
    public void log(String method, Object obj) {
        SdkManager.getInstance().getLogger().log(method, obj);
    }

    public void warn(String method, String msg) {
        SdkManager.getInstance().getLogger().warn(method, msg);
    }

    public void error(Throwable error, String method) {
        SdkManager.getInstance().getLogger().error(error, method);
    }


}
