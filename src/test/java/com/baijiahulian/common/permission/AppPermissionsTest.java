/*
 * Checks AppPermissions on a Robolectric activity. A request for an already granted permission
 * answers true at once. A request that includes an ungranted permission waits until a result is
 * delivered to the RequestFragment the library adds under the tag AppPermissions. Every answer is
 * appended to answers, so its size shows how many requests have been answered.
 */
package com.baijiahulian.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPermissionsTest {

    @Test
    public void grantedAnswersAtOnceOtherwiseTheUserDecides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> answers = new ArrayList<>();
        Action1<Boolean> collect = new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                answers.add(granted);
            }
        };

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppPermissions.newPermissions(activity).request(Manifest.permission.CAMERA).subscribe(collect);
        // Exactly one answer, delivered synchronously during subscribe.
        assertEquals(1, answers.size());
        assertEquals(true, answers.get(0));

        AppPermissions.newPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE).subscribe(collect);
        // Still one answer, because READ_PHONE_STATE is not granted and the second request is
        // pending.
        assertEquals(1, answers.size());
        AppPermissions.RequestFragment fragment = (AppPermissions.RequestFragment) activity.getFragmentManager().findFragmentByTag("AppPermissions");
        // Denying the one missing permission completes the pending request with false, even though
        // CAMERA is granted.
        fragment.onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(false, answers.get(1));
    }
}
