/*
 * Renders every list item as a BankCell, whatever the item's data holds.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.BankCell;

public class BankListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return BankCell.class;
    }

}
