/*
 * Fixes the payload type of LocalWheelPicker to Integer; both constructors only pass through.
 */
package com.valravia.education.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RepeatWheelPicker extends LocalWheelPicker<Integer> {

    public RepeatWheelPicker(Context context) {
        super(context);
    }

    public RepeatWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
