/*
 * Tests PopwindowListviewPickerLayout in a bare activity. It is built with the area names and a
 * start index, then shown as a drop-down under a view in the activity. The test reads its
 * NumberPicker and confirm button back from the content view and drives them directly.
 */
package com.talrolor.xxtt.view;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.NumberPicker;

import com.talrolor.xxtt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The area picker: shows the list at the given index, dims the screen while open, and confirm
 * reports the pick and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopwindowListviewPickerLayoutTest {

    @Test
    public void confirmReportsThePickAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        // The anchor is set as the activity's content so the popup has a window to drop down from.
        activity.setContentView(anchor);
        // The index 0 argument sets the wheel's starting value, which is checked below.
        PopwindowListviewPickerLayout picker = new PopwindowListviewPickerLayout(activity,
                new ArrayList<>(Arrays.asList("北京", "上海", "广州")), 0);
        final int[] picked = {-1, -1};
        // The listener gets the old and new index; only the new one is checked after confirm.
        picker.setOnPickerChangedListener((v, oldVal, newVal) -> {
            picked[0] = oldVal;
            picked[1] = newVal;
        });
        picker.showAsDropDown(anchor);
        NumberPicker wheel = (NumberPicker) picker.getContentView()
                .findViewById(R.id.xxtt_toutiao_popwindow_picker_number_picker);
        assertEquals(0, wheel.getValue());
        assertArrayEquals(new String[]{"北京", "上海", "广州"}, wheel.getDisplayedValues());
        assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0.001f);

        // Confirming with the wheel untouched reports index 0, closes the popup and restores full
        // window alpha.
        picker.getContentView().findViewById(R.id.xxtt_toutiao_popwindow_picker_confirm).performClick();
        assertEquals(0, picked[1]);
        assertFalse(picker.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
    }
}
