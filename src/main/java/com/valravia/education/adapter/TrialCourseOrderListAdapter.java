/*
 * Builds the error/empty view for the trial-course order list and picks its cell type. The view
 * carries a button that opens the trial-course settings screen. The integer in the list data's
 * transit argument selects the empty-list hint and, for type 0, whether that button shows. Every
 * row is rendered with the same cell class.
 */
package com.valravia.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.valravia.education.R;
import com.valravia.education.cell.TrialCourseOrderCell;
import com.valravia.education.ui.activitys.course.trail.TrialCourseSettingActivity;

import util.misc.JsonUtils;

public class TrialCourseOrderListAdapter extends PositiveListDataAdapter {

	@Override
	protected View loadErrorView(LayoutInflater layoutInflater) {
		// Inflated without a parent, so the caller decides where the returned view is attached and
		// how it is laid out.
		View view =  layoutInflater.inflate(R.layout.view_error_have_btn, null);
		Button button = (Button) view.findViewById(R.id.btn_setting);
		button.setText(R.string.now_setting);
		// The click handler takes its Context from the clicked view, so it keeps no reference to
		// the adapter or to a stored activity.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, TrialCourseSettingActivity.class);
				context.startActivity(intent);
			}
		});
		// With no list data yet, the hint and the button's visibility stay as they were.
		if (mData != null) {
			String has_trial_course;
			// Types 0 to 3 each set their own hint; any other value falls to default and leaves
			// the hint unchanged.
			int type = mData.getTransit().m_iArg0;
			switch (type) {
				case 0:
					// A missing key defaults to "1", which selects the branch that hides the
					// settings button.
					has_trial_course = JsonUtils.getString(mData.mAdditional, "has_trial_course", "1"); // 是否设置试听课
					if ("1".equals(has_trial_course))  {
						mEmptyDataHint = "暂时没有试听课预约";
						// INVISIBLE keeps the button's layout space, so the error view does not
						// shift between the two cases.
						button.setVisibility(View.INVISIBLE);
					} else {
						mEmptyDataHint = "您还没有设置试听课，设置试听课获取更多生源";
						button.setVisibility(View.VISIBLE);
					}
					break;
				// Types 1 to 3 change only the hint text; the button keeps whatever visibility the
				// inflated layout gave it.
				case 1:
					mEmptyDataHint = "没有待排课订单";
					break;
				case 2:
					mEmptyDataHint = "没有已排课订单";
					break;
				case 3:
					mEmptyDataHint = "没有已完成订单";
					break;
				default:
					break;
			}
		}
		return view;
	}

	@Override
	public Class<? extends ListCell> GetCellType(Object json) {
		return TrialCourseOrderCell.class;
	}

}
