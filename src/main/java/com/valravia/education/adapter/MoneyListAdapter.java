/*
 * Shows every data row of the list through a MoneyCell, whatever the data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.MoneyCell;

public class MoneyListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return MoneyCell.class;
    }
}
