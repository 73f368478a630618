/*
 * Checks LiveSDKWithUI.enterRoom and the record button of the room screen under Robolectric. The
 * shared listener writes the last error into events[0] and the last share type into events[1], so
 * each test can read which callback fired. Room number 0 is refused with an error and no activity
 * is started. A valid room starts LiveRoomActivity and hands the share type straight back. The
 * record test installs a static record listener and clears it at the end.
 */
package com.baijiahulian.live.ui;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.baijiahulian.livecore.models.LPUserModel;
import com.valravia.education.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entering a room through LiveSDKWithUI, and recording in its room screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveSDKWithUITest {

    private final String[] events = new String[2];

    private final LiveSDKWithUI.LiveSDKEnterRoomListener listener = new LiveSDKWithUI.LiveSDKEnterRoomListener() {
        @Override
        public void onError(String error) {
            events[0] = error;
        }

        @Override
        public void QQorWechatShare(String type) {
            events[1] = type;
        }
    };

    @Test
    public void wrongRoomIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Room number 0 yields the expected error text, no share callback and no started activity.
        LiveSDKWithUI.enterRoom(app, true, false, true, 0, "sign", 1, new LPUserModel("7", "t", null), "qq", listener);
        assertEquals("房间号错误", events[0]);
        assertNull(events[1]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void roomOpensThenShareIsHandedBack() {
        Application app = RuntimeEnvironment.getApplication();
        // With room 9, the share type passed in comes back through QQorWechatShare during the call
        // itself.
        LiveSDKWithUI.enterRoom(app, true, false, true, 9, "sign", 1, new LPUserModel("7", "t", null), "wechat", listener);
        assertNull(events[0]);
        assertEquals("wechat", events[1]);
        assertEquals(LiveRoomActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordTurnsOnOnlyWhenAllowed() {
        final boolean[] allow = {false};
        // On each click, the listener decides through the callback it receives whether recording
        // may start.
        LiveSDKWithUI.setRecordListener((roomId, callback) -> {
            if (allow[0]) {
                callback.recordCanClick();
            } else {
                callback.getRecordStatusError("no");
            }
        });
        LiveSDKWithUI.enterRoom(RuntimeEnvironment.getApplication(), false, false, true, 9, "sign", 1,
                new LPUserModel("7", "t", null), null, listener);
        // The Intent that enterRoom started is replayed to build the real room activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        TextView record = (TextView) activity.findViewById(R.id.live_room_record);
        record.performClick();
        // While recording is refused, the button keeps its record label. After allow is set, the
        // next click switches it to the recording label.
        assertEquals(activity.getString(R.string.live_room_record), record.getText().toString());
        allow[0] = true;
        record.performClick();
        assertEquals(activity.getString(R.string.live_room_recording), record.getText().toString());
        // The record listener is static, so it is cleared here to keep it out of later tests.
        LiveSDKWithUI.setRecordListener(null);
    }
}
