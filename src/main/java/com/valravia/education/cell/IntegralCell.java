/*
 * Fills one points-history row with a description, time and change amount, coloured by whether the
 * total went up. LoadView caches the three views and must run before SetData.
 */
package com.valravia.education.cell;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.adapter.ListCell;

import util.misc.JsonUtils;

public class IntegralCell extends ListCell {
	private TextView mTv_op_info; //说明
	private TextView mTv_time;
	private TextView mTv_op_integral;

	@Override
	public void SetData(int row, Object cellData, int load_field) {
		mTv_op_info.setText(JsonUtils.getString(cellData, "op_info", ""));
		mTv_time.setText(JsonUtils.getString(cellData, "display_time", ""));
		mTv_op_integral.setText(JsonUtils.getString(cellData, "op_integral", ""));

		// Both totals default to "0" and are compared as integers, not strings, so a move from 9
		// to 10 counts as a rise. Only a strict rise uses #6ab516. An equal or lower total uses
		// #ff9900, as does a record with both keys missing.
		String curr_integral = JsonUtils.getString(cellData, "curr_integral", "0");
		String pre_integral = JsonUtils.getString(cellData, "pre_integral", "0");
		if(Integer.valueOf(curr_integral)>Integer.valueOf(pre_integral)){//增加
			mTv_op_integral.setTextColor(Color.parseColor("#6ab516"));
		}else{//减少
			mTv_op_integral.setTextColor(Color.parseColor("#ff9900"));
		}
	}

	@Override
	public View LoadView(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_integra, null);
		mTv_op_info  = (TextView) view.findViewById(R.id.tv_op_info);
		mTv_time = (TextView) view.findViewById(R.id.tv_time);
		mTv_op_integral = (TextView) view.findViewById(R.id.tv_op_integral);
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
