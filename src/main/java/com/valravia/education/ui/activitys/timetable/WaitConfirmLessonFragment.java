/*
 * Shows a list of lessons loaded as a LessonsList and drawn by LessonAdapter, and opens a detail
 * screen when a row is tapped. The parent class builds the data object from getDataClass and
 * getTransit. This fragment listens to it only between onStart and onStop, and reloads it on every
 * onResume. DataEvent passes load results to the parent fragment as an OnPageDataListener, and Ask
 * answers simple string requests.
 */
package com.valravia.education.ui.activitys.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.LessonAdapter;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.ui.activitys.classtable.CourseDetailShowActivity;
import com.valravia.education.ui.activitys.course.classes.ClassCourseDetailActivity;
import com.valravia.education.views.fragments.OnPageDataListener;
import com.umeng.analytics.MobclickAgent;

import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.LessonsList;

import util.misc.JsonUtils;

public class WaitConfirmLessonFragment extends ListDataFragment implements DataListener{
	/**
	 * Intent extra keys and course-type values that onItemClick puts into the
	 * CourseDetailShowActivity intent.
	 */
	public static final String COURSETYPE = "COURSETYPE";
	public static final String NUMBER = "NUMBER";
	public static final String ID = "ID";
	public static final String NORMAL = "one2one";
	public static final String CUSTOMIZE = "customize_course";
	public static final String TRAIL = "trial_course";
	public static final String CLASSCOURSE = "class_course";
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setting the height to 0 and the divider to null removes the separator lines between
		// rows.
		mListView.setDividerHeight(0);
		mListView.setDivider(null);
	}
	
	@Override
	public void onResume() {
		// Reloading on each resume means changes made on a detail screen, such as a cancelled
		// lesson, show up when the user comes back.
		Refresh();	
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mData.AddListener(this);
	}
	
	@Override
	public void onStop() {
		mData.RemoveListener(this);
		super.onStop();
	}
	
	@Override
	protected Class<? extends Data> getDataClass() {
		return LessonsList.class;
	}

	@Override
	protected DataTransit getTransit() {
		DataTransit dt = new DataTransit();
		// The transit's first argument tells the LessonsList which lesson list to load.
		dt.m_sArg0 = "confirmLessons";
		return dt;
	}

	@Override
	protected Class<? extends ListDataAdapter> getAdapterClass() {
		return LessonAdapter.class;
	}
	
	@Override
	protected int getFrameLayoutID() {
		return R.layout.layout_pull_list;
	}
	
	@Override
	protected boolean willShowNaviBar() {
		return false;
	}

	@Override
	public void DataEvent(Data data, int errorCode, int requestType,
			String errorMsg, Object[] params) {
		try{
		// Any failure here, including a parent that is not an OnPageDataListener, is printed and
		// swallowed. An error code of 1 passes the loaded data; any other value passes null.
		OnPageDataListener listener = (OnPageDataListener) getParentFragment();
		if (errorCode == Data.ERROR_SUCCESSFULL)
			listener.onDataLoadFinished(mData, errorMsg);
		else
			listener.onDataLoadFinished(null, errorMsg);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(String type, int position, Object param) {
		// A row with no param or an empty serial_number is ignored and nothing opens.
		if (param != null) {
			String sn = JsonUtils.getString(param, "serial_number", "");	
			Intent intent;
			if(!TextUtils.isEmpty(sn)){
				MobclickAgent.onEvent(getActivity(),"event008");
				// Type 2 opens ClassCourseDetailActivity with the serial number and the whole row
				// encoded as JSON. Every other type opens CourseDetailShowActivity: type 1 maps to
				// one2one, 5 maps to trial_course, and anything else maps to customize_course,
				// including a missing type, which reads as 0.
				if(JsonUtils.getInteger(param, "type", 0)==2){
					intent = new Intent(getActivity(), ClassCourseDetailActivity.class);
					intent.putExtra("serial_number", sn);
					intent.putExtra("data", JsonUtils.Encode(param));
				}else{
					intent = new Intent(getActivity(), CourseDetailShowActivity.class);
					// 课程类型
				    if(JsonUtils.getInteger(param, "type", 0)==1){
						intent.putExtra(COURSETYPE,NORMAL);//标准
					}else if(JsonUtils.getInteger(param, "type", 0)==5){
						intent.putExtra(COURSETYPE,TRAIL);//试听
					}else{
						intent.putExtra(COURSETYPE,CUSTOMIZE);//定制
					}
				    intent.putExtra(NUMBER,sn);
				  
				}
				startActivity(intent);
		    }
	    }
		
	}
	
	@Override
	public Object Ask(String strRequest, Object obj) {
		// "act" returns the host activity. "refresh" reloads and then, like any other request,
		// falls through to the parent's Ask, whose answer is returned.
		if ("act".equals(strRequest))
			return getActivity();
		else if ("refresh".equals(strRequest))
			Refresh();
		return super.Ask(strRequest, obj);
	}
}
