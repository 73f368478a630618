/*
 * Abstract activity that pages through fragments in a ViewPager, with a PageIndicator tab strip
 * and a navigation bar. onCreate sets the layout, attaches a SampleFragmentPagerAdapter, binds the
 * indicator to the pager and routes page-change events through the indicator to this activity. The
 * adapter defers fragments, titles and tab views to the subclass's getFragment, getFragmentTitle
 * and getFragmentTabView. It reads getCount only once, when it is built.
 */
package com.valravia.education;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.valravia.education.ui.activitys.BaseFragmentActivity;
import com.valravia.education.views.indicator.IconPagerAdapter;
import com.valravia.education.views.indicator.PageIndicator;

public abstract class FramedActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, NavigationBar.NavigationBarClickListener {

    protected ViewPager mViewPager = null;
    protected PageIndicator mIndicator = null;
    protected NavigationBar mNavigation = null;
    protected SampleFragmentPagerAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value of zero or below selects activity_framed; a custom layout must still contain
        // the view248, indicator and navi_bar ids looked up next.
        setContentView(getContentLayoutId() <= 0 ? R.layout.activity_framed : getContentLayoutId());
        mViewPager = (ViewPager) findViewById(R.id.view248);
        mAdapter = new SampleFragmentPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mIndicator = (PageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // Page events reach this activity's onPageSelected and related methods through the
        // indicator.
        mIndicator.setOnPageChangeListener(this);
        mNavigation = new NavigationBar(this, findViewById(R.id.navi_bar), this);
    }

    public class SampleFragmentPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

        /**
         * Captured once in onCreate, so later changes to getCount() stay unseen until setCount is
         * called.
         */
        private int mCount = FramedActivity.this.getCount();

        public SampleFragmentPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Fragment getItem(int position) {
            return FramedActivity.this.getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return FramedActivity.this.getFragmentTitle(position);
        }

        @Override
        public View getTabView(int index) {
            return getFragmentTabView(index);
        }

        /**
         * notifyDataSetChanged makes the pager ask again for the count and pages; call
         * notifyUpdateTitle to refresh the indicator as well.
         */
        public void setCount(int count) {
            mCount = count;
            notifyDataSetChanged();
        }

    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onCenterClick() {

    }

    @Override
    public void onLeftButtonClick() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    protected abstract int getCount();

    protected abstract Fragment getFragment(int position);

    protected abstract CharSequence getFragmentTitle(int position);

    protected int getContentLayoutId() {
        return -1;
    }

    protected void notifyUpdateTitle(){
        mIndicator.notifyDataSetChanged();
    }

    /**
     * Position 0 is checked first, then the last position, then the second-to-last. With 4 pages
     * the tabs are left, middle, middle2, right; with 2 pages they are left and right. It reads
     * the activity's getCount(), not the adapter's stored count.
     */
    protected View getFragmentTabView(int position) {
        View convertView;
        if (position == 0) {
            convertView = LayoutInflater.from(this).inflate(R.layout.layout_tab_item_left, null);
        } else if (position == getCount() - 1) {
            convertView = LayoutInflater.from(this).inflate(R.layout.layout_tab_item_right, null);
        } else if (position == getCount() - 2) {
            convertView = LayoutInflater.from(this).inflate(R.layout.layout_tab_item_middle2, null);
        } else {
            convertView = LayoutInflater.from(this).inflate(R.layout.layout_tab_item_middle, null);
        }
        return convertView;
    }

}
