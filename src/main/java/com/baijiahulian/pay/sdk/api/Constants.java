package com.baijiahulian.pay.sdk.api;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.cache.DiskCache;

/**
 * Settings of the pay SDK shared by every caller in the process: the app's credentials, the pay
 * token got from the login, and the pay server of the chosen environment.
 */
public class Constants {

    // key of the pay token in the disk cache, one entry per app token
    private static final String CACHE_KEY_PAY_TOKEN = "pay_token_";

    public static String APP_TOKEN = "";
    public static int APP_TYPE;
    public static String PAY_KEY = "";
    public static String PAY_TOKEN = "";
    public static String PAY_MOBILE = "";
    public static String UA = "";

    // pay server of the current environment, set by refreshApi
    public static String PAY_HOST = getPayHost(BJPay.EnvironmentType.TYPE_ONLINE);

    public static String getPayHost(BJPay.EnvironmentType type) {
        switch (type) {
            case TYPE_TEST:
                return "http://test-pay.edu-app.example/";
            case TYPE_BETA:
                return "http://beta-pay.edu-app.example/";
            default:
                return "https://pay.edu-app.example/";
        }
    }

    public static void refreshApi(BJPay.EnvironmentType type) {
        PAY_HOST = getPayHost(type);
    }

    /**
     * The pay token cached for the current app token, or "" when none is cached.
     */
    public static String getCachePayToken() {
        String token = DiskCache.getString(CACHE_KEY_PAY_TOKEN + APP_TOKEN);
        return token == null ? "" : token;
    }

    public static void cachePayToken(String payToken) {
        PAY_TOKEN = payToken;
        DiskCache.put(CACHE_KEY_PAY_TOKEN + APP_TOKEN, payToken);
    }

    /**
     * Drops the pay token of the current app token, so the next request logs in again.
     */
    public static void deleteCacheAppToken() {
        PAY_TOKEN = "";
        DiskCache.delete(CACHE_KEY_PAY_TOKEN + APP_TOKEN);
    }
}
