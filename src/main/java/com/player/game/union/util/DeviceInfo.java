/*
 * Collects install and handset identifiers: manifest meta-data values, a channel string carried in
 * the APK's META-INF entry names, and a map of MEID and IMEI values. getDeviceIds picks a path by
 * API level, and only on API 21 to 28 does it call getImeiList, which gathers IDs through
 * reflective TelephonyManager calls. Failures are logged through GameUnionSdk's logger and turned
 * into null, "0" or a partly filled map instead of being thrown.
 */
package com.player.game.union.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.player.game.union.core.GameUnionSdk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceInfo {
	private static DeviceInfo instance;
	public static DeviceInfo getInstance(){
		synchronized(DeviceInfo.class){
	        if(instance == null){
	        	instance = new DeviceInfo();
	        }
        }
	    return instance;
	}


	/**
	 * Values of any type come back as text by appending "", so an integer meta-data value 5
	 * returns "5". A missing key or any lookup failure returns null.
	 */
	public static String getMetaData(Context context, String metaKey) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if ((appInfo != null) && (appInfo.metaData != null) && (appInfo.metaData.containsKey(metaKey)))  {
				return appInfo.metaData.get(metaKey)+"";
			}
			Log.i(GameUnionSdk.TAG, "The meta-data key is not exists."+metaKey);
		} catch (Exception e) {
			logError(e, "getMetaData");
		}
		return null;
	}

	// The channel is taken from the first "META-INF/<metaName>..." entry of the APK: everything after its first underscore.
	public static String getLogicChannel(Context context, String metaName) {
		ZipFile zf = null;
		String logicChannel = null;
		// sourceDir is the path of the installed APK, which ZipFile opens so its entry names can
		// be scanned.
		String apkPath = context.getApplicationInfo().sourceDir;
		String startStr = "META-INF/" + metaName;
		try {
			zf = new ZipFile(apkPath);
			Enumeration<?> zipEnum = zf.entries();
			while (zipEnum.hasMoreElements()) {
				ZipEntry tempEntry = (ZipEntry) zipEnum.nextElement();
				String name = tempEntry.getName();
				// The first matching entry in the zip's own order wins.
				if (name.startsWith(startStr)) {
					logicChannel = name;
					break;
				}
			}

			// With metaName "channel" and entry "META-INF/channel_abc_1", the first split piece is
			// "META-INF/channel", so the result is "abc_1". An entry with no underscore, or only a
			// trailing one, splits to length 1 and gives "0".
			if ((!TextUtils.isEmpty(logicChannel)) && (logicChannel != null)) {
				String[] tempLc = logicChannel.split("_");
				if (tempLc.length >= 2) {
					logicChannel = logicChannel.substring(tempLc[0].length() + 1);
				} else {
					logicChannel = "0";
				}
			} else {
				logicChannel = "0";
			}
		} catch (Exception e) {
			logError(e, "getLogicChannel");
			logicChannel = "0";
		} finally {
			// The zip is closed even after a failure. A close error is only logged, and the
			// channel already computed is still returned.
			try {
				if (zf != null)
					zf.close();
			} catch (Exception e) {
			    logError(e, "getLogicChannel");
			}
		}
		return logicChannel;
	}

	public static Map getDeviceIds(Context context) {
		// From API 29 (Q) on, all four keys get the same fixed zero string and TelephonyManager is
		// not touched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			Map map = new HashMap();
			map.put("meid", "00000000000");
			map.put("imei1", "00000000000");
			map.put("imei2", "00000000000");
			map.put("imei3", "00000000000");
			return map;
		}else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			// Below API 21 a single getDeviceId value fills all four keys, so they are always
			// equal and may be null.
			TelephonyManager telephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceid = telephonyMgr.getDeviceId();
			Log.i(GameUnionSdk.TAG, "deviceid= "+deviceid);
			Map map = new HashMap();
			map.put("meid", deviceid);
			map.put("imei1", deviceid);
			map.put("imei2", deviceid);
			map.put("imei3", deviceid);
			return map;
		}else{
			Map map = new HashMap();
			context.getSystemService(Context.TELEPHONY_SERVICE);

			try{
				// android.os.SystemProperties is not in the public SDK, so get(key, default) is
				// reached by reflection; with a default of "", an unset property returns "".
				Class clazz = Class.forName("android.os.SystemProperties");
				Method m = clazz.getMethod("get", new Class[] { String.class, String.class });
				m.invoke(null, new Object[] { "ril.gsm.imei", "" });
				String meid = (String)m.invoke(null, new Object[] { "ril.cdma.meid", "" });
				// An empty MEID is stored as null rather than as "".
				if ((meid == null) || (meid.equals(""))) {
					meid = null;
				}
				map.put("meid", meid);
				// Up to three IDs are copied in list order, and slots with no ID stay null. As a
				// result imei1 and imei2 may be null, while an empty imei3 is padded to fifteen
				// zeros.
				List imeiList = getImeiList(context);
				String[] mImei = new String[3];
				for (int i = 0; i < imeiList.size() && i < mImei.length; i++) {
					mImei[i] = ((String)imeiList.get(i));
				}
				map.put("imei1", mImei[0]);
				map.put("imei2", mImei[1]);
				if ((mImei[2] == null) || (mImei[2].equals(""))) {
					mImei[2] = "000000000000000";
				}
				map.put("imei3", mImei[2]);
			} catch (Exception e) {
				logError(e, "createIMEI");
			}

			return map;
		}
	}

	@SuppressLint({"HardwareIds", "MissingPermission"})
	private static List<String> getImeiList(Context ctx)
	{
		// The list keeps insertion order and skips duplicates, and null or "" results from the
		// reflective calls are dropped, so an ID reported by several calls appears once.
		List imeiList = new ArrayList();
		TelephonyManager manager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);

		if ((manager != null) && (!isEmpty(manager.getDeviceId()))) {
			imeiList.add(manager.getDeviceId());
		}

		try
		{
			// getImei(int) is looked up on the runtime class. If it is absent or throws, slots 0
			// and 1 are skipped here, but the getDeviceId(int) pass below still runs.
			Method method = manager.getClass().getDeclaredMethod("getImei", new Class[] { Integer.TYPE });
			String imei0 = Objects.toString(method.invoke(manager, new Object[] { Integer.valueOf(0) }), "");

			if ((!"".equals(imei0)) && (!imeiList.contains(imei0))) {
				imeiList.add(imei0);
			}
			String imei1 = Objects.toString(method.invoke(manager, new Object[] { Integer.valueOf(1) }), "");

			if ((!"".equals(imei1)) && (!imeiList.contains(imei1)))
				imeiList.add(imei1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try {
			// Slots are queried in the order 0, 2, 1, 3, so new IDs are appended in that sequence.
			// An exception on one slot skips every later slot.
			Method method = manager.getClass().getDeclaredMethod("getDeviceId", new Class[] { Integer.TYPE });

			String imei0 = Objects.toString(method.invoke(manager, new Object[] { Integer.valueOf(0) }), "");
			if ((!"".equals(imei0)) && (!imeiList.contains(imei0))) {
				imeiList.add(imei0);
			}

			String imei2 = Objects.toString(method.invoke(manager, new Object[] { Integer.valueOf(2) }), "");
			if ((!"".equals(imei2)) && (!imeiList.contains(imei2))) {
				imeiList.add(imei2);
			}

			String imei1 = Objects.toString(method.invoke(manager, new Object[] { Integer.valueOf(1) }), "");
			if ((!"".equals(imei1)) && (!imeiList.contains(imei1))) {
				imeiList.add(imei1);
			}

			String imei3 = Objects.toString(method.invoke(manager, new Object[] { Integer.valueOf(3) }), "");
			if ((!"".equals(imei3)) && (!imeiList.contains(imei3))) {
				imeiList.add(imei3);
			}
		} catch (Exception e) {
			logError(e, "getPhoneImeiState");
		}
		return imeiList;
	}

	/**
	 * Strings made only of whitespace count as empty, so "  " returns true.
	 */
	public static boolean isEmpty(String str) {
		if ((str == null) || (str.trim().length() == 0)) {
			return true;
		}
		return false;
	}
    private static void logError(Throwable ex, String features){
        GameUnionSdk.getInstance().getLogger().logError(ex, features);
    }
}
