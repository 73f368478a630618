/*
 * Checks that MyCalendar turns a tap into a date only for days of the month it shows: the view is
 * laid out 700 pixels wide on January 2026, taps are fed straight to onTouchEvent, and the
 * listener records each reported date.
 */
package com.valravia.education.ui.viewsupport;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyCalendarTest {

    /**
     * Sends a down and an up at the same point and time directly to onTouchEvent, bypassing
     * dispatch, so the calendar sees a tap with no movement.
     */
    private static void tap(MyCalendar calendar, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        calendar.onTouchEvent(down);
        calendar.onTouchEvent(up);
    }

    @Test
    public void tappingADayOfTheShownMonthSelectsItAndOtherCellsDoNot() {
        MyCalendar calendar = new MyCalendar(RuntimeEnvironment.getApplication());
        Calendar january = Calendar.getInstance();
        // clear() drops the time of day that getInstance carried, so the minimum date is exactly
        // midnight of 1 January.
        january.clear();
        january.set(2026, Calendar.JANUARY, 1);
        calendar.setMinDate(january.getTimeInMillis());
        // January 2026 starts on a Thursday: four days of December lead, five weeks in all.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        // Seven columns over 700 pixels give 100-pixel cells, and five week rows of 100 pixels
        // give 500.
        assertEquals(500, calendar.getMeasuredHeight());

        final List<String> picked = new ArrayList<String>();
        calendar.setOnDateChangeListener(new MyCalendar.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(MyCalendar view, int year, int month, int dayOfMonth) {
                picked.add(year + "-" + month + "-" + dayOfMonth);
            }
        });
        tap(calendar, 50, 50);   // Sunday 28 December
        tap(calendar, 450, 50);  // Thursday 1 January
        tap(calendar, 650, 450); // Saturday 31 January
        // Months are zero-based as in java.util.Calendar, so January is 0; the December cell at
        // column 0 of row 0 is not reported, while (450, 50) falls in column 4 of row 0 and (650,
        // 450) in column 6 of row 4.
        assertEquals("[2026-0-1, 2026-0-31]", picked.toString());
    }
}
