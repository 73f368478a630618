/*
 * First step of picking a course's subject. It lists OtherCourseList entries through
 * OtherCourseListAdapter, using the list handling of ListDataFragment. The list stays hidden until
 * a successful data event brings at least one item. Tapping an entry writes its name, cname and id
 * into the shared JSON object and finishes the step; tapping the select row asks the host activity
 * for a sub-step instead. The host must implement both IStepListener and ISubStepListener.
 */
package com.valravia.education.ui.activitys.course;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.valravia.education.IStepListener;
import com.valravia.education.ISubStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.adapter.OtherCourseListAdapter;

import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.OtherCourseList;

import util.misc.JsonUtils;

@SuppressLint("ValidFragment")
public class MyCourseListFragment extends ListDataFragment implements View.OnClickListener, ITitleBarClickListener, DataListener {
	private static final String TAG = "MyCourseListFragment";
	private View mCourseListView;
	private Object mJsonObject;
	
	public MyCourseListFragment() {
	}
	
	public MyCourseListFragment(Object jsonObject) {
		mJsonObject	= jsonObject;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mCourseListView = getView().findViewById(R.id.listview);
		// Hidden until DataEvent reports a non-empty list.
		mCourseListView.setVisibility(View.GONE);
		getView().findViewById(R.id.add_other_course_rl_select_course).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onStart, so the listener added there is already registered when the refresh
		// starts.
		mData.Refresh(hashCode());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mData.AddListener(this);
	};
	
	@Override
	public void onStop() {
		// Paired with the AddListener in onStart, so a stopped fragment gets no data events.
		mData.RemoveListener(this);
		super.onStop();
	};
	
	@Override
	public boolean onBackButtonClick() {
		((IStepListener)getActivity()).onStepCancel();
		return true;
	}
	
	@Override
	public void onFinishClick() {
		((IStepListener)getActivity()).onStepFinished();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.add_other_course_rl_select_course:
			// open the sub-step with the full subject list
			((ISubStepListener)getActivity()).gotoSubStep(5);
			break;
		}
	}
	
	@Override
	protected Class<? extends Data> getDataClass() {
		return OtherCourseList.class;
	}
	
	@Override
	protected DataTransit getTransit() {
		return null;
	}
	
	@Override
	protected Class<? extends ListDataAdapter> getAdapterClass() {
		return OtherCourseListAdapter.class;
	}

	@Override
	protected int getFrameLayoutID() {
		return R.layout.fragment_add_other_course_list;
	}

	@Override
	public void onItemClick(String listViewId, int position, Object params) {
		String name = JsonUtils.getString(params, "name", "");
		String cname = JsonUtils.getString(params, "cname", "");
		String id = JsonUtils.getString(params, "id", "");
		
		Log.d(TAG, "select course:" + name + " id:" + id);
		
		JsonUtils.setString(mJsonObject, "subject_name", name);
		JsonUtils.setString(mJsonObject, "custom_name", cname);
		// All three values are stored as strings, with empty strings for missing keys.
		JsonUtils.setString(mJsonObject, "subject_id", id);
		
		((IStepListener)getActivity()).onStepFinished();
	}

	@Override
	public void DataEvent(Data data, int code, int op, String str_error,
			Object[] params) {
		// An error leaves the list's visibility as it was.
		if(code == Data.ERROR_SUCCESSFULL){
			if(mData.mList.length == 0){
				mCourseListView.setVisibility(View.GONE);
			}else{
				mCourseListView.setVisibility(View.VISIBLE);
			}
		}
	}
}
