package com.valravia.education.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The device's ids that go with every request (l_imei, l_mac). IMEI is never null: it is empty
 * until init() has read it, and when the device refuses it (init() runs only with
 * READ_PHONE_STATE granted), because APIManager.setGlobalApiParamsWithCurrentVersion encodes it
 * unchecked. MAC stays null until init() has read it.
 */
public class DeviceInfo {

    public static String IMEI = "";

    public static String MAC;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void init(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                IMEI = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (IMEI == null) {
            IMEI = "";
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null) {
                MAC = info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
