/*
 * Tests ImageGridAdapter's selection limits. toggle picks or unpicks an ImageItem and returns
 * whether it acted. Accepted picks are held in tempList and the new count goes to the
 * TextCallback. Messages posted to the handler have their what codes recorded, and the main looper
 * is idled before they are read.
 */
package com.dalbevan;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageGridAdapterTest {

    /**
     * Records each handled message's what code, in arrival order.
     */
    private final List<Integer> messages = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    private static List<ImageItem> images(int count) {
        List<ImageItem> list = new ArrayList<ImageItem>();
        for (int i = 0; i < count; i++) {
            list.add(new ImageItem());
        }
        return list;
    }

    @Test
    public void picksStopAtNinePerPickAndCanBeUndone() {
        List<ImageItem> data = images(10);
        // With 0 and 60 as the last two arguments, only the nine-per-pick limit stops the tenth
        // toggle.
        ImageGridAdapter adapter = new ImageGridAdapter(RuntimeEnvironment.getApplication(), data, handler, 0, 60);
        final int[] shown = {-1};
        adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
            public void onListen(int count) {
                shown[0] = count;
            }
        });
        // Nine picks are accepted and the tenth toggle returns false.
        for (int i = 0; i < 9; i++) {
            assertTrue(adapter.toggle(data.get(i)));
        }
        assertFalse(adapter.toggle(data.get(9)));
        // Toggling a picked item again unpicks it and still returns true, leaving eight picks.
        assertTrue(adapter.toggle(data.get(0)));
        // Idles the main looper so that the posted message is handled before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(8, adapter.tempList.size());
        assertFalse(data.get(0).isSelected);
        assertEquals(8, shown[0]);
        assertEquals(1, messages.size());
        // The one message carries what 1; the total-limit refusal in the next test carries 0
        // instead.
        assertEquals(1, (int) messages.get(0));
    }

    @Test
    public void theTotalLimitCountsTheImagesAlreadyHeld() {
        List<ImageItem> data = images(3);
        // With 4 and 5 here, one pick is accepted and the second is refused, because the images
        // already held count toward the total.
        ImageGridAdapter adapter = new ImageGridAdapter(RuntimeEnvironment.getApplication(), data, handler, 4, 5);
        assertTrue(adapter.toggle(data.get(0)));
        assertFalse(adapter.toggle(data.get(1)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) messages.get(0));
        assertEquals(1, adapter.tempList.size());
    }
}
