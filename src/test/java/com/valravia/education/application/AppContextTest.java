/*
 * Drives the AppContext singleton through a log-on, a silent log-off, a second log-on and a
 * broadcast log-off. At each step it checks the login flag, user id, auth token and per-user
 * database. A receiver registered on AppContext's broadcast for "ACTION_LOGOFF" records every
 * bundle it gets. Idling the main looper lets queued broadcasts reach it before the list is read.
 */
package com.valravia.education.application;

import android.content.IntentFilter;
import android.os.Bundle;

import com.android.api.broadcast.DataBroadcast;
import com.valravia.education.models.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    /**
     * Logon stores the tokens and opens the user's settings and database; logoff clears them and
     * tells the screens with "ACTION_LOGOFF" (unless told not to).
     */
    @Test
    public void logonAndLogoffChangeTheLoginState() {
        AppContext.initialize(RuntimeEnvironment.getApplication());
        AppContext app = AppContext.getInstance();
        assertFalse(app.isLogon());
        assertNull(app.userDB);
        final List<Bundle> logoffs = new ArrayList<>();
        AppContext.getBroadcast().registerReceiver(AppContext.getBroadcast().getReceiver(
                new DataBroadcast.DataBroadcasterListener() {
                    @Override
                    public void onReceive(String action, int type, Bundle bundle) {
                        logoffs.add(bundle);
                    }
                }), new IntentFilter("ACTION_LOGOFF"));

        // The account set right after the log-on is what the second log-on later checks, showing
        // whether user settings outlive the silent log-off.
        app.onLogon("auth", 1001L, "im");
        UserAccount account = new UserAccount();
        account.number = 1001L;
        app.userSetting.setUserAccount(account);
        assertTrue(app.isLogon);
        assertEquals(1001L, app.mUserId);
        assertEquals("auth", app.commonSetting.getAuthToken());
        assertNotNull(app.userDB);

        // With false as the second argument, no "ACTION_LOGOFF" reaches the receiver, and logging
        // the same user on again finds the account number 1001 still in userSetting.
        app.onLogoff(true, false);
        ShadowLooper.idleMainLooper();
        assertTrue(logoffs.isEmpty());
        app.onLogon("auth2", 1001L, "im2");
        assertEquals(1001L, app.userSetting.getUserAccount().number);

        // The one-argument form does broadcast, once, with "kicked" false in the bundle. It also
        // resets the stored user id to 0 and drops the database.
        app.onLogoff(false);
        ShadowLooper.idleMainLooper();
        assertFalse(app.isLogon);
        assertEquals(0L, app.commonSetting.getUserId());
        assertNull(app.userDB);
        assertEquals(1, logoffs.size());
        assertFalse(logoffs.get(0).getBoolean("kicked"));
    }
}
