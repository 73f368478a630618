/*
 * Adds database hooks and number-based identity to CourseModel and maps it to CourseSortTable.
 */
package com.valravia.education.models;

import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.table.CourseSortTable;

/**
 * 课程model,用于课程列表。
 */
public class CourseSortModel extends CourseModel implements DBDataModel<CourseSortTable> {

    /**
     * Returns the course number as a decimal string; for example, 1024 gives "1024".
     */
    @Override
    public String getSeqId() {
        return number + "";
    }

    @Override
    public Class getDataClass() {
        return CourseSortModel.class;
    }

    @Override
    public CourseSortTable convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        return CourseSortTable.class;
    }


    /**
     * Two models are equal when their numbers match, whatever their other fields; any subclass
     * instance with the same number also counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof CourseSortModel){
            CourseSortModel otherModel = (CourseSortModel)o;
            if(this.number == otherModel.getNumber()){
                return true;
            }
        }
        return false;
    }
}
