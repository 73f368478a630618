/*
 * Checks TimeDownButton's countdown: startUp disables the button and sets the seconds left. Once
 * the count has run out through the main looper, the button is enabled again, the count is 0 and
 * its original label is back. By then the listener has seen the start and end events.
 */
package com.valravia.education.views;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeDownButtonTest {

    @Test
    public void countdownDisablesButtonReportsSecondsAndRestoresText() {
        final List<String> events = new ArrayList<>();
        TimeDownButton button = new TimeDownButton(RuntimeEnvironment.getApplication());
        button.setText("获取验证码");
        button.setTimeDownListener(new TimeDownButton.TimeDownButtonListener() {
            @Override
            public void onClick(View view) {
                events.add("click");
            }

            @Override
            public void onShouldTimedown(View view) {
                events.add("start");
            }

            @Override
            public void onFinisedTimedown(View view) {
                events.add("end");
            }
        });

        button.startUp(3);
        assertFalse(button.isEnabled());
        assertEquals(3, button.getTimeVal());
        button.performClick();
        // The click on the running countdown leaves no click event; only start has been recorded.
        assertEquals("[start]", events.toString());

        // Four seconds of looper time cover the three-second count with a second to spare.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("[start, end]", events.toString());
        assertTrue(button.isEnabled());
        assertEquals(0, button.getTimeVal());
        assertEquals("获取验证码", button.getText().toString());
    }
}
