/*
 * Extends the education banner so that it builds the social CBLoopViewPager, returns that type
 * from getViewPager, and takes its page holders from the social CBViewHolderCreator.
 */
package com.valravia.social.ui.viewsupport.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The social part's {@link com.valravia.education.ui.viewsupport.convenientbanner.ConvenientBanner},
 * its pages made by the social holder creator.
 */
public class ConvenientBanner<T> extends com.valravia.education.ui.viewsupport.convenientbanner.ConvenientBanner<T> {

    public ConvenientBanner(Context context) {
        super(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CBLoopViewPager newViewPager(Context context) {
        return new CBLoopViewPager(context);
    }

    @Override
    public CBLoopViewPager getViewPager() {
        return (CBLoopViewPager) super.getViewPager();
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> data) {
        // The lambda adapts the social creator to the creator type the parent expects; the method
        // returns this so calls can be chained.
        super.setPages(() -> holderCreator.createHolder(), data);
        return this;
    }
}
