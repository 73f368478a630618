/*
 * Shows one resume entry: its date range, its text and an audit badge for pending or refused
 * entries. When binding row 0, it also broadcasts that entry's id, content and dates as
 * ACTION_PAST_EXPERIENCE, so the first row's data reaches other parts of the app. LoadView must
 * run before SetData, which writes to the views that LoadView finds.
 */
package com.valravia.education.cell;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.application.AppContext;

import util.misc.JsonUtils;
import util.misc.TimeUtils;

public class ResumeCell extends ListCell {
	private TextView mTvTime;
	private TextView mTvResume;
	private TextView mTvStatus;

	@Override
	public void SetData(int row, Object cellData,int status) {
		String data = JsonUtils.getString(cellData, "content", "");
		String start_time = JsonUtils.getString(cellData, "start_date", "");
		String end_time = JsonUtils.getString(cellData, "end_date", "");
		// A missing verify_status defaults to 3, which matches neither badge case and so hides the
		// status view.
		int verify_status = JsonUtils.getInteger(cellData, "verify_status", 3);
		// Runs each time row 0 is bound, so the broadcast is sent again whenever that row is
		// rebound.
		if (row == 0) {

			String id = JsonUtils.getString(cellData, "id", "0");
			Bundle bundle = new Bundle(); 
			bundle.putBoolean("is_empty", false);
			bundle.putString("id", id);
			bundle.putString("data", data);
			bundle.putString("start_time", start_time);
			bundle.putString("end_time", end_time);

			AppContext.getInstance();
			AppContext.getBroadcast()
					.sendBroadcast("ACTION_PAST_EXPERIENCE", 1048576, bundle);
		}
		// The date line is only updated when both dates are non-empty.
		if (!TextUtils.isEmpty(start_time)
				&& !TextUtils.isEmpty(end_time)) {
			// An end date of 0000-00-00 marks an ongoing entry, so the formatted start is followed
			// by "- 至今" instead of an end month.
			if (end_time.equals("0000-00-00")) {
				mTvTime.setText(TimeUtils.format("yyyy年MM月",
						TimeUtils.parse(start_time)) + "- "
						+ "至今");
			} else {
				mTvTime.setText(TimeUtils.format("yyyy年MM月",
						TimeUtils.parse(start_time))
						+ "-"
						+ TimeUtils.format("yyyy年MM月",
								TimeUtils.parse(end_time)) );
			}
		}
		if (verify_status == 0) {
			mTvStatus.setText(mTvStatus.getResources().getString(
					R.string.audit_status_txt_auditing));
			mTvStatus.setTextColor(mTvStatus.getResources().getColor(
					R.color.audit_font_auditing));
			mTvStatus.setVisibility(View.VISIBLE);
		} else if (verify_status == 2) {
			mTvStatus.setText(mTvStatus.getResources().getString(
					R.string.audit_status_txt_refuse));
			mTvStatus.setTextColor(mTvStatus.getResources().getColor(
					R.color.audit_font_refuse));
			mTvStatus.setVisibility(View.VISIBLE);
		} else {
			// Any status other than 0 or 2 hides the badge.
			mTvStatus.setVisibility(View.GONE);

		}
		mTvResume.setText(data);
	}

	@Override
	public View LoadView(ViewGroup parent) {

		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_resume, null);

		mTvTime = (TextView) view.findViewById(R.id.tv_time);
		mTvResume = (TextView) view.findViewById(R.id.tv_resume);
		mTvStatus = (TextView) view.findViewById(R.id.tv_status);

		view.setTag(this);
		return view;
	}

	@Override
	public boolean onCellClick(View view, Object data) {
		return false;
	}

	@Override
	public boolean onCellLongClick(View view, Object data) {
		return false;
	}

}
