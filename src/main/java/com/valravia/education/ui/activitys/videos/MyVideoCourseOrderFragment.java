/*
 * Shows the user's video course orders in four paged tabs, one list fragment per order status, and
 * opens on the tab chosen by the "order_sub_type" argument. The pager config builds each list
 * fragment when asked, stores it in mFragmentArray and starts a delayed refresh if that tab is
 * current. Selecting a page does the same. mRefreshMap records which tabs have already refreshed
 * so that revisiting a tab does not reload it, and onStop clears it. The unpaid, paid and
 * cancelled tab titles include counts read from a JSON string in user settings, which is reread
 * when the count broadcast arrives.
 */
package com.valravia.education.ui.activitys.videos;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

public class MyVideoCourseOrderFragment extends BaseFragment {
	private CommonViewPager mViewPager;
	private LinearLayout mLayout;
	private Handler mHandler = new Handler();
	/**
	 * Maps tab position to whether its list has refreshed since the last stop; a missing key
	 * counts as not refreshed.
	 */
	private Hashtable<Integer, Boolean> mRefreshMap = new Hashtable<Integer, Boolean>();
	private int mCurrentPosition;
	private SparseArray<MyVideoCourseOrderListFragment> mFragmentArray;
	private List<Integer> mTabCountList;
	private CommonViewPager.FragmentConfig mConfig = new CommonViewPager.FragmentConfig() {

		@Override
		public int getFragmentCount() {
			// Fixed at four, matching the cases handled in getFragment, getFragmentTabTitle and
			// getTabCountList.
			return 4;
		}

		@Override
		public Fragment getFragment(int position, int selectedPosition) {

			String requestType = null;
			String listDataType = null;
			// The position picks both the status value sent to the server and the list data type;
			// any other position leaves both null.
			switch (position) {
			case 0:
				requestType = "all";// 全部
				listDataType = "VIDEO_COURSE_ORDER_ALL";
				break;
			case 1:
				requestType = "way";// 未支付
				listDataType = "VIDEO_COURSE_ORDER_WAY";
				break;
			case 2:
				requestType = "finish";// 已支付
				listDataType = "VIDEO_COURSE_ORDER_FINISH";
				break;
			case 3:
				requestType = "cancel";// 已取消
				listDataType = "VIDEO_COURSE_ORDER_CANCEL";
				break;
			}
			MyVideoCourseOrderListFragment fragment = MyVideoCourseOrderListFragment
					.newInstance(requestType, listDataType);
			// Stored before the refresh call below, because refresh looks the fragment up here and
			// does nothing if it is absent.
			mFragmentArray.put(position, fragment);
			// Only the current tab loads when it is built; the other tabs load when onPageSelected
			// fires for them.
			if (mCurrentPosition == position) {
				refresh(position);
			}
			return fragment;
		}

		@Override
		public CharSequence getFragmentTabTitle(int position,
				int selectedPosition) {
			CharSequence title;
			switch (position) {
			case 0:
				title = getString(R.string.my_video_course_order_all);
				break;
			case 1:
				// Index 1 is the "way" count, following the order in getTabCountList (all, way,
				// finish, cancel); the count at index 0 is not shown.
				title = String.format(
						getString(R.string.my_video_course_order_unpaid),
						mTabCountList.get(1));
				break;
			case 2:
				title = String.format(
						getString(R.string.my_video_course_order_already_paid),
						mTabCountList.get(2));
				break;
			case 3:
				title = String.format(
						getString(R.string.my_video_course_order_pay_cancled),
						mTabCountList.get(3));
				break;
			default:
				title = "";
			}
			return title;
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.fragment_my_video_course_order;
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			View parentView, Bundle savedInstanceState) {
		mLayout = (LinearLayout) parentView
				.findViewById(R.id.my_video_course_order_layout);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		int item = 0;
		int type = 0;
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("order_sub_type");
		}
		// order sub type -> tab index
		switch (type) {
		case 0:
			item = 0;
			break;
		case 1:
			item = 1;
			break;
		case 4:
			item = 2;
			break;
		case 5:
			item = 3;
			break;
		}
		// Counts, the fragment array and the start position are set before the pager receives
		// mConfig, whose callbacks read them.
		mTabCountList = getTabCountList();
		mFragmentArray = new SparseArray<MyVideoCourseOrderListFragment>();
		mCurrentPosition = item;
		mViewPager = CommonViewPager.newInstance(getActivity(), item,
				CommonViewPager.ViewPagerType.TYPE_INDICATOR, mConfig);
		mViewPager.setViewPagerListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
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

	/**
	 * Returns false only when the position holds true; no entry, or false, means the tab must
	 * refresh.
	 */
	public boolean isNeedRefresh(int position) {
		boolean isNeedRefreshed = true;
		Boolean isRefreshObj = mRefreshMap.get(position);
		if (isRefreshObj != null) {
			if (!isRefreshObj) {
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
	 * Refreshes after 300 ms and marks the tab as refreshed only when the runnable runs. If the
	 * fragment has not been built yet, nothing happens and the flag stays unset, so a later call
	 * tries again.
	 */
	public void refresh(final int position) {
		if (isNeedRefresh(position)) {
			final MyVideoCourseOrderListFragment fragment = mFragmentArray
					.get(position);
			if (fragment != null) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						fragment.refresh();
						setRefreshed(position, true);
					}
				}, 300L);
			}
		}
	}

	@Override
	public void onReceive(String action, int type, Bundle bundle) {
		// The counts are read again from settings rather than from the broadcast, and the pager is
		// notified so it can show the new titles.
		if ("ACTION_MY_VIDEO_COURSE_ORDER_LIST_COUNT".equals(action)) {
			mTabCountList = getTabCountList();
			mViewPager.notifyDataSetChanged();
		}
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("ACTION_MY_VIDEO_COURSE_ORDER_LIST_COUNT");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// With the cache cleared, each tab loads again the next time it is shown after the user
		// returns.
		clearAllRefreshCache();
	}

	/**
	 * Always returns four counts in the order all, way, finish, cancel. Missing keys give 0
	 * through getIntValue, and an empty setting gives four zeros. For example, {"all":5,"way":2}
	 * gives [5, 2, 0, 0].
	 */
	public List<Integer> getTabCountList() {
		List<Integer> list = new ArrayList<Integer>();
		String jsonStr = AppContext.getInstance().userSetting
				.getMyVideoCourseOrderAdditional();
		if (!TextUtils.isEmpty(jsonStr)) {
			JSONObject jsonObj = JSONObject.parseObject(jsonStr);
			// all way finish cancel
			list.add(jsonObj.getIntValue("all"));
			list.add(jsonObj.getIntValue("way"));
			list.add(jsonObj.getIntValue("finish"));
			list.add(jsonObj.getIntValue("cancel"));
		} else {
			list.add(0);
			list.add(0);
			list.add(0);
			list.add(0);
		}

		return list;
	}
}
