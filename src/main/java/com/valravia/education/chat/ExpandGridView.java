package com.valravia.education.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.valravia.education.views.MyGridView;

/**
 * The grid of the expression panel, shown whole.
 */
public class ExpandGridView extends MyGridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
