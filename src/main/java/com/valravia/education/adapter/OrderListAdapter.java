/*
 * Shows every data row of the list through an OrderCell, whatever the data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.OrderCell;

public class OrderListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return OrderCell.class;
    }
}
