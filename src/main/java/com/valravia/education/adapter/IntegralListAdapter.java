/*
 * Shows every points entry with IntegralCell, and sets the empty-list hint after the base
 * allocation has run.
 */
package com.valravia.education.adapter;

import android.content.Context;

import com.valravia.education.cell.IntegralCell;

import me.data.ListData;

@SuppressWarnings("rawtypes")
public class IntegralListAdapter extends PositiveListDataAdapter{

	@Override
	public Class<? extends ListCell> GetCellType(Object json) {
		return IntegralCell.class;
	}

	@Override
	public void alloc(Context context, ListData data) {
		super.alloc(context, data);
		mEmptyDataHint = "暂无积分";
	}

}
