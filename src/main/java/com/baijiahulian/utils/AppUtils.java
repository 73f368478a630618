/*
 * Static helpers that read app and device facts from Android system services, the package manager
 * and Build. The two version helpers both go through getPackageInfo and return a fallback value
 * when it yields null. getDeviceInfo packs a MAC address and a device id, chosen through a
 * fallback chain, into one JSON string.
 */
package com.baijiahulian.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baijiahulian.common.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class AppUtils {
	private static final String TAG = "AppUtils";

	/**
	 * Looks only at the single top running task and checks whether its top activity's class name
	 * starts with the fixed package prefix. A null or empty task list gives false.
	 */
	public static boolean isRunningForeground(Context context) {
		String packageName = "com.genshuixue";
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = activityManager
				.getRunningTasks(1);
		String currentPackageName = null;
		if (rti != null && !rti.isEmpty()) {
			ComponentName cpn = rti.get(0).topActivity;
			currentPackageName = cpn.getClassName();
		}
		return currentPackageName != null
				&& currentPackageName.startsWith(packageName) ? true : false;
	}

	/**
	 * 当前应用进程是否处于前台
	 */
	public static boolean isRunningForeground2(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am
				.getRunningAppProcesses();
		boolean bForeground = false;
		// Stops at the first process whose name equals this app's package name and reports whether
		// its importance is IMPORTANCE_FOREGROUND. If no process matches, the result stays false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					bForeground = true;
					MyLog.i("foreground", appProcess.processName);
					return bForeground;
				} else {
					bForeground = false;
					MyLog.d("background", appProcess.processName);
					return bForeground;
				}
			}
		}
		return bForeground;
	}

	public static Class getLauncherActivity(Context context) {
		Class launcherActivity = null;
		String pkgName = context.getPackageName();
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(pkgName);
		// Takes the class name from the launch intent of this app's own package. If that class
		// cannot be loaded, the error is logged and null is returned.
		String className = intent.getComponent().getClassName();

		try {
			launcherActivity = Class.forName(className);
		} catch (ClassNotFoundException e) {
			MyLog.e(TAG, "class not found:" + className);
		}
		return launcherActivity;
	}

	/**
	 * 当前屏幕是否点亮
	 */
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	public static String getAppVersionName(Context context) {
		PackageInfo packInfo = getPackageInfo(context);
		if (packInfo != null) {
			return packInfo.versionName;
		} else {
			return "";
		}
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo packInfo = getPackageInfo(context);
		if (packInfo != null) {
			return packInfo.versionCode;
		} else {
			// -1 marks package info that could not be read.
			return -1;
		}
	}

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			// A string entry wins; otherwise the int entry is read and turned into text, so a key
			// that is absent gets Bundle's int default and comes back as "0". A null metaData
			// bundle ends in the caught NullPointerException and a null result.
			return bundle.getString(key) == null ? String.valueOf(bundle
					.getInt(key)) : bundle.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.e(TAG, "Failed to load meta-data, NameNotFound: "
					+ e.getMessage());
		} catch (NullPointerException e) {
			MyLog.e(TAG, "Failed to load meta-data, NullPointer: "
					+ e.getMessage());
		}
		return null;
	}

	public static PackageInfo getPackageInfo(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		if (packageManager != null) {
			try {
				// Flags 0 asks for the basic package info only, which is enough for versionName
				// and versionCode.
				packInfo = packageManager.getPackageInfo(context
						.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				MyLog.e(TAG, "catch exception when get version, e:"
						+ e.getMessage());
			}
		}
		return packInfo;
	}

	/**
	 * 本地Mac地址
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 机器IMEI
	 */
	public static String getAppImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		return imei;
	}

	public static String getOSSDKVersion() {
		// Joins the prefix with the SDK string, so API level 19 gives "android19".
		return "android" + Build.VERSION.SDK;
	}

	public static String getPhoneModel() {
		return "android" + Build.MODEL;
	}

	/**
	 * 设备绑定id
	 */
	public static String getDeviceInfo(Context context) {
		String deviceInfo = null;
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = null;
			// A SecurityException from getDeviceId is caught here so the fallbacks below still
			// run. Any other exception in this method ends at the outer catch and returns null.
			try {
				device_id = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			// The device id falls back in order: telephony id, then the Wi-Fi MAC, then
			// ANDROID_ID, each taken only when the previous one is null or empty.
			if (StringUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (StringUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			deviceInfo = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceInfo;
	}
}
