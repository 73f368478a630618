/*
 * A Robolectric test of DataBroadcast. A listener wrapped by getReceiver and registered for one
 * action gets that action's name, scope and extras. It hears no other action, and hears nothing
 * once the receiver is unregistered.
 */
package com.android.api.broadcast;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBroadcastTest {

    @Test
    public void registeredListenerGetsActionValueAndExtrasUntilUnregistered() {
        DataBroadcast broadcast = new DataBroadcast(RuntimeEnvironment.getApplication());
        final List<String> got = new ArrayList<String>();
        BroadcastReceiver receiver = broadcast.getReceiver(new DataBroadcast.DataBroadcasterListener() {
            @Override
            public void onReceive(String action, int scope, Bundle bundle) {
                got.add(action + "/" + scope + "/" + (bundle == null ? null : bundle.getString("user")));
            }
        });
        broadcast.registerReceiver(receiver, new IntentFilter("ACTION_LOGON"));

        Bundle extras = new Bundle();
        extras.putString("user", "u1");
        broadcast.sendBroadcast("ACTION_LOGON", 1048580, extras);
        broadcast.sendBroadcast("ACTION_OTHER", 1);
        // Idling the main looper here delivers the first two sends before the receiver is
        // unregistered.
        shadowOf(Looper.getMainLooper()).idle();
        broadcast.unregisterReceiver(receiver);
        broadcast.sendBroadcast("ACTION_LOGON", 2);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first send matches the filter before unregistering, so exactly one entry is
        // expected. It carries the scope and the user extra unchanged.
        assertEquals("[ACTION_LOGON/1048580/u1]", got.toString());
    }
}
