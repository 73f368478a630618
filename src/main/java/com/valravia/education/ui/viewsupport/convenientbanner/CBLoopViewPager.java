package com.valravia.education.ui.viewsupport.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The banner's pager: turning to the next page goes from the last page back to the first.
 */
public class CBLoopViewPager extends ViewPager {

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void turnToNext() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 1) {
            int next = (getCurrentItem() + 1) % count;
            // Back to the first page without sliding across every page between.
            setCurrentItem(next, next != 0);
        }
    }
}
