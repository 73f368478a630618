/*
 * Wraps a ViewPager and a PageIndicator from one layout into a LinearLayout. The pages, their
 * count and their tab titles all come from a FragmentConfig supplied at creation. The
 * ViewPagerType picks the tab layouts, and TYPE_INDICATOR adds an underline that slides while
 * pages scroll. Page-change events reach this class through the indicator and are forwarded to an
 * optional outer listener. The activity must be a FragmentActivity, because the adapter takes its
 * fragment manager from it.
 */
package com.valravia.education.ui.viewsupport;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.utils.DLog;
import com.valravia.education.views.indicator.IconPagerAdapter;
import com.valravia.education.views.indicator.PageIndicator;

/**
 * 封装的viewpager
 * support fragment stateadapter
 * support common tab style
 * support indicator tab style
 */
public class CommonViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {

    private View mRootView;
    private ViewPager mViewPager;
    private View mIndicatorLine;
    private PageIndicator mIndicator = null;
    private FragmentViewPagerAdapter mAdapter;
    private int mCurrentItem = 0;
    private Activity mActivity;
    private ViewPagerType mType;
    private FragmentConfig mConfig;
    private ViewPager.OnPageChangeListener mListener;

    /**
     * init runs inside the constructor, so the config must already answer getFragmentCount and the
     * fragment and title calls.
     */
    private CommonViewPager(Activity activity, int initItem, ViewPagerType type, FragmentConfig config) {
        super(activity);
        mActivity = activity;
        mCurrentItem = initItem;
        mType = type;
        mConfig = config;
        init();
    }

    public static CommonViewPager newInstance(Activity activity, int initItem, ViewPagerType type, FragmentConfig config) {
        return new CommonViewPager(activity, initItem, type, config);
    }

    /**
     * Starts on the first tab.
     */
    public static CommonViewPager newInstance(Activity activity, ViewPagerType type, FragmentConfig config) {
        return newInstance(activity, 0, type, config);
    }

    private void init() {
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_common_viewpager, null);
        addView(mRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        mIndicator = (PageIndicator) mRootView.findViewById(R.id.pagelabel_indicator);
        mIndicatorLine = mRootView.findViewById(R.id.view_indicator_line);
        // TYPE_COMMON hides the underline; TYPE_INDICATOR shows it and moves it in onPageScrolled.
        switch (mType) {
            case TYPE_COMMON:
                mIndicatorLine.setVisibility(View.GONE);
                break;
            case TYPE_INDICATOR:
                mIndicatorLine.setVisibility(View.VISIBLE);
                break;
        }


        mAdapter = new FragmentViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        // This class is registered with the indicator rather than the pager, so scroll and
        // selection events come through the indicator.
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(this);

        // The offscreen limit equals the page count, so every page is kept alive once it is
        // created.
        mViewPager.setOffscreenPageLimit(mConfig.getFragmentCount());

        setCurrentItem(mCurrentItem);

    }

    public void setViewPagerListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * In common style, index 0 gets the left layout, the last index gets the right one, and others
     * get the middle one. With three pages that gives left, middle, right; with a single page,
     * index 0 takes the left layout because that test comes first. Indicator style uses one layout
     * for all tabs.
     */
    protected View getFragmentTabView(int index) {
        View tempView;
        if (mType == ViewPagerType.TYPE_COMMON) {
            if (index == 0) {
                tempView = LayoutInflater.from(mActivity).inflate(R.layout.layout_tab_item_left, null);
            } else if (index == mConfig.getFragmentCount()  - 1) {
                tempView = LayoutInflater.from(mActivity).inflate(R.layout.layout_tab_item_right, null);
            } else {
                tempView = LayoutInflater.from(mActivity).inflate(R.layout.layout_tab_item_middle, null);
            }
        } else {
            tempView = LayoutInflater.from(mActivity).inflate(R.layout.layout_tab_item_line_grey4, null);
        }
        return tempView;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * mCurrentItem changes only here, not when the user swipes, so getItem and getPageTitle
     * receive the last index set through this method.
     */
    public void setCurrentItem(int index) {
        mViewPager.setCurrentItem(index);
        mCurrentItem = index;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        mIndicator.notifyDataSetChanged();
    }

    /**
     * Only the indicator is moved; mCurrentItem is left as it was.
     */
    public void setPageSelected(int index){

        mIndicator.setCurrentItem(index);
    }


    /**
     * @see ViewPager.OnPageChangeListener
     */
    @Override
    public void onPageSelected(int position) {
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    /**
     * @see ViewPager.OnPageChangeListener
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mType == CommonViewPager.ViewPagerType.TYPE_INDICATOR) {
            int count = mConfig.getFragmentCount();
            // With a 1080-pixel screen and 3 pages, each tab is 360 wide, the inset is 60 and the
            // line is 240 wide. Halfway from page 1 to page 2, left is 1.5 × 360 = 540, so the
            // margin is 600.
            int left = (int) ((position + positionOffset) * (AppConfig.screenWidth / count));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIndicatorLine.getLayoutParams();
            int temp = AppConfig.screenWidth / count / 6;
            params.width = AppConfig.screenWidth / count - temp * 2;
            params.setMargins(left + temp, 0, 0, 0);
            mIndicatorLine.setLayoutParams(params);
        }

        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * @see ViewPager.OnPageChangeListener
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        public FragmentViewPagerAdapter() {
            // Throws a ClassCastException if the activity is not a FragmentActivity.
            super(((FragmentActivity) mActivity).getSupportFragmentManager());
        }

        public FragmentViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mConfig.getFragmentCount();
        }

        @Override
        public Fragment getItem(int position) {
            return mConfig.getFragment(position, getCurrentItem());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            DLog.d("getPageTitle position:" + position);
            return mConfig.getFragmentTabTitle(position, getCurrentItem());
        }

        @Override
        public View getTabView(int index) {
            return getFragmentTabView(index);
        }

        /**
         * Saved page state is ignored, so after re-creation every page comes fresh from the
         * config's getFragment.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // 不恢复已保存的状态
        }
    }

    public static enum ViewPagerType {
        TYPE_COMMON,
        TYPE_INDICATOR;
    }

    /**
     * 提供fragment的相关参数：fragment, 数量，title
     */
    public interface FragmentConfig {

        /**
         * Each call also receives the index last set through setCurrentItem, not necessarily the
         * page on screen.
         */
        Fragment getFragment(int position, int currentItem);

        int getFragmentCount();

        CharSequence getFragmentTabTitle(int position, int currentItem);

    }



}
