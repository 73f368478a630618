package com.valravia.social.ui.viewsupport.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravia.social.ui.viewsupport.convenientbanner.transforms.CubeInTransformer;
import com.valravia.social.ui.viewsupport.convenientbanner.transforms.CubeOutTransformer;
import com.valravia.social.ui.viewsupport.convenientbanner.transforms.FlipVerticalTransformer;
import com.valravia.social.ui.viewsupport.convenientbanner.transforms.RotateDownTransformer;
import com.valravia.social.ui.viewsupport.convenientbanner.transforms.RotateUpTransformer;
import com.valravia.social.ui.viewsupport.convenientbanner.transforms.StackTransformer;
import com.valravia.social.ui.viewsupport.convenientbanner.transforms.ZoomInTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of pages that turns by itself, with a row of dots marking the current page.
 */
public class ConvenientBanner<T> extends FrameLayout {

    public enum Transformer {
        DefaultTransformer, CubeInTransformer, CubeOutTransformer, FlipVerticalTransformer,
        RotateDownTransformer, RotateUpTransformer, StackTransformer, ZoomInTransformer
    }

    private final CBLoopViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<ImageView> mDots = new ArrayList<ImageView>();
    private int[] mIndicatorIds;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private long mTurningTime;
    private boolean mTurning;

    private final Runnable mTurnTask = new Runnable() {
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
        mViewPager = new CBLoopViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(mIndicator, params);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, offset, offsetPixels);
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

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> data) {
        mViewPager.setAdapter(new CBPageAdapter<T>(holderCreator, data));
        buildDots();
        return this;
    }

    /**
     * ids[0] marks the other pages, ids[1] the current one.
     */
    public ConvenientBanner setPageIndicator(int[] ids) {
        mIndicatorIds = ids;
        buildDots();
        return this;
    }

    public ConvenientBanner setPageTransformer(Transformer transformer) {
        ViewPager.PageTransformer pageTransformer = null;
        switch (transformer) {
            case CubeInTransformer: pageTransformer = new CubeInTransformer(); break;
            case CubeOutTransformer: pageTransformer = new CubeOutTransformer(); break;
            case FlipVerticalTransformer: pageTransformer = new FlipVerticalTransformer(); break;
            case RotateDownTransformer: pageTransformer = new RotateDownTransformer(); break;
            case RotateUpTransformer: pageTransformer = new RotateUpTransformer(); break;
            case StackTransformer: pageTransformer = new StackTransformer(); break;
            case ZoomInTransformer: pageTransformer = new ZoomInTransformer(); break;
            default: break;
        }
        mViewPager.setPageTransformer(true, pageTransformer);
        return this;
    }

    public CBLoopViewPager getViewPager() {
        return mViewPager;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setPageTouchListener(OnTouchListener listener) {
        mViewPager.setOnTouchListener(listener);
    }

    public void startTurning(long turningTime) {
        stopTurning();
        mTurningTime = turningTime;
        mTurning = true;
        postDelayed(mTurnTask, turningTime);
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }

    public void setIndicatorVisable(boolean visible) {
        mIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void buildDots() {
        mIndicator.removeAllViews();
        mDots.clear();
        if (mIndicatorIds == null || mViewPager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 10);
            mIndicator.addView(dot);
            mDots.add(dot);
        }
        updateDots(mViewPager.getCurrentItem());
    }

    private void updateDots(int current) {
        for (int i = 0; i < mDots.size() && mIndicatorIds != null; i++) {
            mDots.get(i).setImageResource(mIndicatorIds[i == current ? 1 : 0]);
        }
    }
}
