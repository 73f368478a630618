/*
 * Shows one ImageView dot a page in a centered horizontal row; init builds the dots with the
 * normal icon, and setSelected swaps icons so that only the dot at one position shows the selected
 * one.
 */
package com.baijiahulian.common.tools.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page, with the current page's dot in its own icon.
 */
public class SlideDotView extends LinearLayout {
    private int mNormalRes;
    private int mSelectedRes;

    public SlideDotView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public SlideDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Must come before init, which reads mNormalRes when it makes the dots.
     */
    public void setIcon(int normalRes, int selectedRes) {
        mNormalRes = normalRes;
        mSelectedRes = selectedRes;
    }

    public void init(int count) {
        removeAllViews();
        // 4dp in pixels: at density 2.0 each dot gets 8px on each side, 16px between two dots.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(mNormalRes);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
    }

    public void setSelected(int position) {
        // A position outside 0..count-1 leaves every dot normal.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? mSelectedRes : mNormalRes);
        }
    }
}
