/*
 * Marketing tab that lists the items held by MarketingManager as a vertical stack of
 * MarketingItemLayout rows under a navigation bar. The list is built once the activity exists and
 * is rebuilt whenever the fragment receives "ACTION_DISCOVER_NEW_ITEM". It opts into that
 * broadcast by having registerReceiver return true and adding the action to the base class filter.
 */
package com.valravia.education.ui.activitys;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valravia.education.R;
import com.valravia.education.TabBarContainerFragment;
import com.valravia.education.manager.MarketingManager;
import com.valravia.education.models.MarketingItem;
import com.valravia.education.ui.viewsupport.MarketingItemLayout;

import java.util.List;

public class MarketingFragment extends TabBarContainerFragment
{
	private static final String TAG = "MarketingFragment";

	private LinearLayout discoverItemContainerList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.activity_discover, container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		discoverItemContainerList = (LinearLayout) view.findViewById(R.id.discover_item_container);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initNavigationbar(this);
		mNavigationbar.setCenterString(getString(R.string.marketing));
		buildWidget();
	}

	private void buildWidget()
	{
		// Clearing the container first makes each rebuild replace the old rows rather than add a
		// second copy.
		discoverItemContainerList.removeAllViews();
		List<MarketingItem> itemArray = MarketingManager.getInstance().getData();
		LinearLayout itemLayout = getContainerLayout(itemArray);
		discoverItemContainerList.addView(itemLayout);
	}

	/**
	 * Builds one row per item, in list order, inside a new vertical LinearLayout; an empty list
	 * yields an empty layout.
	 */
	private LinearLayout getContainerLayout(List<MarketingItem> list)
	{
		LinearLayout layout = null;
		// Without an attached activity there is no context for new views, so null is returned.
		if (getActivity() == null)
		{
			return layout;
		}
		layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < list.size(); i++)
		{
			MarketingItem item = list.get(i);
			MarketingItemLayout itemLayout = new MarketingItemLayout(getActivity(), item);
			layout.addView(itemLayout);
		}
		return layout;
	}

	@Override
	protected boolean registerReceiver()
	{
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter)
	{
		// The action is added here, and the same filter is then passed to the base class.
		filter.addAction("ACTION_DISCOVER_NEW_ITEM");
		super.setBroadcastFilter(filter);
	}

	@Override
	public void onReceive(String action, int code, Bundle bundle)
	{
		if (action.equals("ACTION_DISCOVER_NEW_ITEM"))
		{
			// Rebuilds the whole list from MarketingManager's current data rather than adding just
			// the new item.
			buildWidget();
		}
	}
}
