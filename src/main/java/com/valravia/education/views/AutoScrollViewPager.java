/*
 * Turns pages on a main-thread Handler. startAutoScroll posts the mNext runnable after the
 * interval. Each run turns one page and posts itself again while mAutoScroll is true.
 * stopAutoScroll, which is also called on detach from the window, clears the flag and drops the
 * pending post, and that ends the loop.
 */
package com.valravia.education.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that turns to the next page every interval once {@link #startAutoScroll()} is called,
 * and after the last page goes back to the first (with the page animation unless border
 * animation is off).
 */
public class AutoScrollViewPager extends ViewPager {

    private long mInterval = 3000L;
    private boolean mBorderAnimation = true;
    private boolean mAutoScroll;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * With fewer than two pages no page turns, but the runnable still posts itself again, so
     * turning begins once the adapter grows. For example, with 3 pages and page 2 showing, next is
     * 3, so the pager wraps to page 0.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next >= count) {
                    setCurrentItem(0, mBorderAnimation);
                } else {
                    setCurrentItem(next, true);
                }
            }
            if (mAutoScroll) {
                mHandler.postDelayed(this, mInterval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        mBorderAnimation = borderAnimation;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing the pending post first keeps only one in the queue, so calling start twice does
        // not double the pace.
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
