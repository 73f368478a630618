/*
 * Shows every data row of the list through a ResumeCell, whatever the data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.ResumeCell;

public class ResumeListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return ResumeCell.class;
    }
}
