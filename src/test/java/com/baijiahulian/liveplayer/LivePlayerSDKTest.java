/*
 * Tests the live player entry points under Robolectric: the GSX and plain enterRoom paths, which
 * start LPLivePlayerActivity or report argument errors, and the activity itself once launched.
 * Room tests replay the Intent that launch started into a Robolectric activity and reach the
 * LivePlayer through the private sdkContext field. They idle the main looper after setup and after
 * each click so queued work runs before media state is checked. Static listeners set on
 * LivePlayerSDK are reset at the end of the test that sets them.
 */
package com.baijiahulian.liveplayer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baijiahulian.avsdk.liveplayer.LivePlayer;
import com.baijiahulian.liveplayer.activity.LPLivePlayerActivity;
import com.baijiahulian.liveplayer.context.LPConstants;
import com.baijiahulian.liveplayer.exceptions.LPException;
import com.baijiahulian.liveplayer.platform.LPRoomInfo;
import com.baijiahulian.liveplayer.utils.LPError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entering a live room as a teacher, and the teacher's media in the room screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivePlayerSDKTest {

    /**
     * Builds a minimal room with only the id and title filled in.
     */
    private LPRoomInfo room(long id) {
        LPRoomInfo info = new LPRoomInfo();
        info.roomId = id;
        info.title = "room";
        return info;
    }

    @Test
    public void gsxTeacherEntersRoomScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // the subject has already ended when it is returned, so a subscriber sees its completion
        final boolean[] completed = new boolean[1];
        LivePlayerSDK4GSX.enterRoom(app, room(5), "11", "teacher", LPConstants.LPUserType.Teacher, null, "token", null, null)
                .subscribe(b -> { }, e -> { }, () -> completed[0] = true);
        // Completion is seen synchronously during subscribe, and the player activity has already
        // been started.
        assertTrue(completed[0]);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LPLivePlayerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void gsxMissingTokenFailsWithArgumentError() {
        final List<Throwable> errors = new ArrayList<>();
        // An empty token is reported through onError as an LPException with code -6.
        LivePlayerSDK4GSX.enterRoom(RuntimeEnvironment.getApplication(), room(5), "11", "teacher", LPConstants.LPUserType.Teacher,
                null, "", null, null).subscribe(b -> { }, errors::add);
        assertEquals(-6, ((LPException) errors.get(0)).getCode());
    }

    @Test
    public void enterRoomWithoutSignReportsError() {
        final LPError[] error = new LPError[1];
        // An empty sign reaches the callback as an argument error, and no activity is started.
        LivePlayerSDK.enterRoom(RuntimeEnvironment.getApplication(), 5, "11", "teacher", LPConstants.LPUserType.Teacher, null,
                LPConstants.LPDeployType.Test, "", "1", (ok, e) -> error[0] = e);
        assertEquals(LPError.CODE_ERROR_ARGUMENT, error[0].getCode());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private LivePlayer livePlayerOf(LPLivePlayerActivity activity) throws Exception {
        // sdkContext is private, so reflection reads it to reach the activity's LivePlayer.
        Field field = LPLivePlayerActivity.class.getDeclaredField("sdkContext");
        field.setAccessible(true);
        return ((com.baijiahulian.liveplayer.context.LPSDKContext) field.get(activity)).getLivePlayer();
    }

    @Test
    public void roomOpensTeacherAudioAndCameraButtonTogglesVideo() throws Exception {
        LPLivePlayerActivity.launch(RuntimeEnvironment.getApplication(), room(5), "11", "teacher", LPConstants.LPUserType.Teacher,
                null, LPConstants.LPDeployType.Test, "token", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LPLivePlayerActivity> controller = Robolectric.buildActivity(LPLivePlayerActivity.class, intent).setup();
        // Idling lets work posted during setup run before the test checks what the player has
        // attached.
        shadowOf(Looper.getMainLooper()).idle();
        LPLivePlayerActivity activity = controller.get();
        LivePlayer player = livePlayerOf(activity);
        // A teacher starts with audio attached and video off.
        assertTrue(player.isAudioAttached());
        assertFalse(player.isVideoAttached());

        // The top menu video button toggles video, and the first click attaches it. The next
        // assertion accepts either publishing or a shown teacher video container.
        activity.findViewById(R.id.lp_fragment_top_menu_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isVideoAttached());
        assertTrue(player.isPublishing() || activity.findViewById(R.id.lp_activity_live_player_teacher_video_container).isShown());

        // A second click detaches the video again.
        activity.findViewById(R.id.lp_fragment_top_menu_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isVideoAttached());
    }

    @Test
    public void exitAsksAppThenTellsItTheRoomIsLeft() {
        final boolean[] exited = new boolean[1];
        // The exit listener confirms at once through callback.exit, so the back press leads
        // straight to finishing.
        LivePlayerSDK.setRoomExitListener((context, callback) -> callback.exit());
        LivePlayerSDK.setRoomExitedListener(context -> exited[0] = true);
        LPLivePlayerActivity.launch(RuntimeEnvironment.getApplication(), room(5), "11", "teacher", LPConstants.LPUserType.Teacher,
                null, LPConstants.LPDeployType.Test, "token", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LPLivePlayerActivity activity = Robolectric.buildActivity(LPLivePlayerActivity.class, intent).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The exited listener has already run by the time onBackPressed returns.
        assertTrue(exited[0]);
        // Both listeners are static and are cleared for the next test.
        LivePlayerSDK.setRoomExitListener(null);
        LivePlayerSDK.setRoomExitedListener(null);
    }
}
