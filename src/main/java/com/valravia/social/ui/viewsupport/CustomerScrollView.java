/*
 * ScrollView that divides every fling's velocity by a set whole number, which is 1 by default.
 */
package com.valravia.social.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view whose flings travel 1/multiple of the usual distance.
 */
public class CustomerScrollView extends ScrollView {

    private int mScrollMultiple = 1;

    public CustomerScrollView(Context context) {
        super(context);
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollMultiple(int multiple) {
        // Values under 1 become 1, so a fling never divides by zero or reverses; for example, 3
        // turns a velocity of 900 into 300.
        mScrollMultiple = Math.max(1, multiple);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / mScrollMultiple);
    }
}
