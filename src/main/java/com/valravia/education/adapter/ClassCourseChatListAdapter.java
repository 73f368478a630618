/*
 * Renders class-course chat rows with ClassCourseChatCell and supplies its own empty-list hint.
 */
package com.valravia.education.adapter;

import android.content.Context;

import com.valravia.education.cell.ClassCourseChatCell;

import me.data.ListData;

/**
 * 课程聊天
 *
 */
public class ClassCourseChatListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object json) {
        return ClassCourseChatCell.class;
    }

    @Override
    public void alloc(Context ctx, ListData data) {
        super.alloc(ctx, data);
        // Assigned after super.alloc so that this hint is the one left in place for an empty list.
        mEmptyDataHint = "    暂时还没有出售的班课,\n请赶快去示例学堂官网添加吧！";

    }
}
