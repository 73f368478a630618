/*
 * Shows every data row of the list through a PurchaseStudentCell, whatever the data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.PurchaseStudentCell;

public class PurchaseStudentListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return PurchaseStudentCell.class;
    }
}
