/*
 * LinearLayout that centres a single full-width TextView, whose text and gravity callers set by
 * string resource id and by gravity flags.
 */
package com.valravia.social.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view a list shows while it has no items: one line of instruction text.
 */
public class EmptyLayout extends LinearLayout {

    private final TextView mTextView;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mTextView = new TextView(context);
        // The view spans the full width, so setTextGravity places the text across the whole layout
        // rather than within a wrap-content box.
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEmptyLayoutInstructionText(int resId) {
        mTextView.setText(resId);
    }

    public void setTextGravity(int gravity) {
        mTextView.setGravity(gravity);
    }
}
