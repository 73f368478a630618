/*
 * Adds no behaviour to the education CBLoopViewPager it extends; both constructors pass straight
 * through to it.
 */
package com.valravia.social.ui.viewsupport.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The social banner's name for {@link com.valravia.education.ui.viewsupport.convenientbanner.CBLoopViewPager}.
 */
public class CBLoopViewPager extends com.valravia.education.ui.viewsupport.convenientbanner.CBLoopViewPager {

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
