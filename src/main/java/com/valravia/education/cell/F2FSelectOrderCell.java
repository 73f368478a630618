/*
 * Fills one order row from a JSON object with the creation time, avatar, user name, subject,
 * lesson way and remaining hours. LoadView caches the views in fields and must run before SetData.
 * A missing last_length shows as 0 hours.
 */
package com.valravia.education.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;
import com.valravia.education.views.CircleImageView;

import util.misc.JsonUtils;

public class F2FSelectOrderCell extends ListCell {

	private TextView mTime;
	private CircleImageView mLogo;
	private TextView mName;
	private TextView mSubject;
	private TextView mLessonWay;
	private TextView mHours;

	@Override
	public void SetData(int row, Object cellData, int load_field) {
		String time = JsonUtils.getString(cellData, "create_time", "");
		mTime.setText(time);
		String logo = JsonUtils.getString(cellData, "user_avatar_url", "");
		mLogo.setImageUrl(logo, 2);
		String name = JsonUtils.getString(cellData, "user_name", "");
		mName.setText(name);

		String subject_name = JsonUtils.getString(cellData, "subject_name", "");
		mSubject.setText(subject_name);

		String way_name = JsonUtils.getString(cellData, "lesson_way", "");
		mLessonWay.setText(way_name);

		// last_length is a double, so its string form carries a fractional part. Only a whole ".0"
		// is stripped: 3.0 becomes "3" and 2.5 stays "2.5".
		double hours = JsonUtils.getDouble(cellData, "last_length", 0d);
		String strTemp = hours + "";
		if(strTemp.endsWith(".0")){
			strTemp = strTemp.substring(0, strTemp.length()-2);
		}
		mHours.setText("剩余" + strTemp + "小时");

	}

	@Override
	public View LoadView(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_f2f_1_select_order, null);

		mTime = (TextView) view.findViewById(R.id.tv_time);
		mLogo = (CircleImageView) view.findViewById(R.id.logo);
		mName = (TextView) view.findViewById(R.id.tv_name);
		mSubject = (TextView) view.findViewById(R.id.tv_subject);
		mLessonWay = (TextView) view.findViewById(R.id.tv_lessonway);
		mHours = (TextView) view.findViewById(R.id.hours);

		// Tags the row view with this cell, so code that holds only the view can reach it.
		view.setTag(this);
		return view;
	}

	@Override
	public boolean onCellClick(View cell, Object cellData) {
		return false;
	}

	@Override
	public boolean onCellLongClick(View cell, Object cellData) {
		return false;
	}

}
