/*
 * Keeps a connection type that callers store and read, and classifies the device's current
 * connection through ConnectivityManager.
 */
package com.android.api.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The last known connection: NETWORK_NONE (0) when offline, else the connection type.
 */
public class NetworkState {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * Volatile, so a type set on one thread is seen by reads on other threads.
     */
    private volatile int mNetworkType = NETWORK_NONE;

    public int getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(int type) {
        mNetworkType = type;
    }

    public static int getConnectivityState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not yet connected all
        // count as offline.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi reports as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
