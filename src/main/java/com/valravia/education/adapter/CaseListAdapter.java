/*
 * Shows cases with CaseCell. After the base adapter handles a data event, it broadcasts
 * ACTION_CASE_CONTENT with is_empty true when the loaded CaseList is empty.
 */
package com.valravia.education.adapter;

import android.os.Bundle;

import com.valravia.education.application.AppContext;
import com.valravia.education.cell.CaseCell;

import me.data.CaseList;
import me.data.Data;

public class CaseListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return CaseCell.class;
    }

    @Override
    public void DataEvent(Data data, int action, int code, String msg, Object[] args) {
        super.DataEvent(data, action, code, msg, args);
        if (data != null && data instanceof CaseList) {
            CaseList routineData = (CaseList) data;
            // Null and zero-length lists are both treated as empty; other data types and non-empty
            // results broadcast nothing.
            if (routineData.mList == null || routineData.mList.length == 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_empty", true);
                AppContext.getInstance().getBroadcast()
                        .sendBroadcast("ACTION_CASE_CONTENT", 1048576, bundle);
            }

        }
    }

}
