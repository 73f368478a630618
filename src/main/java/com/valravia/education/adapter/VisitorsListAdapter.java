/*
 * Shows visitors as VisitorCell rows and, once allocation is done, sets the hint shown when no
 * visitors remain.
 */
package com.valravia.education.adapter;

import android.content.Context;

import com.valravia.education.cell.VisitorCell;

import me.data.ListData;

public class VisitorsListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object json) {
        return VisitorCell.class;
    }

    @Override
    public void alloc(Context context, ListData data) {
        super.alloc(context, data);
        // Assigned after super.alloc has run, so this text is the hint in place when alloc
        // returns.
        mEmptyDataHint = "亲，没有更多访客了，赶快去分享主页吧";
    }
}
