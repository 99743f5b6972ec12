/*
 * Collects device identifiers for the SDK: telephony device IDs and IMEIs, the Wi-Fi MAC address,
 * brand and model, the Android ID, SIM phone numbers and the host app's version code. Many lookups
 * depend on the API level and on READ_PHONE_STATE. Several call TelephonyManager and
 * SubscriptionManager methods through reflection, using the method-name constants held in static
 * fields. getDeviceID falls back to getImei, which joins entries gathered by getPhoneImeiState;
 * getPhoneNum builds on the slot helpers getSimStateBySlotIdx, getSubIdBySlotId and
 * getSimByMethod.
 */
package com.player.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.player.sdk.manager.core.SdkManager;
import com.yanzhenjie.permission.AndPermission;
import com.zt.common.log.GameLogger;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 获取设备信息工具类
 */
public class DeviceUtils {

    private static DeviceUtils instance = null;
    /**
     * Method names looked up by reflection on TelephonyManager.
     */
    private static final String SIM_STATE = "getSimState";
    private static final String SIM_IMEI = "getImei";
    private static final String SIM_DEVICEID = "getDeviceId";
    private static final String SIM_LINE_NUMBER = "getLine1Number";

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized DeviceUtils getInstance() {
        if (instance == null) {
            instance = new DeviceUtils();
        }
        return instance;
    }

