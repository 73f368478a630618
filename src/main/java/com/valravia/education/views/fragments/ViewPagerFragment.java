/*
 * Base for screens that page between child fragments under a tab indicator. Subclasses supply the
 * page count, each page fragment and its title. SampleFragmentPagerAdapter forwards the pager's
 * requests to those methods, and getFragmentTabView picks a tab layout by position. The fragment
 * also receives page changes through the indicator and can overlay an optional no-data view on the
 * pager.
 */
package com.valravia.education.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valravia.education.BaseFragment;
import com.valravia.education.R;
import com.valravia.education.utils.DLog;
import com.valravia.education.views.indicator.IconPagerAdapter;
import com.valravia.education.views.indicator.PageIndicator;

public abstract class ViewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = "ViewPagerFragment";

    protected ViewPager mViewPager = null;

    protected PageIndicator mIndicator = null;

    protected FrameLayout mNoDataFrameLayout = null;

    protected LinearLayout mIndicatorLayout = null;

    protected RelativeLayout mViewPagerLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass layout from getContentLayoutId must contain the same ids as the default
        // layout: viewPagerLayout, view248, indicator and ll_indicator. no_data_view is optional,
        // since it is null-checked below.
        View view = inflater.inflate(getContentLayoutId() <= 0 ? R.layout.fragment_viewpager : getContentLayoutId(), container, false);
        mViewPagerLayout = (RelativeLayout) view.findViewById(R.id.viewPagerLayout);
        mViewPager = (ViewPager) view.findViewById(R.id.view248);
        mViewPager.setAdapter(new SampleFragmentPagerAdapter(getAdapterFragmentManager()));

        mIndicator = (PageIndicator) view.findViewById(R.id.indicator);
        mIndicatorLayout = (LinearLayout) view.findViewById(R.id.ll_indicator);
        // A positive value replaces the indicator's layout width, in pixels as layout parameters
        // use; zero keeps the width set in the layout.
        if (getIndicatorWith() > 0) {
            view.findViewById(R.id.indicator).getLayoutParams().width = getIndicatorWith();
        }
        mIndicator.setViewPager(mViewPager);
        // Page changes are routed through the indicator to this fragment's OnPageChangeListener
        // methods, which subclasses can override.
        mIndicator.setOnPageChangeListener(this);

        mNoDataFrameLayout = (FrameLayout) view.findViewById(R.id.no_data_view);
        if (mNoDataFrameLayout != null) {
            mNoDataFrameLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Defaults to the activity's fragment manager; subclasses can override this to supply a
     * different manager for the pages.
     */
    protected FragmentManager getAdapterFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    /**
     * Clearing first stops repeated calls from stacking views. If getNoDataView returns null, the
     * overlay stays hidden.
     */
    protected void showNoDataView() {
        dismissNoDataView();
        View noDataview = getNoDataView();
        if (noDataview != null && mNoDataFrameLayout != null) {
            mNoDataFrameLayout.setVisibility(View.VISIBLE);
            mNoDataFrameLayout.addView(noDataview);
        }
    }

    protected void dismissNoDataView() {
        if (mNoDataFrameLayout != null) {
            if (mNoDataFrameLayout.getChildCount() > 0) {
                mNoDataFrameLayout.removeAllViews();
            }
            mNoDataFrameLayout.setVisibility(View.GONE);
        }
    }

    protected View getNoDataView() {
        return null;
    }

    protected abstract int getCount();

    protected abstract Fragment getFragment(int index);

    protected abstract CharSequence getFragmentTitle(int index);

    protected int getContentLayoutId() {
        return -1;
    }

    protected int getIndicatorWith() {
        return 0;
    }


    /**
     * FragmentStatePagerAdapter calls getItem when it needs to create a page, which here means
     * asking the subclass through getFragment. The no-argument constructor needs the fragment to
     * be attached, since it reads the activity.
     */
    public class SampleFragmentPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        public SampleFragmentPagerAdapter() {
            super(ViewPagerFragment.this.getActivity().getSupportFragmentManager());
        }

        public SampleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return ViewPagerFragment.this.getCount();
        }

        @Override
        public Fragment getItem(int position) {
            return ViewPagerFragment.this.getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            DLog.d("getPageTitle position:" + position);
            return ViewPagerFragment.this.getFragmentTitle(position);
        }

        @Override
        public View getTabView(int index) {
            return ViewPagerFragment.this.getFragmentTabView(index);
        }

    }

    /**
     * Call after titles change so the indicator rebuilds its tabs.
     */
    protected void notifyUpdateTitle() {
        if (mIndicator != null) {
            mIndicator.notifyDataSetChanged();
        }
    }

    /**
     * The first tab gets the left layout, the last gets the right one, the second to last gets
     * middle2 and the rest get middle, with earlier checks winning. For example, four pages give
     * left, middle, middle2, right, and a single page gets only left.
     */
    protected View getFragmentTabView(int index) {
        View item = null;
        if (index == 0) {
            item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_left, null);
        } else if (index == getCount() - 1) {
            item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_right, null);
        } else if (index == getCount() - 2) {
            item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_middle2, null);
        } else {
            item = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_middle, null);
        }
        return item;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {

    }
}
