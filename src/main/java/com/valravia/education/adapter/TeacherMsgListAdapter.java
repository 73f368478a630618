/*
 * Shows every data row of the list through a TeacherMsgCell, whatever the data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.TeacherMsgCell;

public class TeacherMsgListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return TeacherMsgCell.class;
    }
}