    /**
     * 获取Android设备标识属性
     */
    @SuppressLint("HardwareIds")
    public String getDeviceID(Context context) {
        String DeviceID = null;
        // The TelephonyManager device ID is read directly only below Android Q. From Q on, the
        // IMEI fallback also returns "", so the method returns null there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From M on, the runtime permission must be granted before the call; below M no
                // check is made before calling getDeviceId.
                if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    DeviceID = (telephonyManager != null) ? telephonyManager.getDeviceId() : null;
                }
            } else {
                DeviceID = (telephonyManager != null) ? telephonyManager.getDeviceId() : null;
            }
        }
        // Fallback: take the first non-empty piece of the underscore-joined IMEI string. For
        // example, "A_B_C" yields A, and "_B_C" yields B because the empty first piece is skipped.
        if (DeviceID == null || TextUtils.isEmpty(DeviceID)) {
            String imei = getImei(context);
            log("getDeviceID", "imei : " + imei);
            if (imei != null && !TextUtils.isEmpty(imei)) {
                String[] imeiArr = imei.split("_");
                for (String s : imeiArr) {
                    if (s != null && !TextUtils.isEmpty(s)) {
                        if (DeviceID == null || TextUtils.isEmpty(DeviceID)) {
                            DeviceID = s;
                        }
                    }
                }
            }

        }
        return DeviceID;
    }

    /**
     * 获取IMEI
     *
     * @param context 上下文
     * @return string
     */
    public String getImei(Context context) {
        // Returns "" unless the API is below Q, READ_PHONE_STATE is held and at least three
        // distinct IDs were collected.
        String imeiStr = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            GameLogger.init();
            if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                List<String> imeiState = getPhoneImeiState(context);
                log("getImei", "imeiState : " + imeiState);
                if (imeiState != null && imeiState.size() >= 3) {
                    String[] imeiArr = new String[3];
                    for (int i = 0; i < imeiArr.length; i++) {
                        imeiArr[i] = imeiState.get(i);
                    }
                    // Only the first three list entries are joined, so [a, b, c, d] becomes
                    // "a_b_c" and later entries are dropped.
                    imeiStr = imeiArr[0] + "_" + imeiArr[1] + "_" + imeiArr[2];
                }
            }
        }
        return imeiStr;
    }

    /**
     * 获取IMEi
     *
     * @param context 上下文
     * @return imei
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private List<String> getPhoneImeiState(Context context) {
        // Builds an ordered list of distinct, non-empty IDs: first the plain device ID, then
        // getImei for slots 0 and 1, then getDeviceId for slots 0, 2, 1 and 3. contains skips
        // repeats, so each value keeps the position where it first appeared.
        List<String> imeiList = new ArrayList<>();
        GameLogger.init();
        if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && !TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                imeiList.add(telephonyManager.getDeviceId());
            }
            // Each reflective block has its own try. A failure in the getImei(int) probes
            // therefore still lets the getDeviceId(int) probes run, and values added before a
            // failure are kept.
            try {
                Class<?> clazz = null;
                if (telephonyManager != null) {
                    clazz = telephonyManager.getClass();
                }
                Method getImeiMethod = null;
                if (clazz != null) {
                    getImeiMethod = clazz.getDeclaredMethod(SIM_IMEI, int.class);
                }
                // Objects.toString turns a null return into "", which the following check then
                // skips.
                String imei_0 = Objects.toString(getImeiMethod.invoke(telephonyManager, 0), "");
                if (!"".equals(imei_0) && !imeiList.contains(imei_0)) {
                    imeiList.add(imei_0);
                }
                String imei_1 = Objects.toString(getImeiMethod.invoke(telephonyManager, 1), "");
                if (!"".equals(imei_1) && !imeiList.contains(imei_1)) {
                    imeiList.add(imei_1);
                }
            } catch (Exception e) {
                error(e, "getPhoneImeiState");
            }
            try {
                // The probe order 0, 2, 1, 3 decides list positions, and so decides which three
                // IDs getImei joins.
                Method getDeviceIdMethod = telephonyManager.getClass().getDeclaredMethod(SIM_DEVICEID, int.class);
                String deviceId_0 = Objects.toString(getDeviceIdMethod.invoke(telephonyManager, 0), "");
                if (!"".equals(deviceId_0) && !imeiList.contains(deviceId_0)) {
                    imeiList.add(deviceId_0);
                }
                String deviceId_2 = Objects.toString(getDeviceIdMethod.invoke(telephonyManager, 2), "");
                if (!"".equals(deviceId_2) && !imeiList.contains(deviceId_2)) {
                    imeiList.add(deviceId_2);
                }
                String deviceId_1 = Objects.toString(getDeviceIdMethod.invoke(telephonyManager, 1), "");
                if (!"".equals(deviceId_1) && !imeiList.contains(deviceId_1)) {
                    imeiList.add(deviceId_1);
                }
                String deviceId_3 = Objects.toString(getDeviceIdMethod.invoke(telephonyManager, 3), "");
                if (!"".equals(deviceId_3) && !imeiList.contains(deviceId_3)) {
                    imeiList.add(deviceId_3);
                }
            } catch (Exception e) {
                error(e, "getPhoneImeiState");
            }
        }
        return imeiList;
    }

    /**
     * 获取mac地址
     */
    @SuppressLint("HardwareIds")
    public String getMac(Context context) {
        // Returns "" when the Wi-Fi service or its connection info is unavailable. Otherwise it
        // returns the reported address, unless that address is null, empty or equal to
        // defaultMacAddress; in that case the file-based getMac() is used.
        String macAddress = "";
        String defaultMacAddress = "02:00:00:00:00:00";
        WifiManager wifiManager = (WifiManager) context
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        if (wifiInfo != null) {
            if (wifiInfo.getMacAddress() == null || TextUtils.isEmpty(wifiInfo.getMacAddress()) || wifiInfo.getMacAddress().equals(defaultMacAddress)) {
                macAddress = getMac();
            } else {
                macAddress = wifiInfo.getMacAddress();
            }
        }
        return macAddress;
    }

    /**
     * Reads the first line of the wlan0 address through a cat process. If that yields nothing, it
     * reads the whole eth0 address file instead. Any exception is logged, and whatever macSerial
     * holds at that point, possibly "", is returned.
     */
    private String getMac() {
        String macSerial = "";
        String str = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // The loop stops at the first line read or at end of stream; only the first line is
            // used.
            while (str != null) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            // The reader and the process are released before the eth0 fallback is tried.
            input.close();
            pp.destroy();
            // This branch returns the address, the first 17 characters of the file, in upper case;
            // the wlan0 result is trimmed and keeps its case.
            if ("".equals(macSerial)) {
                String strMac = "/sys/class/net/eth0/address";
                FileReader fr = new FileReader(strMac);
                StringBuilder content = new StringBuilder();
                char[] buf = new char[4096];
                // read returns -1 at end of file, so every chunk of up to 4096 characters is
                // appended until then.
                for (int n = fr.read(buf); n >= 0; n = fr.read(buf)) {
                    content.append(buf, 0, n);
                }
                String fileContent = content.toString();
                fr.close();
                // Content shorter than 17 characters makes substring throw; the catch below logs
                // it and "" is returned.
                return fileContent.toUpperCase().substring(0, 17);
            }

        } catch (Exception e) {
            error(e, "getMac");
        }
        return macSerial;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (!TextUtils.isEmpty(androidId)) {
                androidId = androidId.toLowerCase();
            }
        } catch (Exception e) {
            error(e, "getAndroidId");
        }
        return androidId;
    }

    @SuppressLint({"HardwareIds", "PrivateApi", "MissingPermission"})
    public String readPhoneNumber(Context context) {
        String phones = "";
        try {
            boolean isDoubleCard = false;
            List<String> phoneList = new ArrayList<>(); // 获取号码列表
            List<Integer> subscriptionIdList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sm = SubscriptionManager.from(context);
                if (sm != null) {
                    List<SubscriptionInfo> subscriptionList = sm.getActiveSubscriptionInfoList();
                    if (subscriptionList != null && subscriptionList.size() != 0) {
                        // The list is non-empty here, so true means two or more subscriptions.
                        isDoubleCard = !(subscriptionList.size() == 1);
                        for (SubscriptionInfo record : subscriptionList) {
                            String number = record.getNumber();
                            int subscriptionId = record.getSubscriptionId();
                            // Null numbers are added here and skipped later in the join loop.
                            phoneList.add(number);
                            subscriptionIdList.add(subscriptionId);
                        }
                    }
                }
            } else {
                Uri uri = Uri.parse("content://telephony/siminfo");
                ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                if (contentResolver != null) {
                    Cursor cursor = contentResolver.query(uri
                            , new String[]{"_id", "sim_id", "icc_id", "display_name", "number"}, "0=0", new String[]{}, null);
                    if (cursor != null) {
                        int count = 0;
                        while (cursor.moveToNext()) {
                            count++;
                            String number = cursor.getString(cursor.getColumnIndex("number"));
                            int subscriptionId = cursor.getInt(cursor.getColumnIndex("sim_id"));
                            phoneList.add(number);
                            subscriptionIdList.add(subscriptionId);
                        }
                        // A count of 0 also sets isDoubleCard, which later yields two padding
                        // entries if no number was found.
                        isDoubleCard = !(count == 1);
                        cursor.close();
                    }
                }
            }
            // 兼容
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String lineNumber = telephonyManager.getLine1Number();
                // A line-1 number is added only if it is non-empty and not already in the list.
                if (!phoneList.contains(lineNumber)) {
                    if (lineNumber != null && !TextUtils.isEmpty(lineNumber)) {
                        phoneList.add(lineNumber);
                    }
                }
            }
            // 兼容
            for (int i : subscriptionIdList) {
                String phoneNumber = "";
                Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    Method getNumberMethod = clazz.getMethod(SIM_LINE_NUMBER, int.class);
                    phoneNumber = (String) getNumberMethod.invoke(telephonyManager, i);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                    Method getNumberMethod = clazz.getMethod(SIM_LINE_NUMBER, long.class);
                    phoneNumber = (String) getNumberMethod.invoke(telephonyManager, (long) i);
                }
                if (!phoneList.contains(phoneNumber)) {
                    if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
                        phoneList.add(phoneNumber);
                    }
                }
            }
            for (String number : phoneList) {
                if (number == null) {
                    continue;
                }
                // Numbers starting with "+" and longer than 11 characters keep their last 11
                // characters, e.g. "+1234567890123" becomes "34567890123". Other numbers are kept
                // as they are.
                if (number.startsWith("+") && number.length() > 11) {
                    number = number.substring(number.length() - 11, number.length());
                }
                if ("".equals(phones)) {
                    phones = number;
                } else {
                    phones += "-" + number;
                }
            }
            // Dual-SIM padding: a lone number gets "-10000000000" appended, and an empty result
            // becomes two padding entries. A result containing "-" is left alone when split gives
            // two or more parts.
            if (isDoubleCard) {
                if (phones.contains("-")) {
                    String[] tmp = phones.split("-");
                    if (tmp.length < 2) {
                        phones += "-10000000000";
                    }
                } else {
                    if ("".equals(phones)) {
                        phones = "10000000000-10000000000";
                    } else {
                        phones += "-10000000000";
                    }
                }
            } else {
                // With one SIM, only an empty result is replaced, and it gets a single padding
                // entry.
                if ("".equals(phones)) {
                    phones = "10000000000";
                }
            }
        } catch (Exception e) {
            // Any exception lands here, and phones is returned as built so far; this is "" if the
            // failure came before the join.
            error(e, "readPhoneNumber");
        }
        return phones;
    }

    /**
     * 读取原来默认方式，作为兼容
     *
     * @param context 上下文
     * @return phones
     */
    @Deprecated
    @SuppressLint({"HardwareIds", "PrivateApi", "MissingPermission"})
    public String getPhoneNum(Context context) {
        // Puts the line-1 number first, then the slot 0 and slot 1 numbers found through the
        // subscription-based getLine1Number. Numbers are trimmed as in readPhoneNumber, joined
        // with "..." and skipped for slots that getSimStateBySlotIdx reports as empty.
        List<String> phoneList = new ArrayList<>();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // The line-1 number is added whenever it is non-null, even if it is empty, and
                // without a duplicate check.
                if (telephonyManager.getLine1Number() != null) {
                    String lineNumber = telephonyManager.getLine1Number();
                    if (lineNumber.startsWith("+") && lineNumber.length() > 11) {
                        lineNumber = lineNumber.substring(lineNumber.length() - 11, lineNumber.length());
                    }
                    phoneList.add(lineNumber);
                }
                if (getSimStateBySlotIdx(context, 0)) {
                    String ph1 = Objects.toString(getSimByMethod(context, SIM_LINE_NUMBER, getSubIdBySlotId(context, 0)), "");
                    if (!"".equals(ph1)) {
                        if (ph1.startsWith("+") && ph1.length() > 11) {
                            ph1 = ph1.substring(ph1.length() - 11, ph1.length());
                        }
                        if (phoneList.size() > 0) {
                            if (!phoneList.contains(ph1)) {
                                phoneList.add(ph1);
                            }
                        } else {
                            phoneList.add(ph1);
                        }
                    }
                }
                if (getSimStateBySlotIdx(context, 1)) {
                    String ph2 = Objects.toString(getSimByMethod(context, SIM_LINE_NUMBER, getSubIdBySlotId(context, 1)), "");
                    if (!"".equals(ph2)) {
                        if (ph2.startsWith("+") && ph2.length() > 11) {
                            ph2 = ph2.substring(ph2.length() - 11, ph2.length());
                        }
                        if (phoneList.size() > 0) {
                            if (!phoneList.contains(ph2)) {
                                phoneList.add(ph2);
                            }
                        } else {
                            phoneList.add(ph2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            error(e, "getPhoneNum");
        }
        // An empty list gives "". Otherwise entries are joined in order, so [a, b] becomes
        // "a...b".
        if (phoneList.size() > 0) {
            String phones = "";
            for (String phone : phoneList) {
                if ("".equals(phones)) {
                    phones = phone;
                } else {
                    phones += "..." + phone;
                }
            }
            return phones;
        }
        return "";
    }

    @Deprecated
    @SuppressLint({"WrongConstant", "NewApi"})
    private int getSubIdBySlotId(Context context, int slotId) {
        SubscriptionManager subManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

        try {
            Class<?> localClass = Class.forName(subManager.getClass().getName());
            Method getSubIdMethod = localClass.getMethod("getSubId", int.class);
            Object result = getSubIdMethod.invoke(subManager, slotId);
            if (result == null) {
                return -1;
            }
            log("getSubIdBySlotId", "slotId:" + slotId + ";" + ((int[]) result)[0]);
            return ((int[]) result)[0];
        } catch (Exception e) {
            error(e, "getSubIdBySlotId");
            return -1;
        }
    }

    @Deprecated
    private boolean getSimStateBySlotIdx(Context context, int slotId) {
        Object result = getSimByMethod(context, SIM_STATE, slotId);
        if (result != null) {
            int simState = Integer.parseInt(result.toString());
            return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN;
        } else {
            return false;
        }
    }

    @Deprecated
    private Object getSimByMethod(Context context, String methodName, int id) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName(telephonyManager.getClass().getName());
            Method method = c.getMethod(methodName, int.class);
            return method.invoke(telephonyManager, id);
        } catch (Exception e) {
            error(e, "getSimByMethod");
            return null;
        }
    }

    /**
     * 获取游戏版本号
     *
     * @param context 上下文
     * @return code
     */
    public Integer getGameVersionCode(Activity context) {
        PackageInfo info;
        PackageManager manager = context.getPackageManager();
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            error(e, "getGameVersionCode");
            return -1;
        }
        return info.versionCode;
    }

    /**
     * Instance logging helpers that forward to the SDK manager's logger; warn also goes through
     * logInfo.
     */
    public void log(String tag, Object message) {
        SdkManager.getInstance().getLogger().logInfo(tag, message);
    }

    public void warn(String tag, String message) {
        SdkManager.getInstance().getLogger().logInfo(tag, message);
    }

    public void error(Throwable throwable, String tag) {
        SdkManager.getInstance().getLogger().logError(throwable, tag);
    }
}
