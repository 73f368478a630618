/*
 * Holds process-wide static configuration: init reads the version and build-mode metadata from the
 * package manager, the device UUID and the screen metrics, and must run before any of these fields
 * are read. The build mode comes from the DEBUG_MODE manifest metadata and drives debug logging,
 * the environment type and name, and the cache key prefix. getDeviceIdIMEI keeps a device id in a
 * static slot that a permission callback can fill after the first call returns.
 */
package com.valravia.education.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.application.AppContext;
import com.valravia.education.utils.DLog;
import com.valravia.education.utils.StringUtils;
import com.valravia.education.views.dialog.BJToast;

import rx.functions.Action1;

import util.misc.DeviceUuidFactory;

public class AppConfig {

    public static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * isDebug starts true, so without manifest metadata the app counts as debug.
     */
    public static boolean isDebug = true;
    public static boolean isBeta;
    public static boolean isTest;

    public static final int ENVIRNMENT_TYPE_OFFICIAL = 0;
    public static final int ENVIRNMENT_TYPE_BETA = 1;
    public static final int ENVIRNMENT_TYPE_DEBUG = 2;
    public static final int ENVIRNMENT_TYPE_TEST = 3;

    public static final int DB_VERSION = 1;

    public static String APP_VERSION_NAME;
    public static int APP_VERSION_CODE;
    public static String APP_CHANNEL;
    public static String APP_CHANNEL_TAG;
    public static String APP_CHANNEL_CODE;
    public static String UUID;

    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;

    /**
     * getAppInfo runs first so the mode flags are set before debug logging is configured from
     * them.
     */
    public static void init(Context context) {
        getAppInfo(context);
        UUID = getUUID(context);
        DLog.setDebugLog(isDebug | isBeta | isTest);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
    }

    /**
     * Test wins over debug and debug over beta; for example, isDebug and isBeta both true gives
     * ENVIRNMENT_TYPE_DEBUG.
     */
    public static int getEnvirnmentType() {
        return isTest ? ENVIRNMENT_TYPE_TEST : (isDebug ? ENVIRNMENT_TYPE_DEBUG : (isBeta ? ENVIRNMENT_TYPE_BETA : ENVIRNMENT_TYPE_OFFICIAL));
    }

    public static String getEnvirnmentName() {
        return isTest ? "test" : (isDebug ? "dev" : (isBeta ? "beta" : "official"));
    }

    private static String getUUID(Context context) {
        final DeviceUuidFactory uuid = new DeviceUuidFactory(context);
        return uuid.getDeviceUuid().toString();
    }

    private static final String PROPERTIES_FILE_NAME = "video.properties";

    private static void getAppInfo(Context context) {
        PackageInfo packageInfo = null;
        ApplicationInfo appInfo = null;
        try {
            // If the package lookup throws, the application info lookup is skipped and both stay
            // null, leaving the version and mode fields unchanged.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            APP_VERSION_NAME = packageInfo.versionName;
            APP_VERSION_CODE = packageInfo.versionCode;
        }
        if (appInfo != null && appInfo.metaData != null) {
            // A missing, "dev" or unknown DEBUG_MODE means debug, "beta" means beta and "official"
            // clears both flags; isTest is not touched here.
            String debugMode = appInfo.metaData.getString("DEBUG_MODE");
            if (debugMode == null) {
                isDebug = true;
                isBeta = false;
            } else if ("dev".equals(debugMode)) {
                isDebug = true;
                isBeta = false;
            } else if ("beta".equals(debugMode)) {
                isDebug = false;
                isBeta = true;
            } else if ("official".equals(debugMode)) {
                isDebug = false;
                isBeta = false;
            } else {
                isDebug = true;
                isBeta = false;
            }
        }
    }

    /**
     * The environment name prefix keeps the same user's cached data apart across environments, for
     * example "dev" followed by the person id.
     */
    public static String getCacheKey() {
        return getEnvirnmentName() + AppContext.getInstance().userAccount.getPersonID();
    }

    /**
     * Process-wide; once true, this method never requests the permission again.
     */
    private static boolean hasCheckedPermission = false;

    /**
     * A one-element array lets the anonymous permission callback write the id through a final
     * reference shared by all calls.
     */
    private static final String[] cachedDeviceId = new String[1];

    /**
     * Returns the stored device ID. If the permission is already granted, the ID is read at once;
     * otherwise the first call requests it and the callback stores the ID for later calls.
     */
    public static String getDeviceIdIMEI(final Activity context) {
        final String[] deviceId = cachedDeviceId;

        if (deviceId[0] == null && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceId[0] = readDeviceId(context);
        }

        // The request is asynchronous, so this call still returns null; a granted result stores
        // the id for the next call.
        if (! hasCheckedPermission && deviceId[0] == null) {
            AppPermissions.newPermissions(context)
                    .request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                deviceId[0] = readDeviceId(context);
                            } else {
                                BJToast.makeToastAndShow("未获取拨打电话权限");
                            }
                        }
                    });
        }

        // Set even when no request was made, so a denied permission is not asked for again in this
        // process.
        hasCheckedPermission = true;

        return deviceId[0];
    }

    private static String readDeviceId(Context context) {
        // getDeviceId needs READ_PHONE_STATE; both callers reach here only after that permission
        // is granted.
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = TelephonyMgr.getDeviceId();
        // An empty ID, or one that isfromatZero flags, is replaced by "a-"
        // plus a random UUID, which is then kept for later calls.
        if (TextUtils.isEmpty(id) || StringUtils.isfromatZero(id)) {
            id = "a-" + java.util.UUID.randomUUID().toString();
        }
        return id;
    }
}
