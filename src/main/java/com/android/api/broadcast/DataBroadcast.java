package com.android.api.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The app's in-process broadcast: an action with an int value (scope, code or id, as the sender
 * means it) and optional extras, delivered on the main thread to receivers registered for the
 * action.
 */
public class DataBroadcast {
    private static final String EXTRA_SCOPE = "data_broadcast_scope";

    private final LocalBroadcastManager mManager;

    public DataBroadcast(Context context) {
        mManager = LocalBroadcastManager.getInstance(context);
    }

    public void sendBroadcast(String action, int scope) {
        sendBroadcast(action, scope, null);
    }

    public void sendBroadcast(String action, int scope, Bundle bundle) {
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(EXTRA_SCOPE, scope);
        mManager.sendBroadcast(intent);
    }

    /**
     * A receiver that hands each broadcast to the listener as (action, value, extras).
     */
    public BroadcastReceiver getReceiver(final DataBroadcasterListener listener) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    extras.remove(EXTRA_SCOPE);
                }
                listener.onReceive(intent.getAction(), intent.getIntExtra(EXTRA_SCOPE, 0), extras);
            }
        };
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            mManager.unregisterReceiver(receiver);
        }
    }

    public interface DataBroadcasterListener {
        void onReceive(String action, int scope, Bundle bundle);
    }
}
