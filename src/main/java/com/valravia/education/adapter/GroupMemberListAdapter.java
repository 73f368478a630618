/*
 * Shows every group member with GroupMemberCell. It sets the empty-list hint only after the base
 * alloc has run.
 */
package com.valravia.education.adapter;

import android.content.Context;

import com.valravia.education.cell.GroupMemberCell;

import me.data.ListData;

@SuppressWarnings("rawtypes")
/** 微群成员资料列表对应的适配器
 */
public class GroupMemberListAdapter extends PositiveListDataAdapter{

	@Override
	public Class<? extends ListCell> GetCellType(Object json) {
		return GroupMemberCell.class;
	}

	@Override
	public void alloc(Context context, ListData data) {
		super.alloc(context, data);
		mEmptyDataHint = "暂无群成员";
	}

	

}
