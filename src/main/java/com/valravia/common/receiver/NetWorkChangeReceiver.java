package com.valravia.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valravia.common.utils.NetworkUtils;

/**
 * Registered by NetworkUtils.initNetWork for connectivity changes; passes the new state on.
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.updateCurrentNetwork(NetworkUtils.getConnectivityState(context));
    }
}
