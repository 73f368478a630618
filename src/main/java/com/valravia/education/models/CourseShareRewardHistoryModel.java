/*
 * Keeps one shared course's reward record in public fields, and implements DBDataModel so the
 * history list can be stored. The course number serves as sequence id and
 * CourseShareRewardHistoryTable as the table class. No field carries a JSON name annotation, so
 * renaming a field changes the key that a name-based parser looks for.
 */
package com.valravia.education.models;

import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.base.DBTableEntity;
import com.valravia.education.base.store.db.table.CourseShareRewardHistoryTable;

import java.io.Serializable;

/**
 * A course that the teacher once shared for a reward, with what the sharing brought.
 * ListDataManager caches the history in its own table.
 */
public class CourseShareRewardHistoryModel implements DBDataModel, Serializable {
    public String course_name;
    public int course_type;
    public long course_number;
    public String course_type_name;
    public float commission_rate;
    /**
     * Each time is kept twice: start_time and end_time as text, and str_start_time and
     * str_end_time as longs. Despite the str_ prefix, the str_ fields are the numeric ones.
     */
    public String start_time;
    public long str_start_time;
    public String end_time;
    public long str_end_time;
    public float min_price;
    public float max_price;
    /**
     * access_count and purchase_count are ints, while the money fields (rates, prices and
     * commission_sum) are floats.
     */
    public int access_count;
    public float commission_sum;
    public int purchase_count;
    public String buy_info_str;

    public String getCourse_name() {
        return course_name;
    }

    public int getCourse_type() {
        return course_type;
    }

    public long getCourse_number() {
        return course_number;
    }

    public String getCourse_type_name() {
        return course_type_name;
    }

    public float getCommission_rate() {
        return commission_rate;
    }

    public String getStart_time() {
        return start_time;
    }

    /**
     * The getter name does not follow the field: getStartTimeLong returns str_start_time, and
     * getEndTimeLong returns str_end_time.
     */
    public long getStartTimeLong() {
        return str_start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public long getEndTimeLong() {
        return str_end_time;
    }

    public float getMin_price() {
        return min_price;
    }

    public float getMax_price() {
        return max_price;
    }

    public int getAccess_count() {
        return access_count;
    }

    public float getCommission_sum() {
        return commission_sum;
    }

    public int getPurchase_count() {
        return purchase_count;
    }

    /**
     * getBuyInfoStr is also named apart from its field and returns buy_info_str.
     */
    public String getBuyInfoStr() {
        return buy_info_str;
    }

    @Override
    public String getSeqId() {
        // A course number of 1001 gives the sequence id "1001", so records for the same course get
        // the same id.
        return String.valueOf(course_number);
    }

    @Override
    public Class getDataClass() {
        return CourseShareRewardHistoryModel.class;
    }

    @Override
    public DBTableEntity convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        return CourseShareRewardHistoryTable.class;
    }
}
