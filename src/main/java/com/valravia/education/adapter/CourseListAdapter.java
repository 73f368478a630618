/*
 * Renders subject settings as CourseCell rows and replaces the empty-list hint after the base
 * allocation.
 */
package com.valravia.education.adapter;

import android.content.Context;

import com.valravia.education.cell.CourseCell;

import me.data.ListData;

/**
 * 课程设置列表
 *
 */
public class CourseListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object json) {
        return CourseCell.class;
    }

    @Override
    public void alloc(Context ctx, ListData data) {
        super.alloc(ctx, data);
        // Set after super.alloc so this message is the one kept.
        mEmptyDataHint = "还没有设置授课科目";

    }
}
