/*
 * Shows one tab's list of trial-course orders. The "type" argument becomes DataTransit.m_iArg0 for
 * TrialCourseOrderList. The fragment listens to its own data and starts a refresh as soon as its
 * view is created. It passes each load result to the parent fragment as an OnPageDataListener:
 * mData on success, null on error. It also refreshes when the ACTION_TRIAL_COURSE_LIST_REFRESH
 * broadcast arrives.
 */
package com.valravia.education.ui.activitys.order;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.adapter.TrialCourseOrderListAdapter;
import com.valravia.education.views.fragments.OnPageDataListener;

import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.TrialCourseOrderList;

public class TrialCourseOrderListFragment extends ListDataFragment implements DataListener
{
	
	@Override
	public void onViewCreated(View childView, Bundle savedInstanceState) {
		super.onViewCreated(childView, savedInstanceState);
		// The listener is added before Refresh so the first load's result reaches DataEvent.
		mData.AddListener(this);
		Refresh();
	}
	
	@Override
	public void onDestroy() {
		mData.RemoveListener(this);
		super.onDestroy();
	}

	@Override
	protected Class<? extends Data> getDataClass()
	{
		return TrialCourseOrderList.class;
	}

	@Override
	protected DataTransit getTransit()
	{
		Bundle bundle=this.getArguments();
		
		int type=0;
		
		// With no arguments, type stays 0.
		if(bundle!=null)
		{
			type=bundle.getInt("type");
		}
		
		DataTransit transit=new DataTransit();
		transit.m_iArg0=type;
		
		return transit;
	}

	@Override
	protected Class<? extends ListDataAdapter> getAdapterClass()
	{
		return TrialCourseOrderListAdapter.class;
	}

	@Override
	public void onItemClick(String type, int position, Object param)
	{
		
	}

	@Override
	protected int getFrameLayoutID()
	{
		return R.layout.layout_pull_list;
	}

	@Override
	public void DataEvent(Data data, int error, int op, String str_error, Object[] param)
	{
		// The cast fails if the parent is missing or is not an OnPageDataListener; that exception
		// is caught and printed, and nothing else happens.
		try
		{
			if(error != Data.ERROR_SUCCESSFULL)
			{
				((OnPageDataListener)this.getParentFragment()).onDataLoadFinished(null, str_error);
			}
			else
			{
				((OnPageDataListener)this.getParentFragment()).onDataLoadFinished(mData, str_error);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected boolean registerReceiver()
	{
		// Returning true opts into the base class's broadcast receiver, using the filter set
		// below.
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter)
	{
		filter.addAction("ACTION_TRIAL_COURSE_LIST_REFRESH");
	}

	@Override
	public void onReceive(String action, int code, Bundle extras)
	{
		if(action.equals("ACTION_TRIAL_COURSE_LIST_REFRESH"))
		{
			// Reloads the list with this fragment's hashCode as the refresh argument, the same way
			// the activity does on resume.
			mData.Refresh(hashCode());
		}
	}
}
