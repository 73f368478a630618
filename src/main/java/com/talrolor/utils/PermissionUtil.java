/*
 * Checks runtime permissions against the application context. isLacksOfPermission is true only on
 * Android 6.0 (API 23) and later when the permission is denied; earlier versions grant permissions
 * at install, so it returns false there.
 */
package com.talrolor.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.talrolor.xxtt.ToutiaoApplication;

/**
 * @ClassName PermissionUtil
 * @Description 权限授权工具类
 */
public class PermissionUtil {
    public static String PER_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    public static boolean isLacksOfPermission(String permission){
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.M
            && ContextCompat.checkSelfPermission(ToutiaoApplication.getInstance().getApplicationContext(),permission)
            ==PackageManager.PERMISSION_DENIED;
    }
}
