/*
 * Extends the course model with a real course type and per-channel share data, and plugs into the
 * database list cache through DBDataModel. Its sequence id comes from the inherited course number,
 * and CourseShareTable is the table class it reports.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.base.DBTableEntity;
import com.valravia.education.base.store.db.table.CourseShareTable;

/**
 * A course that the teacher can share, with its share content per channel. ListDataManager caches
 * lists of it in their own table.
 */
public class CourseShareModel extends CourseModel implements DBDataModel {
    /**
     * fastjson fills this field from the JSON key real_course_type, because the Java name does not
     * match that key.
     */
    @JSONField(name = "real_course_type")
    private int realCourseType;
    private MultiShareData share;

    public int getRealCourseType() {
        return realCourseType;
    }

    public void setRealCourseType(int realCourseType) {
        this.realCourseType = realCourseType;
    }

    public MultiShareData getShare() {
        return share;
    }

    public void setShare(MultiShareData share) {
        this.share = share;
    }

    @Override
    public String getSeqId() {
        // number is inherited from CourseModel. A course number of 42 gives the sequence id "42",
        // so two entries with the same number get the same id.
        return String.valueOf(number);
    }

    @Override
    public Class getDataClass() {
        return CourseShareModel.class;
    }

    @Override
    public DBTableEntity convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        return CourseShareTable.class;
    }
}
