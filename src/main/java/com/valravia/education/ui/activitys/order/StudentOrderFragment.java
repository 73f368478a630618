/*
 * Lists one student's orders by giving the ListDataFragment base the StudentOrderList data class,
 * the StudentOrderListAdapter and a layout with no navigation bar. The student id comes from the
 * "student_id" argument and reaches the data class through DataTransit.m_lArg0.
 */
package com.valravia.education.ui.activitys.order;

import android.os.Bundle;

import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.adapter.StudentOrderListAdapter;

import me.data.Data;
import me.data.DataTransit;
import me.data.StudentOrderList;

public class StudentOrderFragment extends ListDataFragment {

	@Override
	protected Class<? extends Data> getDataClass() {
		return StudentOrderList.class;
	}

	@Override
	protected DataTransit getTransit() {
		Bundle bundle = getArguments();
		// Throws when the fragment has no arguments; getLong gives 0 when the key is missing.
		long student_id = bundle.getLong("student_id");
		
		DataTransit transit = new DataTransit();
		transit.m_lArg0 =student_id;
		return transit;
	}

	@Override
	protected Class<? extends ListDataAdapter> getAdapterClass() {
		return StudentOrderListAdapter.class;
	}

	@Override
	protected int getFrameLayoutID() {
		return R.layout.fragment_list_no_navi;
	}
}
