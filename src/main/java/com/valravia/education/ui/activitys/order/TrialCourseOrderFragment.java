/*
 * Shows trial-course orders in four tabs: all, waiting to be scheduled, scheduled and finished.
 * Each tab is a TrialCourseOrderListFragment that is built lazily, cached in mFragments and given
 * its tab index as the "type" argument. When a child list finishes loading, it calls
 * onDataLoadFinished. That stores the list's additional data and asks for new titles, so tabs 1 to
 * 3 show counts taken from order_status. onPageScrolled moves an underline under the tabs as the
 * pager scrolls.
 */
package com.valravia.education.ui.activitys.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valravia.education.R;
import com.valravia.education.common.AppConfig;
import com.valravia.education.views.fragments.OnPageDataListener;
import com.valravia.education.views.fragments.ViewPagerFragment;

import me.data.ListData;

import util.misc.JsonUtils;

public class TrialCourseOrderFragment extends ViewPagerFragment implements OnPageDataListener
{
	/**
	 * Sets the tab count, and also the offscreen page limit set in onActivityCreated.
	 */
	private static final int COUNT = 4;
	
	/**
	 * Each type constant equals its tab index, so getFragment passes the index through as the
	 * child's type.
	 */
	public static final int ALL = 0;

	public static final int WAIT = 1;

	public static final int HAVE = 2;

	public static final int FINISH = 3;
	
	/**
	 * Additional data from the latest child load, or null after a failed one. All titles read from
	 * it, so the last child to report sets every count.
	 */
	private Object mAdditional;
	
	private TrialCourseOrderListFragment[] mFragments = new TrialCourseOrderListFragment[COUNT];

	private View indicatorLine;

	private LinearLayout.LayoutParams params;

	private int screenWidth = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int type = 0;
		Bundle bundle = this.getArguments();
		if (bundle != null)
		{
			// getInt returns 0 (ALL) when "type" is absent, so the pager then opens on the first
			// tab.
			type = bundle.getInt("type");
		}
		mViewPager.setCurrentItem(type);
		
		indicatorLine = view.findViewById(R.id.indicator_line);
		params = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
		screenWidth = AppConfig.screenWidth;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// With the limit at COUNT, all four child pages stay alive, so each keeps its list and
		// listener.
		mViewPager.setOffscreenPageLimit(COUNT);
	}

	@Override
	protected int getCount()
	{
		return COUNT;
	}

	@Override
	protected FragmentManager getAdapterFragmentManager()
	{
		return getChildFragmentManager();
	}

	@Override
	protected Fragment getFragment(int index)
	{
		Bundle bundle = new Bundle();
		// A child is created once per index; later calls return the cached instance, and the new
		// bundle is only used the first time.
		TrialCourseOrderListFragment fragment = mFragments[index];
		if (fragment == null)
		{
			switch (index)
			{
				case 0:
					bundle.putInt("type", ALL);
					break;

				case 1:
					bundle.putInt("type", WAIT);
					break;

				case 2:
					bundle.putInt("type", HAVE);
					break;

				case 3:
					bundle.putInt("type", FINISH);
					break;

				default:
					bundle.putInt("type", ALL);
					break;
			}

			mFragments[index] = new TrialCourseOrderListFragment();
			mFragments[index].setArguments(bundle);
		}
		return mFragments[index];
	}

	@Override
	protected CharSequence getFragmentTitle(int index)
	{
		String title = "";
		Object order_status=JsonUtils.getObject(mAdditional, "order_status");
		switch (index)
		{
			case 0:
				title = getString(R.string.common_all);
				break;

			case 1:
				// A count missing from order_status is shown as "0".
				title = String.format(getString(R.string.wait_for_arrange_course_num), JsonUtils.getString(order_status,"no_timetable","0"));
				break;

			case 2:
				title = String.format(getString(R.string.have_arrange_course_num), JsonUtils.getString(order_status,"timetabled","0"));
				break;

			case 3:
				title = String.format(getString(R.string.finished_num), JsonUtils.getString(order_status,"done","0"));
				break;

			default:
				title = "";
				break;
		}

		return title;
	}

	@Override
	protected View getFragmentTabView(int position)
	{
		return LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_line_grey4, null, false);
	}

	@Override
	protected int getContentLayoutId()
	{
		return R.layout.fragment_viewpager_line;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// With screenWidth 1080 and four tabs, each tab is 270 px wide. At position 1 with offset
		// 0.5, tabLeft is 270 * 1.5 = 405.
		int tabLeft = (int) (screenWidth / getCount() * (position + positionOffset));
		
		// In that example, padding is 270 / 6 = 45, the line is 270 - 90 = 180 px wide and its
		// left margin is 405 + 45 = 450.
		int padding = screenWidth / getCount() / 6;
		
		params.width = screenWidth / getCount() - 2 * padding;

		params.setMargins(tabLeft + padding, 0, 0, 0);
		indicatorLine.setLayoutParams(params);
		
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onDataLoadFinished(ListData data, String error)
	{
		// A failed load passes null, which clears mAdditional before the titles are rebuilt.
		mAdditional=(data==null?null:data.mAdditional);
		notifyUpdateTitle();
	}
}
