/*
 * Shows address rows with AddressCell. After the base data handling, it broadcasts
 * ACTION_COMMON_ADDRESS with is_empty true whenever loaded address data has no entries.
 */
package com.valravia.education.adapter;

import android.os.Bundle;

import com.valravia.education.application.AppContext;
import com.valravia.education.cell.AddressCell;

import me.data.Data;
import me.data.MyAddressList;

public class AddressListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return AddressCell.class;
    }

    @Override
    public void DataEvent(Data data, int action, int code, String msg, Object[] args) {
        // Base handling runs first; the check below only adds a broadcast on top of it.
        super.DataEvent(data, action, code, msg, args);
        if (data != null && data instanceof MyAddressList) {
            MyAddressList routineData = (MyAddressList) data;
            // A null list and a zero-length one both count as empty; a non-empty result sends no
            // broadcast, not even is_empty false.
            if (routineData.mList == null || routineData.mList.length == 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_empty", true);
                AppContext.getInstance().getBroadcast()
                        .sendBroadcast("ACTION_COMMON_ADDRESS", 1048576, bundle);
            }

        }
    }

}
