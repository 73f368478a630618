/*
 * Hosts four one-to-one order lists in a CommonViewPager with indicator tabs: all, wait to pay, in
 * progress and wait to be evaluated. The "order_sub_type" argument picks the opening tab. Each
 * page's list fragment is created on demand and kept by position. A page refreshes 300 ms after it
 * is created as the current page or selected, and then not again until onStop clears the refresh
 * map. Titles of tabs 1–3 show counts parsed from JSON in user settings, reloaded on an
 * ACTION_MY_ONE_TO_ONE_ORDER_LIST_COUNT broadcast.
 */
package com.valravia.education.ui.activitys.order;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.viewsupport.CommonViewPager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MyOneToOneOrderFragment extends BaseFragment {

    private LinearLayout mLayout;
    private CommonViewPager mViewPager;
    /**
     * getFragment compares against this, so a page refreshes on creation only when it is the
     * current one.
     */
    private int mCurrentPosition;
    /**
     * Filled by getFragment, keyed by position. refresh looks fragments up here, so a page that
     * has not been created yet is skipped.
     */
    private SparseArray<MyOneToOneOrderListFragment> mFragmentArray;
    /**
     * Entry i is the count for tab i, for i from 0 to 3. The title of tab 0 does not use its
     * count.
     */
    private List<Integer> mTabCountList;
    /**
     * Built with the looper of the thread that constructs the fragment, and used to delay
     * refreshes.
     */
    private Handler mHandler = new Handler();

    /**
     * Maps position to a refreshed flag. A missing entry or false means the page still needs a
     * refresh.
     */
    private Hashtable<Integer, Boolean> mRefreshMap = new Hashtable<Integer, Boolean>();
    private CommonViewPager.FragmentConfig mConfig = new CommonViewPager.FragmentConfig() {

        @Override
        public int getFragmentCount() {
            return 4;
        }

        // Position p maps to request type p+1 plus its list data type. For example, position 2
        // gives 3 and "ONE_TO_ONE_ORDER_IN_PROGRESS".
        @Override
        public Fragment getFragment(int position, int selectedPosition) {

            int requestType = 1;
            String listDataType = null;

            switch (position) {
            case 0:
                requestType = 1;
                listDataType = "ONE_TO_ONE_ORDER_ALL";
                break;

            case 1:
                requestType = 2;
                listDataType = "ONE_TO_ONE_ORDER_WAIT_TO_PAY";
                break;

            case 2:
                requestType = 3;
                listDataType = "ONE_TO_ONE_ORDER_IN_PROGRESS";
                break;

            case 3:
                requestType = 4;
                listDataType = "ONE_TO_ONE_ORDER_WAIT_TO_BE_EVALUATED";
                break;
            }

            MyOneToOneOrderListFragment fragment = MyOneToOneOrderListFragment.newInstance(
                    requestType, listDataType);
            // Stored before refresh is called, because refresh finds the fragment through
            // mFragmentArray.
            mFragmentArray.put(position, fragment);
            if (mCurrentPosition == position) {
                refresh(position);
            }
            return fragment;
        }

        @Override
        public CharSequence getFragmentTabTitle(int position, int selectedPosition) {

            // Tab 0 always shows the fixed "all" text. For tabs 1–3, the selected tab formats the
            // plain string with its count, and an unselected tab formats the "_selected" string
            // and parses it as HTML.
            boolean isSelected = selectedPosition == position;
            CharSequence string = "";
            switch (position) {
            case 0:
                string = getString(R.string.common_all);
                break;

            case 1:
                if (isSelected) {
                    string = String.format(getString(R.string.my_one_to_one_order_wait_to_pay),
                            mTabCountList.get(1));
                } else {
                    string = Html.fromHtml(String.format(
                            getString(R.string.my_one_to_one_order_wait_to_pay_selected),
                            mTabCountList.get(1)));
                }
                break;

            case 2:
                if (isSelected) {
                    string = String.format(getString(R.string.my_one_to_one_order_in_progress),
                            mTabCountList.get(2));
                } else {
                    string = Html.fromHtml(String.format(
                            getString(R.string.my_one_to_one_order_in_progress_selected),
                            mTabCountList.get(2)));
                }
                break;

            case 3:
                if (isSelected) {
                    string = String.format(
                            getString(R.string.my_one_to_one_order_wait_to_be_evaluated),
                            mTabCountList.get(3));
                } else {
                    string = Html.fromHtml(String.format(
                            getString(R.string.my_one_to_one_order_wait_to_be_evaluated_selected),
                            mTabCountList.get(3)));
                }
                break;
            }
            return string;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_video_course_order;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView,
            Bundle savedInstanceState) {
        mLayout = (LinearLayout) parentView.findViewById(R.id.my_video_course_order_layout);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Any sub type that matches none of the four constants, including a missing argument read
        // as 0, leaves the opening index at 0.
        int currentIndex = 0;

        int type = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("order_sub_type");
        }

        switch (type) {
        case MyOrderNewActivity.ORDRE_SUB_TYPE_ALL:
            currentIndex = 0;
            break;

        case MyOrderNewActivity.ORDER_SUB_TYPE_WAIT_TO_PAY:
            currentIndex = 1;
            break;
        case MyOrderNewActivity.ORDER_SUB_TYPE_IN_PROGRESS:
            currentIndex = 2;
            break;
        case MyOrderNewActivity.ORDER_SUB_TYPE_WAIT_TO_BE_EVALUATED:
            currentIndex = 3;
            break;
        }
        // Both are set before the pager is created, since the config callbacks it receives read
        // them.
        mTabCountList = getTabCountList();
        mFragmentArray = new SparseArray<MyOneToOneOrderListFragment>();
        // Set before the pager exists, so creating the opening page triggers its refresh in
        // getFragment.
        mCurrentPosition = currentIndex;
        mViewPager = CommonViewPager.newInstance(getActivity(), currentIndex,
                CommonViewPager.ViewPagerType.TYPE_INDICATOR, mConfig);

        mViewPager.setViewPagerListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Selecting a page that has already been refreshed does nothing more, because
                // refresh checks the map first.
                mCurrentPosition = position;
                refresh(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mLayout.addView(mViewPager);
    }

    /**
     * Returns true when the position has no entry or its entry is false, and false only when the
     * entry is true.
     */
    public boolean isNeedRefresh(int position) {

        boolean isNeedRefreshed = true;
        Boolean isRefreshObj = mRefreshMap.get(position);
        if (isRefreshObj != null) {
            if (isRefreshObj == false) {
                isNeedRefreshed = true;
            } else {
                isNeedRefreshed = false;
            }
        }

        return isNeedRefreshed;
    }

    public void setRefreshed(int position, boolean isRefreshed) {
        mRefreshMap.put(position, isRefreshed);
    }

    public void clearAllRefreshCache() {
        mRefreshMap.clear();
    }

    /**
     * The flag is set only when the delayed runnable runs. Two calls for the same position within
     * 300 ms therefore both post a refresh. A position with no fragment yet is skipped without
     * being marked.
     */
    public void refresh(final int position) {

        if (isNeedRefresh(position)) {

            final MyOneToOneOrderListFragment fragment = mFragmentArray.get(position);
            if (fragment != null) {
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

    /**
     * Re-reads the counts and asks the pager to redraw, so the tab titles pick up the new numbers.
     */
    @Override
    public void onReceive(String action, int what, Bundle bundle) {

        if ("ACTION_MY_ONE_TO_ONE_ORDER_LIST_COUNT".equals(action)) {
            mTabCountList = getTabCountList();
            mViewPager.notifyDataSetChanged();
        }
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_MY_ONE_TO_ONE_ORDER_LIST_COUNT");
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clearing the map means every page refreshes again when it is next created or selected after
     * the fragment comes back.
     */
    @Override
    public void onStop() {
        super.onStop();
        clearAllRefreshCache();
    }

    /**
     * Keys "t1" to "t4" fill indices 0–3, and a missing key reads as 0. For example, {"t2":5}
     * gives [0,5,0,0], so tab 1 shows 5. An empty setting gives four zeros, so the list always has
     * four entries.
     */
    public List<Integer> getTabCountList() {

        List<Integer> list = new ArrayList<Integer>();
        String jsonStr = AppContext.getInstance().userSetting.getOneToOneOrderAdditional();
        if (!TextUtils.isEmpty(jsonStr)) {

            JSONObject jsonObj = JSONObject.parseObject(jsonStr);
            list.add(jsonObj.getIntValue("t1"));
            list.add(jsonObj.getIntValue("t2"));
            list.add(jsonObj.getIntValue("t3"));
            list.add(jsonObj.getIntValue("t4"));
        } else {
            list.add(0);
            list.add(0);
            list.add(0);
            list.add(0);
        }
        return list;
    }
}
