/*
 * Shows every data row of the list through a TeacherCommentCell, whatever the data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.TeacherCommentCell;

public class TeacherCommentsAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return TeacherCommentCell.class;
    }
}
