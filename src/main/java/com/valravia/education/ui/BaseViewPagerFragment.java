/*
 * Base fragment that hosts a ViewPager of child fragments under a tab PageIndicator, with an
 * optional sliding underline. The constructor saves the config and the line flag into the
 * arguments. Because getLayoutId, createView and init are final, subclasses customize only through
 * FragmentConfig and the abstract hooks. init calls initDataBeforeViewPager, builds the adapter,
 * attaches the pager and indicator, and then calls initDataAfterViewPager. The adapter pulls the
 * page count, fragments, titles and tab views from the abstract methods. The fragment itself
 * receives page events from the indicator: it moves the underline and forwards each event to the
 * listener from getPageChangeListener.
 */
package com.valravia.education.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.utils.DLog;
import com.valravia.education.views.indicator.IconPagerAdapter;
import com.valravia.education.views.indicator.PageIndicator;

import java.io.Serializable;

public abstract class BaseViewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    public interface FragmentConfig extends Serializable {

        int getLayoutId();
        FragmentViewPagerAdapter getAdapter();

        void findViewById(View parentView);
    }

    /**
     * This is an inner class, so every count, page, title and tab view comes from the enclosing
     * fragment's methods. The no-arg constructor calls getChildFragmentManager, so child pages
     * belong to this fragment.
     */
    public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        public FragmentViewPagerAdapter() {
            super(getChildFragmentManager());
        }

        public FragmentViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getFragmentCount();
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            DLog.d("getPageTitle position:" + position);
            return getFragmentTabTitle(position);
        }

        /**
         * The state handed back on recreation is ignored, so pages are rebuilt through getItem
         * rather than restored.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public View getTabView(int index) {
            return getFragmentTabView(index);
        }
    }

    private static final String FRAGMENT_CONFIG_KEY = "fragment_config_key";
    private static final String IS_INDICATOR_LINE_VISABLE = "is_indicator_visable";
    private boolean isIndicatorLineVisable;

    protected PageIndicator mIndicator;

    protected ViewPager mViewPager;

    protected FragmentViewPagerAdapter mAdapter;

    protected FragmentConfig mFragmentConfig;

    protected ViewPager.OnPageChangeListener mListener;

    protected View mIndicatorLine;

    /**
     * A null config is left out of the Bundle. The line flag is always stored.
     */
    public BaseViewPagerFragment(boolean isIndicatorLineVisable, FragmentConfig fragmentConfig) {
        mIndicator = null;
        this.isIndicatorLineVisable = false;

        Bundle bundle = new Bundle();
        if (fragmentConfig != null) {
            bundle.putSerializable(FRAGMENT_CONFIG_KEY, fragmentConfig);
        }
        bundle.putBoolean(IS_INDICATOR_LINE_VISABLE, isIndicatorLineVisable);
        this.isIndicatorLineVisable = isIndicatorLineVisable;
        mFragmentConfig = fragmentConfig;
        setArguments(bundle);
    }

    @Override
    public final int getLayoutId() {
        // The config is replaced from the arguments only when a FragmentConfig is found there;
        // otherwise the field is kept. A layout id of 0 or less falls back to
        // R.layout.fragment_base_viewpager.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable fragmentConfig = bundle.getSerializable(FRAGMENT_CONFIG_KEY);
            if (fragmentConfig instanceof FragmentConfig) {
                mFragmentConfig = (FragmentConfig) fragmentConfig;
            }
        }

        if (mFragmentConfig != null && mFragmentConfig.getLayoutId() > 0) {
            return mFragmentConfig.getLayoutId();
        }
        return R.layout.fragment_base_viewpager;

    }

    @Override
    public final void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        // Any layout must contain view_pager_base, pagelabel_indicator and view_indicator_line,
        // because init and onPageScrolled use all three.
        mViewPager = (ViewPager) parentView.findViewById(R.id.view_pager_base);
        mIndicator = (PageIndicator) parentView.findViewById(R.id.pagelabel_indicator);
        mIndicatorLine = parentView.findViewById(R.id.view_indicator_line);

        if (mFragmentConfig != null) {
            mFragmentConfig.findViewById(parentView);
        }
    }

    @Override
    public final void init(Bundle savedInstanceState) {

        initDataBeforeViewPager(savedInstanceState);

        // Up to four pages on each side of the current one stay alive instead of being rebuilt.
        this.mViewPager.setOffscreenPageLimit(4);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The flag is read back from the arguments and is false if missing. It also selects
            // the tab style in getFragmentTabView.
            isIndicatorLineVisable = bundle.getBoolean(IS_INDICATOR_LINE_VISABLE);
        }

        if (isIndicatorLineVisable) {
            mIndicatorLine.setVisibility(View.VISIBLE);
        } else {
            mIndicatorLine.setVisibility(View.GONE);
        }

        // The adapter comes from the config, or is the default one when the config or its adapter
        // is null.
        if (mFragmentConfig == null) {
            mAdapter = new FragmentViewPagerAdapter();
        } else {
            mAdapter = mFragmentConfig.getAdapter();
            if (mAdapter == null) {
                mAdapter = new FragmentViewPagerAdapter();
            }
        }

        this.mViewPager.setAdapter(mAdapter);

        // The indicator is bound to the pager first. This fragment is then registered with the
        // indicator as its page-change listener.
        this.mIndicator.setViewPager(mViewPager);

        this.mIndicator.setOnPageChangeListener(this);

        // The listener may be null; each callback below checks before forwarding to it.
        this.mListener = getPageChangeListener();

        initDataAfterViewPager(savedInstanceState);
    }

    protected abstract void initDataBeforeViewPager(Bundle savedInstanceState);

    protected abstract void initDataAfterViewPager(Bundle savedInstanceState);

    protected abstract int getFragmentCount();

    protected abstract Fragment getFragment(int position);

    protected abstract String getFragmentTabTitle(int position);

    protected abstract ViewPager.OnPageChangeListener getPageChangeListener();

    // Line-style tab when the indicator line is shown, otherwise left/middle/right segment tabs
    protected View getFragmentTabView(int position) {
        // For example, with 3 pages and no line, position 0 is left, 2 is right and 1 is middle.
        // With a single page, position 0 is left.
        View view;
        if (!isIndicatorLineVisable) {
            if (position == 0) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_left, null);
            } else if (position == getFragmentCount() - 1) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_right, null);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_middle, null);
            }
        } else {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_tx_line, null);
        }
        return view;
    }


    /**
     * The pager adapter and the indicator are both refreshed, so the tabs match the new page
     * count.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        mIndicator.notifyDataSetChanged();
    }

    /**
     * The page is selected through the indicator.
     */
    public void setPageSelected(int position){
        mIndicator.setCurrentItem(position);
    }

    @Override
    public void onPageSelected(int position) {
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float percent, int pixels) {
        // Width is screenWidth / count, using integer division. For example, 1080 / 3 = 360;
        // position 1 with percent 0.5 gives a margin of (1 + 0.5) × 360 = 540. The line's parent
        // must be a LinearLayout for the cast below. The line is moved even when it is hidden.
        int count = getFragmentCount();

        int margin = (int) ((position + percent) * (AppConfig.screenWidth / count));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIndicatorLine.getLayoutParams();
        params.width = AppConfig.screenWidth / count;
        params.setMargins(margin, 0, 0, 0);
        mIndicatorLine.setLayoutParams(params);

        if (mListener != null) {
            mListener.onPageScrolled(position, percent, pixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
