/*
 * Pairs a course's details with its sharing results, read from course_info and other_info into
 * CourseInfo and OtherInfo. Like the buy-detail model, it is typed to its table,
 * ShareRewardCourseTable, which getDBClass returns. getSeqId, getDataClass and convertToDBEntity
 * return null.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.table.ShareRewardCourseTable;

import java.io.Serializable;

public class ShareRewardCourseModel implements Serializable, IBaseCacheModel, DBDataModel<ShareRewardCourseTable> {
    @JSONField(name = "course_info")
    public CourseInfo courseInfo;
    @JSONField(name = "other_info")
    public OtherInfo otherInfo;

    @Override
    public String getSeqId() {
        return null;
    }

    @Override
    public Class getDataClass() {
        return null;
    }

    @Override
    public ShareRewardCourseTable convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        return ShareRewardCourseTable.class;
    }

    public static class CourseInfo implements Serializable {
        /**
         * The same times arrive twice: str_start_time and str_end_time are read here as long
         * values, while start_time and end_time below are kept as strings.
         */
        @JSONField(name = "str_start_time")
        public long startTimeLong;
        @JSONField(name = "str_end_time")
        public long endTimeLong;
        public long id;
        public String name;    //课程标题
        public long number;
        @JSONField(name = "max_price")
        public float maxPrice;
        @JSONField(name = "min_price")
        public float minPrice;//最小佣金
        @JSONField(name = "commission_rate")
        public int commissionRate;//佣金比例
        @JSONField(name = "start_time")
        public String startTime;
        @JSONField(name = "end_time")
        public String endTime;
        public int type;
        @JSONField(name = "type_name")
        public String typeName;
    }

    public static class OtherInfo implements Serializable {
        @JSONField(name = "purchase_count")
        public int purchaseCount;//成单数量
        /**
         * Kept as a string from commission_sum, unlike the int counts beside it, so any numeric
         * use needs a parse.
         */
        @JSONField(name = "commission_sum")
        public String commissionSum;
        @JSONField(name = "buy_info_str")
        public String buyInfoStr;//广告文案
        @JSONField(name = "access_count")
        public int accessCount;
    }
}
