/*
 * Records when each tag was last stored, in a static in-memory map, and also writes Disk-type
 * periods to SharedPreferences. Lookups check memory first and then preferences. Before initialize
 * runs there is no preferences store, so timestamps are kept in memory only.
 */
package com.valravia.common.http.period;

import android.content.Context;
import android.util.Log;

import com.valravia.common.utils.SharePreferenceUtil;

import java.util.HashMap;

public class AgePeriodManager {

	private static SharePreferenceUtil mSharePreferenceUtil;
	private static HashMap<String, Long> cache = new HashMap<String, Long>();

	public static void initialize(Context context, String dir) {
		// Clears the in-memory timestamps, so only entries saved to disk survive a
		// re-initialisation.
		cache.clear();
		mSharePreferenceUtil = new SharePreferenceUtil(context, dir);
		Log.e("HttpApi", "verifyAge > " + cache.size() + " " + dir + " " + mSharePreferenceUtil);
	}
	
	public static void putAge(String tag, AgePeriod period){
		long timestamp = System.currentTimeMillis();
		cache.put(tag, timestamp);
		if(period.type == AgePeriod.PeriodType.Disk && mSharePreferenceUtil != null){
			mSharePreferenceUtil.putLong(tag, timestamp);
		}
	}

	public static long getAgeTimestamp(String tag) {
		// Zero means no record: an unknown tag, or a tag looked up before initialize, returns 0,
		// and a stored 0 is never copied into memory.
		long timestamp = 0;
		if (cache.containsKey(tag)) {
			timestamp = cache.get(tag);
		} else if (mSharePreferenceUtil != null) {
			timestamp = mSharePreferenceUtil.getLongValue(tag, 0);
			if (timestamp != 0) {
				cache.put(tag, timestamp);
			}
		}
		return timestamp;
	}
}
