/*
 * Maps NetworkStatusUtil's network kind to three codes.
 */
package com.baijiahulian.common.utils;

import android.content.Context;

/**
 * The network kind as a code: 2001 wifi, 2002 mobile, 2003 none.
 */
public class NetWorkUtils {
    public static final int NET_TYPE_WIFI = 2001;
    public static final int NET_TYPE_MOBILE = 2002;
    public static final int NET_TYPE_NONE = 2003;

    public static int getNetType(Context context) {
        int type = NetworkStatusUtil.getNetWorkType(context);
        if (type == NetworkStatusUtil.NETWORK_NONE) {
            return NET_TYPE_NONE;
        }
        // Any connected kind other than wifi, whether 2G, 3G, 4G or unlisted mobile, becomes
        // NET_TYPE_MOBILE.
        return type == NetworkStatusUtil.NETWORK_WIFI ? NET_TYPE_WIFI : NET_TYPE_MOBILE;
    }
}
