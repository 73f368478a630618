package com.valravia.social.ui.viewsupport.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The banner's pager: moving on from the last page goes back to the first.
 */
public class CBLoopViewPager extends ViewPager {

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNext() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 1) {
            int next = (getCurrentItem() + 1) % count;
            setCurrentItem(next, next != 0);
        }
    }
}
