/*
 * Holds process-wide configuration in static fields that init fills from the package info, a
 * device UUID, a build environment name, the saved or detected channel and the display metrics.
 * init must run before the fields are read; until then the Strings are null and the numbers zero.
 * getEnvirnmentType and getEnvirnmentName read the isDebug and isBeta flags set during init.
 */
package com.valravia.social.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.valravia.common.utils.ChannelUtils;
import com.valravia.common.utils.DeviceUuidFactory;

public class AppConfig {
	/**
	 * 应用业务key
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * 应用类型
	 */
	public static String APP_TYPE;
	/**
	 * android的数据库版本号
	 */
	public static final int DB_VERSION = 1;
	/**
	 * 应用版本名
	 */
	public static String APP_VERSION_NAME;
	/**
	 * 应用版本号
	 */
	public static int APP_VERSION_CODE;
	/**
	 * 应用渠道
	 */
	public static String APP_CHANNEL;
	/**
	 * 渠道ID
	 */
	public static String APP_CHANNEL_ID;
	/**
	 * 渠道TAG
	 */
	public static String APP_CHANNEL_TAG;
	/**
	 * 环境类型:正式
	 */
	public static final int ENVIRNMENT_TYPE_OFFICIAL = 0;
	/**
	 * 环境类型:测试
	 */
	public static final int ENVIRNMENT_TYPE_BETA = 1;
	/**
	 * 环境类型:开发
	 */
	public static final int ENVIRNMENT_TYPE_DEBUG = 2;

	/**
	 * 切换测试环境
	 */
	public static boolean isDebug = false;
	/**
	 * beta环境
	 */
	public static boolean isBeta = false;

	/**
	 * 城市ID
	 */
	public static String CITY_ID;
	/**
	 * 设备唯一ID
	 */
	public static String UUID;
	/**
	 * 设备屏幕宽度
	 */
	public static int screenWidth;
	/**
	 * 设备屏幕高度
	 */
	public static int screenHeight;
	/**
	 * 屏幕密度
	 */
	public static float screenDensity;
	/**
	 * 百度分配的uid
	 */
	public static String baiduUid;
	/**
	 * 百度分配的cid
	 */
	public static String baiduCid;

	public static void init(Context context) {
		getAppInfo(context);
		UUID = getUUID(context);
		// The environment name is fixed to "dev" here, so init always leaves isDebug true and
		// isBeta false, whatever flags were set earlier.
		initEnvironment("dev");
		getChannel(context);
		// Screen size is taken in pixels from the current display metrics, so it reflects the
		// orientation at the time init runs.
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		screenDensity = displayMetrics.density;
	}

	/**
	 * 获取环境类型
	 */
	public static int getEnvirnmentType() {
		int environment = AppConfig.ENVIRNMENT_TYPE_OFFICIAL;
		// isDebug is checked first, so with both flags true the result is debug, not beta.
		if (AppConfig.isDebug) {
			environment = AppConfig.ENVIRNMENT_TYPE_DEBUG;
		} else if (AppConfig.isBeta) {
			environment = AppConfig.ENVIRNMENT_TYPE_BETA;
		}
		return environment;
	}

	/**
	 * 获取环境名称
	 */
	public static String getEnvirnmentName() {
		String envirnmentName = "official";
		if (AppConfig.isDebug) {
			envirnmentName = "debug";
		} else if (AppConfig.isBeta) {
			envirnmentName = "beta";
		}
		return envirnmentName;
	}

	/**
	 * 获取设备唯一ID
	 */
	private static String getUUID(Context context) {
		return new DeviceUuidFactory(context).getDeviceUuid().toString();
	}

	/**
	 * 设置APP信息
	 */
	private static void getAppInfo(Context context) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, the version fields keep their previous values, null and 0
		// on first run.
		if (pi != null) {
			APP_VERSION_NAME = pi.versionName;
			APP_VERSION_CODE = pi.versionCode;
		}
	}

	/**
	 * 初始化环境
	 */
	private static void initEnvironment(String buildConfigDebug) {
		// Null and any unrecognised name fall back to the debug settings, the same as "dev".
		if (buildConfigDebug == null) {
			AppConfig.isDebug = true;
			AppConfig.isBeta = false;
		} else if ("dev".equals(buildConfigDebug)) {
			AppConfig.isDebug = true;
			AppConfig.isBeta = false;
		} else if ("beta".equals(buildConfigDebug)) {
			AppConfig.isDebug = false;
			AppConfig.isBeta = true;
		} else if ("official".equals(buildConfigDebug)) {
			AppConfig.isDebug = false;
			AppConfig.isBeta = false;
		} else {
			AppConfig.isDebug = true;
			AppConfig.isBeta = false;
		}
	}

	private static void getChannel(Context context) {
		String TEST_CHANNEL = "Test";
		String TEST_CHANNEL_ID ="240001";
		String TEST_CHANNEL_TAG ="Test240001";
		// The channel is read from the "app_setting" preferences and, when absent or empty,
		// detected with ChannelUtils and saved with commit, so later launches reuse the stored
		// value.
		SharedPreferences sp = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
		String channel = sp.getString("CHANNEL", null);
		if (TextUtils.isEmpty(channel)) {
			channel = ChannelUtils.getChannel(context);
			sp.edit().putString("CHANNEL", channel).commit();
		}
		String[] values = ChannelUtils.getChannelArray(channel);
		// Missing parts fall back by position: a channel that splits into one value keeps it as
		// APP_CHANNEL and takes "240001" and "Test240001" for the ID and tag, while a null or
		// empty array uses all three test values.
		if (values != null && values.length > 0) {
			AppConfig.APP_CHANNEL = values[0];
			if(values.length > 1){
				AppConfig.APP_CHANNEL_ID = values[1];
			}else{
				AppConfig.APP_CHANNEL_ID = TEST_CHANNEL_ID;
			}
			if(values.length > 2){
				AppConfig.APP_CHANNEL_TAG = values[2];
			}else{
				AppConfig.APP_CHANNEL_TAG = TEST_CHANNEL_TAG;
			}
		} else {
			AppConfig.APP_CHANNEL = TEST_CHANNEL;
			AppConfig.APP_CHANNEL_ID = TEST_CHANNEL_ID;
			AppConfig.APP_CHANNEL_TAG = TEST_CHANNEL_TAG;
		}
		Log.d("AppConfig", "AppConfig > APP_CHANNEL" + ":" + AppConfig.APP_CHANNEL
				+ " APP_CHANNEL_ID:" +AppConfig.APP_CHANNEL_ID +" APP_CHANNEL_TAG:" + AppConfig.APP_CHANNEL_TAG);
	}

}
