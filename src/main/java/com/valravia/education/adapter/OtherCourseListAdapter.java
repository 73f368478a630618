/*
 * Shows every data row of the list through an OtherCourseCell, whatever the data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.OtherCourseCell;

public class OtherCourseListAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return OtherCourseCell.class;
    }
}
