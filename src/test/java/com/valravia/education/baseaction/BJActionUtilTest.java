/*
 * Sets BJActionUtil up with the app's action list and sends action URLs to it from a started plain
 * Activity. It checks the returned handled flag and the toast that the live-room handler shows.
 */
package com.valravia.education.baseaction;

import android.app.Activity;
import android.app.Application;

import com.valravia.education.R;
import com.valravia.education.actions.ActionTypeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BJActionUtilTest {

    /**
     * As MyApplication sets it up: "bjhlteacher://o.c?a=<name>" reaches the handler that the
     * action list registers under that name; an unknown name reaches none.
     */
    @Test
    public void actionUrlReachesItsRegisteredHandler() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BJActionUtil.initialAction("bjhlteacher", "o.c", null, "a");
        BJActionUtil.loadActions(ActionTypeConfig.getActionTypeConfigs());

        String url = "bjhlteacher://o.c?a=live_room&course_number=12&room_id=34&type=1";
        boolean handled = false;
        // Retries sendToTarget up to 100 times, 20 ms apart (about 2 s in all), running the main
        // looper between tries until it reports the URL handled, so registration may finish some
        // time after loadActions returns.
        for (int i = 0; i < 100 && !handled; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            handled = BJActionUtil.sendToTarget(activity, url);
        }
        assertTrue(handled);
        // Idles once more so the handler's toast is shown before the latest toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.open_live_class_on_computer), ShadowToast.getTextOfLatestToast());

        assertFalse(BJActionUtil.sendToTarget(activity, "bjhlteacher://o.c?a=no_such_action"));
    }
}
