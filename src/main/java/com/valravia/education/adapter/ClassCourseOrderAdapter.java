/*
 * Renders every item of its list with ClassCourseOrderCell and adds nothing else to the base
 * adapter.
 */
package com.valravia.education.adapter;

import com.valravia.education.cell.ClassCourseOrderCell;

public class ClassCourseOrderAdapter extends PositiveListDataAdapter {

    @Override
    public Class<? extends ListCell> GetCellType(Object json) {
        return ClassCourseOrderCell.class;
    }

}
