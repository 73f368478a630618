/*
 * Stacks a looping pager and a dot row in one frame. The pager's page events move the dots and are
 * then forwarded to an optional outside listener. A self-reposting Runnable turns pages on a
 * timer. setPages rebuilds the dots when indicator images were already given, so setPages and
 * setPageIndicator work in either order. setPageTransformer maps the enum to one of the transform
 * classes.
 */
package com.valravia.education.ui.viewsupport.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravia.education.ui.viewsupport.convenientbanner.transforms.CubeInTransformer;
import com.valravia.education.ui.viewsupport.convenientbanner.transforms.CubeOutTransformer;
import com.valravia.education.ui.viewsupport.convenientbanner.transforms.FlipVerticalTransformer;
import com.valravia.education.ui.viewsupport.convenientbanner.transforms.RotateDownTransformer;
import com.valravia.education.ui.viewsupport.convenientbanner.transforms.RotateUpTransformer;
import com.valravia.education.ui.viewsupport.convenientbanner.transforms.StackTransformer;
import com.valravia.education.ui.viewsupport.convenientbanner.transforms.ZoomInTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages that can turn by itself, with a row of indicator dots at the bottom: the
 * selected page's dot shows the second image of setPageIndicator, the others the first.
 */
public class ConvenientBanner<T> extends FrameLayout {

    public enum Transformer {
        DefaultTransformer, CubeInTransformer, CubeOutTransformer, FlipVerticalTransformer,
        RotateDownTransformer, RotateUpTransformer, StackTransformer, ZoomInTransformer
    }

    private final CBLoopViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    /**
     * One dot per page, in page order; setPageIndicator rebuilds the whole list.
     */
    private final List<ImageView> mDots = new ArrayList<ImageView>();
    /**
     * Kept so that a later setPages can rebuild the dots. It stays null until setPageIndicator is
     * called, and selectDot reads both entries.
     */
    private int[] mIndicatorIds;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private long mTurningTime;
    private boolean mTurning;

    /**
     * Reposts itself after each turn while mTurning holds. stopTurning clears the flag and removes
     * the pending post, so the chain ends.
     */
    private final Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            if (mTurning) {
                mViewPager.turnToNext();
                postDelayed(this, mTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built through newViewPager so a subclass can supply its own pager.
        mViewPager = newViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // 8 dp above the bottom edge, converted with the screen density; at density 2 that is 16
        // pixels.
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(mIndicatorLayout, params);
        // The banner's own listener moves the selected dot first, then passes each event on if an
        // outside listener is set.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** The pager the banner is made with. */
    protected CBLoopViewPager newViewPager(Context context) {
        return new CBLoopViewPager(context);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mViewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
        // The dots depend on the page count, so they are rebuilt for the new adapter if indicator
        // images were set earlier.
        if (mIndicatorIds != null) {
            setPageIndicator(mIndicatorIds);
        }
        return this;
    }

    /** ids[0] is the dot of an unselected page, ids[1] that of the selected one. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        mIndicatorIds = ids;
        mIndicatorLayout.removeAllViews();
        mDots.clear();
        // With no adapter yet there are no dots; setPages rebuilds them later.
        int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        // 3 dp of space on each side of every dot.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            mIndicatorLayout.addView(dot, params);
            mDots.add(dot);
        }
        // Marks the pager's current page at once, without waiting for a page change.
        selectDot(mViewPager.getCurrentItem());
        return this;
    }

    /**
     * Dots exist only after setPageIndicator has stored the ids, so the loop never runs with
     * mIndicatorIds null. A position outside the dot range leaves every dot unselected.
     */
    private void selectDot(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).setImageResource(i == position ? mIndicatorIds[1] : mIndicatorIds[0]);
        }
    }

    public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
        ViewPager.PageTransformer pageTransformer = null;
        // DefaultTransformer falls to the default branch and leaves pageTransformer null, which
        // the pager takes as no transformer.
        switch (transformer) {
            case CubeInTransformer:
                pageTransformer = new CubeInTransformer();
                break;
            case CubeOutTransformer:
                pageTransformer = new CubeOutTransformer();
                break;
            case FlipVerticalTransformer:
                pageTransformer = new FlipVerticalTransformer();
                break;
            case RotateDownTransformer:
                pageTransformer = new RotateDownTransformer();
                break;
            case RotateUpTransformer:
                pageTransformer = new RotateUpTransformer();
                break;
            case StackTransformer:
                pageTransformer = new StackTransformer();
                break;
            case ZoomInTransformer:
                pageTransformer = new ZoomInTransformer();
                break;
            default:
                break;
        }
        // reverseDrawingOrder true makes the pager draw pages from last to first.
        mViewPager.setPageTransformer(true, pageTransformer);
        return this;
    }

    public CBLoopViewPager getViewPager() {
        return mViewPager;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setPageTouchListener(View.OnTouchListener listener) {
        mViewPager.setOnTouchListener(listener);
    }

    /** Turns to the next page every spaceTime milliseconds until stopTurning. */
    public void startTurning(long spaceTime) {
        // Stopping first drops any pending turn, so a second call only changes the interval
        // instead of running two timers.
        stopTurning();
        mTurningTime = spaceTime;
        mTurning = true;
        // The first turn comes after one full interval, not at once.
        postDelayed(mTurningTask, spaceTime);
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurningTask);
    }

    public void setIndicatorVisable(boolean visible) {
        mIndicatorLayout.setVisibility(visible ? VISIBLE : GONE);
    }
}
