/*
 * Checks that NetWorkUtils.getNetType returns 2003 when the ConnectivityManager has no active
 * network. In that state NetworkStatusUtil must also report no connection and the type string
 * "none".
 */
package com.baijiahulian.common.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetWorkUtilsTest {

    @Test
    public void noActiveNetworkIsCode2003() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network must not yield 2003, otherwise the later assertion
        // would prove nothing.
        assertNotEquals(2003, NetWorkUtils.getNetType(context));

        // Clearing the active network through the shadow is the only change between the two
        // getNetType calls.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(2003, NetWorkUtils.getNetType(context));
        assertFalse(NetworkStatusUtil.isNetworkConnected(context));
        assertEquals("none", NetworkStatusUtil.getNetworkTypeString(NetworkStatusUtil.getNetWorkType(context)));
    }
}
