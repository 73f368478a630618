/*
 * Edit screen for an existing one-to-one course, built on the add-course screen. onCreate parses
 * the course JSON from the "json" intent extra into mCourseInfo before the inherited setup runs.
 * initializeParams then fills the views and matches the course's three subject levels to row
 * positions in the subject columns, and every DataEvent repeats that matching. save sends
 * mCourseInfo through CourseManager.update. The outcome comes back as an ACTION_COURSE_O2O_UPDATE
 * broadcast, which onReceive turns into a toast, closing the screen on the success event.
 */
package com.valravia.education.ui.activitys.course;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.valravia.education.manager.CourseManager;
import com.valravia.education.models.CourseO2OInfo;
import com.valravia.education.views.dialog.BJToast;

import me.data.Data;

import util.misc.JsonUtils;

public class EditCourseActivity extends AddCourseActivity {
	/**
	 * Parsed course JSON, kept so initializeParams can be rerun on every data event.
	 */
	private Object mObj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String json = getIntent().getStringExtra("json");
		// Without data the activity is finished, but super.onCreate is still called because an
		// Activity must always call through to it.
		if(TextUtils.isEmpty(json)){
			BJToast.makeToastAndShow(this, "未获取相关数据, 请检查网络连接");
			finish();
			super.onCreate(savedInstanceState);
			return;
		}
		mObj = JsonUtils.Parse(json);
		
		mCourseInfo = new CourseO2OInfo();
		// A missing key yields "0" and so 0; a stored value that is not an integer makes
		// Integer.valueOf throw NumberFormatException.
		mCourseInfo.id= Integer.valueOf(JsonUtils.getString(mObj, "id", "0"));
		mCourseInfo.name = JsonUtils.getString(mObj, "name", "");
		mCourseInfo.remark = JsonUtils.getString(mObj, "remark", "");
		mCourseInfo.subject_id = Integer.valueOf(JsonUtils.getString(mObj, "subject_id", "0"));
		mCourseInfo.price_teacher = Integer.valueOf(JsonUtils.getString(mObj, "price_teacher", "0"));
		mCourseInfo.price_student = Integer.valueOf(JsonUtils.getString(mObj, "price_student", "0"));
		mCourseInfo.price_online = Integer.valueOf(JsonUtils.getString(mObj, "price_online", "0"));
		mCourseInfo.price_discuss = Integer.valueOf(JsonUtils.getString(mObj, "price_discuss", "0"));
		
		// mCourseInfo is filled first so it is already set while super.onCreate runs.
		super.onCreate(savedInstanceState);
		
		initializeParams(mObj);
	}

	private void initializeParams(Object item) {
		Object parants = JsonUtils.getObject(item, "subjects");
		Object level1 = JsonUtils.getObject(parants, "1");
		Object level2 = JsonUtils.getObject(parants, "2");
		Object level3 = JsonUtils.getObject(parants, "3");
		
		String name1 = JsonUtils.getString(level1, "remark_name", "");
		String name2 = JsonUtils.getString(level2, "remark_name", "");
		String name3 = JsonUtils.getString(level3, "remark_name", "");
		mSelected_course.setText(new StringBuilder(name1).append(">").append(name2).append(">").append(name3));
		
		// The three searches must run in this order, because column 1 is read through the index
		// just chosen for column 0, and column 2 through column 1.
		Object list = getColumnList(0);
		for(int i= 0; i < JsonUtils.length(list); i++){
			// Example: if the level-1 subject id is 7 and the row with id 7 sits at position 3,
			// mIndicatorIndex[0] becomes 3; with no match the index keeps its previous value.
			if(JsonUtils.getLong(JsonUtils.getObject(list, i), "id", 0L) == JsonUtils.getLong(level1, "id", 0L)){
				mIndicatorIndex[0] = i;
				break;
			}
		}
		
		list = getColumnList(1);
		for(int i= 0; i < JsonUtils.length(list); i++){
			if(JsonUtils.getLong(JsonUtils.getObject(list, i), "id", 0L) == JsonUtils.getLong(level2, "id", 0L)){
				mIndicatorIndex[1] = i;
				break;
			}
		}
		
		list = getColumnList(2);
		for(int i= 0; i < JsonUtils.length(list); i++){
			if(JsonUtils.getLong(JsonUtils.getObject(list, i), "id", 0L) == JsonUtils.getLong(level3, "id", 0L)){
				mIndicatorIndex[2] = i;
				break;
			}
		}
		
		mTv_title.setText(mCourseInfo.name);
		mEt_back.setText(mCourseInfo.remark);
		// A zero price leaves the field as it was instead of showing 0.
		if(mCourseInfo.price_teacher!= 0){
			mTv_teacherfee.setText(String.valueOf(mCourseInfo.price_teacher));
		}
		if(mCourseInfo.price_student!= 0){
			mTv_studentfee.setText(String.valueOf(mCourseInfo.price_student));
		}
		if(mCourseInfo.price_online!= 0){
			mTv_onlinefee.setText(String.valueOf(mCourseInfo.price_online));
		}
		if(mCourseInfo.price_discuss!= 0){
			mTv_eachfee.setText(String.valueOf(mCourseInfo.price_discuss));
		}
		
		refreshTitle();
		refreshRight();
	}
	
	@Override
	public void DataEvent(Data data, int errorCode, int requestType, String errorMsg,
			Object[] params) {
		// Rerun on each data event so the indices are matched again against whatever the subject
		// columns now hold, before the parent handles the event.
		initializeParams(mObj);
		
		super.DataEvent(data, errorCode, requestType, errorMsg, params);
	}

	@Override
	protected void save() {
		// Nothing is returned here; the result arrives later as the broadcast handled in
		// onReceive.
		CourseManager.getInstance().update(mCourseInfo);
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("ACTION_COURSE_O2O_UPDATE");
	}
	@Override
	public void onReceive(String action, int event, Bundle bundle) {	
		if("ACTION_COURSE_O2O_UPDATE".equals(action)){
			String msg = bundle.getString("message");
			// the update succeeded: close the screen
			if(event == 1048580){
				if(loadingDialog != null){
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				BJToast.makeToastAndShow(msg);
				finish();
			}else{
				// On failure the screen stays open so the user can try again; only the message is
				// shown.
				if(loadingDialog != null)
					loadingDialog.dismiss();
				BJToast.makeToastAndShow(msg);
			}
		}
	}
}
