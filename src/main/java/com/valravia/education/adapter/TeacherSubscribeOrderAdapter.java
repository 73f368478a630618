/*
 * Shows every data row of the list through a TeacherSubscribleOrderCell, whatever the data.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.TeacherSubscribleOrderCell;

public class TeacherSubscribeOrderAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object data) {
        return TeacherSubscribleOrderCell.class;
    }
}
