/*
 * Shows every data row of the list through a StudentOrderCell, whatever the data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.StudentOrderCell;

public class StudentOrderListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return StudentOrderCell.class;
    }
}
