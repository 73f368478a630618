/*
 * Shows every data row of the list through a QuestionCell, whatever the data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.QuestionCell;

public class QuestionListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return QuestionCell.class;
    }
}
