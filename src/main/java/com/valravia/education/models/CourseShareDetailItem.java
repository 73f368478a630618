/*
 * Represents one row of course share reward details per student, parsed from JSON through
 * annotated keys. It implements the cache and database model interfaces tied to
 * CourseShareDetailItemTable.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.table.CourseShareDetailItemTable;

import java.io.Serializable;

/**
 * 课程收益分享对应明细
 */

public class CourseShareDetailItem implements IBaseCacheModel, Serializable, DBDataModel<CourseShareDetailItemTable> {

    @JSONField(name = "share_student_number")
    public String shareStudentNumber;

    @JSONField(name = "share_student_name")
    public String shareStudentName;

    @JSONField(name = "purchase_count")
    public int purchaseCount;

    @JSONField(name = "reward_money")
    public String rewardMoney;

    /**
     * The student number is the sequence id, so two rows for the same student number share an id.
     */
    @Override
    public String getSeqId() {
        return this.shareStudentNumber;
    }

    @Override
    public Class getDataClass() {
        return null;
    }


    @Override
    public CourseShareDetailItemTable convertToDBEntity() {
        return null;
    }

    /**
     * Names CourseShareDetailItemTable as the backing table class.
     */
    @Override
    public Class getDBClass() {
        return CourseShareDetailItemTable.class;
    }
}
