/*
 * Shows every data row of the list through a StudentCommentCell, whatever the data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.StudentCommentCell;

public class StudentCommentsAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return StudentCommentCell.class;
    }
}
