/*
 * Shows one-to-one orders as three swipeable pages (all, waiting for confirmation, in progress)
 * under a tab strip with a sliding indicator line. The ViewPagerFragment base builds the pages by
 * calling getCount, getFragment, getFragmentTitle and getFragmentTabView. Each page is an
 * OrderFragment given an order_type argument, created once and cached in tabs. onCreateView opens
 * the page named by the current_index argument, onPageScrolled moves the indicator, and
 * onDataLoadFinished stores the list's additional data so the titles can show waiting and
 * in-progress counts.
 */
package com.valravia.education.ui.activitys.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.ui.activitys.person.OrderFragment;
import com.valravia.education.views.fragments.OnPageDataListener;
import com.valravia.education.views.fragments.ViewPagerFragment;

import me.data.ListData;

import util.misc.JsonUtils;

public class MyOrderFragment extends ViewPagerFragment implements OnPageDataListener {
    /**
     * Sizes tabs and sets the page count, so page indexes run 0 to 2.
     */
    private static final int LV_COUNT = 3;
    private static final int LV_ALL = 0;
    private static final int LV_CONFIRM = 1;
    private static final int LV_DOING = 2;
    private static final int LV_COMMENT = 3;

    /**
     * Additional JSON from the last load; until data arrives it is null and the counts in the
     * titles read 0.
     */
    private Object mAdditional = null;

    private View indicatorLine;
    private LinearLayout.LayoutParams params;
    private ListDataFragment tabs[] = new ListDataFragment[LV_COUNT];

    private int screenWidth = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An offscreen limit equal to the page count keeps every page alive, so swiping back and
        // forth does not recreate them.
        mViewPager.setOffscreenPageLimit(LV_COUNT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        int currentIndex = MyOrderActivity.INTENT_CURRENT_INDEX_ALL;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // For example, index 1 opens the waiting-for-confirmation page.
            currentIndex = getArguments().getInt(MyOrderActivity.INTENT_CURRENT_INDEX);
        }
        mViewPager.setCurrentItem(currentIndex);
        indicatorLine = (View) view.findViewById(R.id.indicator_line);
        params = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        // The indicator math uses the full screen width, which assumes the tab strip spans the
        // screen.
        screenWidth = AppConfig.screenWidth;
        return view;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_viewpager_line;
    }

    @Override
    protected View getFragmentTabView(int i) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_line_grey4, null, false);
        return view;
    }

    @Override
    protected Fragment getFragment(int i) {
        Bundle arg = new Bundle();
        // Pages are cached so repeated calls from the base return the same fragment, and arguments
        // are set only when a page is first created.
        if (tabs[i] == null) {
            switch (i) {
                case LV_ALL:
                    // order_type is one more than the page index (page 0 gives 1, 1 gives 2, 2
                    // gives 3); any other index falls back to 1.
                    arg.putInt("order_type", 1);
                    break;
                case LV_CONFIRM:
                    arg.putInt("order_type", 2);
                    break;
                case LV_DOING:
                    arg.putInt("order_type", 3);
                    break;
                default:
                    arg.putInt("order_type", 1);
            }
            tabs[i] = new OrderFragment();
            tabs[i].setArguments(arg);
        }
        return tabs[i];
    }

    @Override
    protected CharSequence getFragmentTitle(int i) {
        String title = "";
        switch (i) {
            case LV_ALL:
                title = "全部";
                break;
            case LV_CONFIRM:
                // Reads t2 from the additional data, or 0 if mAdditional is null or the key is
                // missing; for example t2 5 is formatted into the my_orders_wait_confirm text.
                int waitConfirmOrderCount = JsonUtils.getInteger(mAdditional, "t2", 0);
                title = String.format(getString(R.string.my_orders_wait_confirm), waitConfirmOrderCount);
                break;
            case LV_DOING:
                int oneOrderCount = JsonUtils.getInteger(mAdditional, "t3", 0);
                title = String.format(getString(R.string.my_orders_doing), oneOrderCount);
                break;
        }
        return title;
    }

    @Override
    protected int getCount() {
        return LV_COUNT;
    }

    @Override
    protected FragmentManager getAdapterFragmentManager() {
        // The child fragment manager makes the pages belong to this fragment, so they go with it
        // when the activity replaces it.
        return this.getChildFragmentManager();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator follows the swipe, for example screenWidth 1080 with 3 tabs gives 360 per
        // tab, a gap of 60 and a line width of 240. At position 1 with offset 0.5, tabLeft is 540 and
        // the left margin is 600.
        int tabLeft = (int) ((position + positionOffset) * (screenWidth / getCount()));
        final int gap = screenWidth / getCount() / 6;
        params.width = screenWidth / getCount() - (gap * 2);
        params.setMargins(tabLeft + gap, 0, 0, 0);
        indicatorLine.setLayoutParams(params);
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
    }

    @Override
    public void onDataLoadFinished(ListData listdata, String msg) {
        // A null listdata clears the stored data, so the title counts drop back to 0 when
        // notifyUpdateTitle rebuilds the titles.
        mAdditional = listdata == null ? null : listdata.mAdditional;
        notifyUpdateTitle();
    }
}
