/*
 * Records when each cache prefix was last stored, in a static in-memory map that can be backed by
 * a preferences file. putAge stamps the current time in memory and, for Disk periods, on disk too,
 * but only once initialize has opened the file. getAgeTimestamp reads memory first, then disk, and
 * copies a non-zero disk value into memory; 0 means no stamp. clearCache empties only the map, so
 * disk stamps come back on the next lookup.
 */
package com.android.api.http.period;

import android.content.Context;

import com.android.api.common.Logger;
import com.android.api.utils.SharePreferenceUtil;
import com.baijiahulian.common.network.AgePeriod;

import java.util.HashMap;

public class AgePeriodManager {

    private static HashMap<String, Long> cache = new HashMap<String, Long>();
    private static SharePreferenceUtil mSharePreferenceUtil;

    /**
     * Resets the map and points persistence at the named file; Disk stamps taken before this are
     * kept only in memory.
     */
    public static void initialize(Context context, String cacheFileName) {
        cache.clear();
        mSharePreferenceUtil = new SharePreferenceUtil(context, cacheFileName);
        Logger.e("HttpApi", "verifyAge > " + cache.size() + " " + cacheFileName + " " + mSharePreferenceUtil);
    }

    public static void putAge(String cachePrefix, AgePeriod agePriod) {
        long time = System.currentTimeMillis();
        cache.put(cachePrefix, time);

        if (agePriod.type == AgePeriod.PeriodType.Disk && mSharePreferenceUtil != null) {
            mSharePreferenceUtil.putLong(cachePrefix, time);
        }
    }

    public static long getAgeTimestamp(String cachePrefix) {
        long agetime = 0;
        if (cache.containsKey(cachePrefix)) {
            agetime = cache.get(cachePrefix);
        } else if (mSharePreferenceUtil != null) {
            agetime = mSharePreferenceUtil.getLongValue(cachePrefix, 0L);
            if (agetime != 0) {
                cache.put(cachePrefix, agetime);
            }
        }
        return agetime;
    }

    public static void clearCache() {
        cache.clear();
    }
}
