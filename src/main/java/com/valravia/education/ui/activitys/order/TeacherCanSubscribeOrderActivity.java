/*
 * Lists the orders for which a teacher can start booking lessons with one student, using
 * TeacherCanSubscribeOrderList data with TeacherSubscribeOrderAdapter. The student id comes from
 * the intent's STUDENT_ID extra. The activity listens to its own data after initWith, refreshes on
 * every resume and stops listening in onDestroy.
 */
package com.valravia.education.ui.activitys.order;

import android.os.Bundle;
import android.view.View;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.TeacherSubscribeOrderAdapter;
import com.valravia.education.common.CommonEvent;

import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.TeacherCanSubscribeOrderList;

public class TeacherCanSubscribeOrderActivity extends ListDataActivity implements DataListener {

	public static String STUDENT_ID = "student_id";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonEvent.EventHandler.umengOnEvent(this, R.string.event_course_wait_order);
		setContentView(R.layout.activity_teacher_subscribe_order);
		
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("发起约课");

		// getLongExtra returns 0 when the extra is absent, and that 0 is passed on as the id.
		long student_id = this.getIntent().getLongExtra(STUDENT_ID, 0);
		
		DataTransit dataTransit = new DataTransit();
		dataTransit.m_lArg0 = student_id;

		initWith(TeacherCanSubscribeOrderList.class, dataTransit, TeacherSubscribeOrderAdapter.class);
		mData.AddListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mData.Refresh(hashCode());// 每次回到前台时刷新数据
	}

	@Override
	public void onLeftButtonClick() {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		mData.RemoveListener(this);
		super.onDestroy();
	}

	@Override
	public void DataEvent(Data data, int error, int op, String str_error,
			Object[] param) {

		// The warning text appears only when the list has at least one entry; it is hidden for a
		// null or empty list.
		if (mData.mList == null || mData.mList.length ==0) {
			findViewById(R.id.warning_text).setVisibility(View.GONE);
		} else {
			findViewById(R.id.warning_text).setVisibility(View.VISIBLE);
		}
	}

}
