/*
 * Caches string values in shared preferences with a per-key lifetime and hands them back only
 * while that lifetime has not run out. getAppCacheHolder lazily builds both the singleton and the
 * static preference helper, so it must run before any instance method. Each saved key writes three
 * entries: the value, key+DURATION and key+LAST_TIME.
 */
package com.baijiahulian.utils;

import android.content.Context;

import com.baijiahulian.common.utils.StringUtils;

/**
 * app的cache管理 使用SharedPreferences expire机制
 */
public class AppCacheHolder {
	protected static SharedPreferencesUtil share;
	private static AppCacheHolder utilApp;

	public static AppCacheHolder getAppCacheHolder(Context context) {
		if (utilApp == null) {
			utilApp = new AppCacheHolder();
		}
		if (share == null) {
			share = SharedPreferencesUtil.cerateShare(context);
		}
		return utilApp;
	}

	public void clearPlayHistorList() {
		share.clean("play_history");
	}

	/**
	 * 保存一个key value值,并保存存活时间
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            值
	 * @param serverTime
	 *            从时间戳开始的存活时间
	 */
	public void saveKeyValueForTime(String key, String value, long serverTime) {
		if (StringUtils.isEmpty(key)) {
			MyLog.e("APPCacheHolder", "key:" + key + "value:" + value);
		} else {
			share.save(key, value);
			share.saveLong(key + "DURATION", serverTime);
			share.saveLong(key + "LAST_TIME", System.currentTimeMillis());
		}
	}

	/**
	 * 获取一个key的值
	 * 
	 * @param key
	 *            key
	 * @return 值
	 */
	public String getValueForKey(String key) {
		String value = null;
		if (compareTime(key)) {
			value = share.read(key);
		}

		return value;
	}

	/**
	 * 比较key的值的存活时间和当前时间
	 * 
	 * @param key
	 *            key
	 * @return true:还未过期 false:过期或不存在
	 */
	public boolean compareTime(String key) {
		if (share.read(key) == null) {
			return false;
		}
		long duration = share.readLong(key + "DURATION");
		long last = share.readLong(key + "LAST_TIME");
		// A value is fresh only while the elapsed time is strictly below its lifetime. Saved with
		// HOUR (3,600,000 ms), a read 1,000,000 ms later returns true, and a read exactly
		// 3,600,000 ms later returns false.
		if (duration > System.currentTimeMillis() - last) {
			return true;
		} else {
			return false;
		}
	}

	public static final long DAY = 86400 * 1000;
	public static final long HOUR = 3600 * 1000;
	public static final long MINUTE = 60 * 1000;
}
