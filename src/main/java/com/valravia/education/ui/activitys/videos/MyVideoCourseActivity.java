/*
 * Shows the user's own video courses in a CommonViewPager with three tabs, one
 * MyVideoCourseListFragment per tab, and puts each tab's course count in its title. mConfig builds
 * each fragment and title. Both page selection and fragment creation go through refresh, which
 * checks mRefreshMap so that a tab reloads only once until onStop clears the map. Counts come from
 * MyVideoCourseManager and are read again whenever ACTION_MY_VIDEO_COURSE_LIST_COUNT arrives,
 * which the list fragments send after a successful load. The pager is then notified so the titles
 * can show the new numbers.
 */
package com.valravia.education.ui.activitys.videos;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.manager.MyVideoCourseManager;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.ui.viewsupport.CommonViewPager;

import java.util.Hashtable;
import java.util.List;

/**
 * @description 我发布的视频课程主页面
 * {VIDEO_COURSE_BE_SELLING:VIDEO_COURSE_TO_BE_PUBLISHED:VIDEO_COURSE_STOP_SALE}
 */

public class MyVideoCourseActivity extends BaseActivity implements
        NavigationBar.NavigationBarClickListener {

    private NavigationBar mNavigationbar;

    /**
     * Created while the activity is being built, so it posts the delayed refresh tasks to the
     * thread that built the activity.
     */
    private Handler mHandler = new Handler();

    private CommonViewPager mViewPager;
    private FrameLayout mLayout;

    /**
     * Course counts per tab. getFragmentTabTitle reads indexes 0, 1 and 2, so the list must hold
     * at least three entries before titles are built.
     */
    private List<Integer> mTabCountList;

    /**
     * Fragments keyed by tab position and filled as mConfig creates them; refresh skips any
     * position that has no entry yet.
     */
    private SparseArray<MyVideoCourseListFragment> mFragmentArray;

    /**
     * Map[Key:position(选项卡的位置) ,Value:true/false(是否刷新) ]
     */
    private Hashtable<Integer, Boolean> mRefreshMap = new Hashtable<Integer, Boolean>();

    /**
     * 当前选中的选项卡位置
     */
    private int mCurrentPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_video_course;
    }

    @Override
    protected void findViewById() {
        mLayout = (FrameLayout) findViewById(R.id.layout_my_video_course);
    }

    @Override
    protected void initDate(Bundle savedInstanceState) {
        initNavigationbar(this);
        // Loaded before the pager is built, because mConfig's titles index into this list.
        mTabCountList = MyVideoCourseManager.getInstance().getTabCountList();
        mFragmentArray = new SparseArray<MyVideoCourseListFragment>();

        mViewPager = CommonViewPager.newInstance(this,
                CommonViewPager.ViewPagerType.TYPE_INDICATOR, mConfig);
        mViewPager.setViewPagerListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Stored before refresh so that getFragment treats a fragment created later for
                // this page as the current one.
                mCurrentPosition = position;
                refresh(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mLayout.addView(mViewPager);
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        // MyVideoCourseListFragment sends this action after each successful load; the type and
        // bundle are not used here.
        if ("ACTION_MY_VIDEO_COURSE_LIST_COUNT".equals(action)) {
            mTabCountList = MyVideoCourseManager.getInstance().getTabCountList();
            mViewPager.notifyDataSetChanged();
        }
    }

    @Override
    protected void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("ACTION_MY_VIDEO_COURSE_LIST_COUNT");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    private CommonViewPager.FragmentConfig mConfig = new CommonViewPager.FragmentConfig() {

        @Override
        public int getFragmentCount() {
            // Fixed at three tabs, which matches the three cases below and the three counts read
            // from mTabCountList.
            return 3;
        }

        @Override
        public Fragment getFragment(int position, int selectedPosition) {
            MyVideoCourseListFragment fragment = null;
            int type = -1;
            String typeString = "VIDEO_COURSE_TO_BE_PUBLISHED";
            // Tab order differs from the status numbers: position 0 gives type 2 (to be
            // published), 1 gives type 1 (selling) and 2 gives type 3 (stopped). Any other
            // position keeps type -1 with the to-be-published string.
            switch (position) {
                case 0:
                    typeString = "VIDEO_COURSE_TO_BE_PUBLISHED";
                    type = 2;
                    break;
                case 1:
                    typeString = "VIDEO_COURSE_BE_SELLING";
                    type = 1;
                    break;
                case 2:
                    typeString = "VIDEO_COURSE_STOP_SALE";
                    type = 3;
                    break;
            }
            fragment = MyVideoCourseListFragment.newInstance(type, typeString);
            mFragmentArray.put(position, fragment);
            // Only the tab currently shown is refreshed when it is created; other tabs wait until
            // onPageSelected reaches them.
            if (mCurrentPosition == position) {
                refresh(position);
            }
            return fragment;
        }

        @Override
        public CharSequence getFragmentTabTitle(int position, int selectedPosition) {
            CharSequence cs = "";
            boolean isSelected = selectedPosition == position;
            switch (position) {
                case 0:
                    // The selected tab gets a plainly formatted string. Other tabs run the
                    // resource whose name ends in _selected through Html.fromHtml, so any markup
                    // in those resources is rendered.
                    if (isSelected) {
                        cs = String.format(getString(R.string.my_video_course_to_be_publishe),
                                mTabCountList.get(0));
                    } else {
                        cs = Html
                                .fromHtml(String.format(
                                        getString(R.string.my_video_course_to_be_publishe_selected),
                                        mTabCountList.get(0)));
                    }
                    break;
                case 1:
                    if (isSelected) {
                        cs = String.format(getString(R.string.my_video_course_be_selling),
                                mTabCountList.get(1));
                    } else {
                        cs = Html.fromHtml(String.format(
                                getString(R.string.my_video_course_be_selling_selected),
                                mTabCountList.get(1)));
                    }
                    break;
                case 2:
                    if (isSelected) {
                        cs = String.format(getString(R.string.my_video_course_stop_sale),
                                mTabCountList.get(2));
                    } else {
                        cs = Html.fromHtml(String.format(
                                getString(R.string.my_video_course_stop_sale_selected),
                                mTabCountList.get(2)));
                    }
                    break;
            }
            return cs;
        }

    };

    /**
     * 判断是否需要更新
     * 
     * @param cartRecommentCourseType
     *            选项卡的位置
     * @return isNeedRefreshed 是否需要刷新
     */
    public boolean isNeedRefresh(int cartRecommentCourseType) {
        // No entry or a stored false means the tab has not loaded since the last clear, so a
        // refresh is needed; only a stored true returns false. For example, after setRefreshed(1,
        // true), position 1 returns false until clearAllRefreshCache runs.
        boolean isNeedRefreshe = true;
        Boolean isRefereshObj = mRefreshMap.get(cartRecommentCourseType);
        if (isRefereshObj != null) {
            if ( !isRefereshObj)
                isNeedRefreshe = true;
            else
                isNeedRefreshe = false;
        }
        return isNeedRefreshe;
    }

    /**
     * 设置刷新状态
     * 
     * @param cartRecommentCourseType
     *            选项卡的位置
     * @param isRefreshed
     *            /更新状态
     */
    public void setRefreshed(int cartRecommentCourseType, boolean isRefreshed) {
        mRefreshMap.put(cartRecommentCourseType, isRefreshed);
    }

    /*
     * 清空刷新缓存
     */
    public void clearAllRefreshCache() {
        mRefreshMap.clear();
    }

    public void refresh(final int position) {
        // Does nothing when the tab is already marked refreshed or its fragment has not been
        // created yet.
        if (isNeedRefresh(position)) {
            final MyVideoCourseListFragment fragment = mFragmentArray.get(position);
            if (fragment != null) {
                // The fragment's refresh runs 300 ms later on mHandler, and the position is marked
                // refreshed only when that task runs, not when refresh is called.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fragment.refresh();
                        setRefreshed(position, true);
                    }

                }, 300);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // With the map cleared, every tab loads again the next time it is selected or created.
        clearAllRefreshCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navBarLayout.hide();
    }

    @Override
    protected void initNavigationbar(NavigationBar.NavigationBarClickListener listener) {
        View view = findViewById(R.id.navi_bar);
        // The bar is built only when the layout contains R.id.navi_bar; otherwise mNavigationbar
        // stays null.
        if (view != null) {
            mNavigationbar = new NavigationBar(this, view, listener);
            mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
            mNavigationbar.setCenterString(getString(R.string.my_video_course_setting));
        }
    }

    @Override
    public void onLeftButtonClick() {
        // The left button shows the back arrow set in initNavigationbar.
        finish();
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onCenterClick() {

    }

}
