/*
 * Adapts MyCalendar's callbacks so that listeners get a NewCalendar. setOnDateChangeListener wraps
 * the given listener in a MyCalendar listener that passes on this view together with the date.
 */
package com.valravia.education.ui.activitys.classtable;

import android.content.Context;
import android.util.AttributeSet;

import com.valravia.education.ui.viewsupport.MyCalendar;

/**
 * The month grid of the course table: a MyCalendar whose listeners are told of this view.
 */
public class NewCalendar extends MyCalendar {

    public interface OnDateChangeListener {
        void onSelectedDayChange(NewCalendar view, int year, int month, int dayOfMonth);
    }

    public interface OnDrawCalendarItemListener extends MyCalendar.OnDrawCalendarItemListener {
    }

    public NewCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDateChangeListener(final OnDateChangeListener listener) {
        // A null listener is passed on as null rather than wrapped, so no wrapper is left calling
        // into null.
        super.setOnDateChangeListener(listener == null ? null : new MyCalendar.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(MyCalendar view, int year, int month, int dayOfMonth) {
                listener.onSelectedDayChange(NewCalendar.this, year, month, dayOfMonth);
            }
        });
    }
}
