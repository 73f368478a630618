/*
 * Country dial-code data, cached under the account prefix plus "_countryMobiles" and kept for one
 * day before it counts as stale. The refresh chain is given this object, so the fetched result
 * goes back into this cache entry. The constants give display names and codes for China and the
 * US.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import util.task.APITaskChain;
import util.task.SingleCacheAPiTaskChain;

public class CountryMobileCacheData extends SimpleCacheData {
    /**
     * The type argument is not used; every instance loads the same cache entry.
     */
    public CountryMobileCacheData(int type) {
        loadCache();
    }

    public static final int PHONE_CHINA = 0;
    public static final int PHONE_INT = 1;

    public static final String CHINA = "中国";
    public static final String US = "美国";
    public static String CHINA_VALUE = "";
    public static String US_VALUE = "001";
    public static String US_CODE = "+1";

    @Override
    protected APITaskChain refresh_operation() {
        return new SingleCacheAPiTaskChain(this,
                "/resource/countryMobile?&auth_token=");
    }

    @Override
    public long getCacheTime() {
        // 86400 seconds times 1000 comes to 86,400,000 milliseconds, which is 24 hours.
        return 86400 * 1000;
    }

    @Override
    protected String getCacheFileKey() {
        return AppConfig.getCacheKey() + "_countryMobiles";
    }

}
