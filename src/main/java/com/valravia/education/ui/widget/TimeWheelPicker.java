/*
 * Fixes the payload type of LocalWheelPicker to Date, so each wheel entry pairs display text with
 * a Date; constructors only pass through.
 */
package com.valravia.education.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;

/**
 * Function: 带有时间和日期封装的自定义滚轮选择器
 */
public class TimeWheelPicker extends LocalWheelPicker<Date> {

    public TimeWheelPicker(Context context) {
        super(context);
    }

    public TimeWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
