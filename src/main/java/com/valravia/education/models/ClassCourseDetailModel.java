/*
 * Holds a class course's details from a response: a uuid plus a Result that groups base info,
 * covers, schedules, read-only field names, disabled button names and two lists of value and name
 * options. Every nested object and list starts non-null, so a freshly built model can be filled
 * and compared without null checks. clone gives a copy that owns its own Result and BaseInfo but
 * shares every list with the source, and equals and hashCode compare content. Because the lists
 * are shared, adding to a list through the copy also changes the source, so comparing the two
 * afterwards only reveals differences in base info.
 */
package com.valravia.education.models;

import com.baijiahulian.common.network.model.IBaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable and Cloneable, so the whole graph below must stay Serializable too; every nested
 * type declared here implements it.
 */
public class ClassCourseDetailModel extends BaseResultModel implements IBaseModel, Cloneable, Serializable {

    public String uuid;
    public Result result = new Result();

    /**
     * Shallow-copies through Object.clone, then gives the copy its own Result; uuid, code and
     * message are copied as they are. The class implements Cloneable, so Object.clone does not
     * throw here, but result must be non-null because its clone is called directly.
     */
    @Override
    public Object clone() {
        ClassCourseDetailModel classCourseDetailModel = null;
        try {
            classCourseDetailModel = (ClassCourseDetailModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Without this line the copy and the source would share one Result, and edits to the
        // copy's base info would show up in the source.
        classCourseDetailModel.result = (Result) result.clone();
        return classCourseDetailModel;
    }

    /**
     * Compares only result, so two models whose uuid, code or message differ are still equal;
     * getClass also keeps subclasses from matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClassCourseDetailModel that = (ClassCourseDetailModel) o;
        return result != null ? result.equals(that.result) : that.result == null;
    }

    /**
     * Hashes the same single field that equals compares, so equal models hash alike.
     */
    @Override
    public int hashCode() {
        return result != null ? result.hashCode() : 0;
    }

    /**
     * Compared as a whole by value over its seven fields; both equals and hashCode use all of
     * them.
     */
    public static class Result implements Cloneable, Serializable {
        public BaseInfo base_info = new BaseInfo();
        /**
         * These lists start empty so callers can add items at once; clone shares these same list
         * instances between copy and source.
         */
        public List<CoverItem> covers = new ArrayList<>();
        public List<ScheduleItem> schedules = new ArrayList<>();
        public List<String> read_only_fields = new ArrayList<>();
        public List<String> disabled_buttons = new ArrayList<>();
        public List<Chaban> chaban_map = new ArrayList<>();//插班视图
        public List<Retire> retire_map = new ArrayList<>(); //退班的原因

        /**
         * Copies field references through Object.clone, then replaces base_info with its own
         * clone; base_info must be non-null. The six lists stay the same instances in both
         * objects, so an item added through either one appears in the other.
         */
        @Override
        public Object clone() {
            Result result = null;
            try {
                result = (Result) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            result.base_info = (BaseInfo) base_info.clone();
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Result result = (Result) o;
            // Null-safe field-by-field check; list equality follows List.equals, which compares
            // elements in order with each item's equals, so two schedule lists holding the same
            // items in different order are not equal. Chaban and Retire define no equals, so those
            // lists match only when they hold the very same instances.
            return (base_info != null ? base_info.equals(result.base_info) : result.base_info == null) && (covers != null ? covers.equals(result.covers) : result.covers == null) && (schedules != null ? schedules.equals(result.schedules) : result.schedules == null) && (read_only_fields != null ? read_only_fields.equals
                    (result.read_only_fields) : result.read_only_fields == null) && (disabled_buttons != null ? disabled_buttons.equals(result.disabled_buttons) : result.disabled_buttons == null) && (chaban_map != null ? chaban_map.equals(result.chaban_map) : result.chaban_map == null) && (retire_map != null ? retire_map.equals(result.retire_map) : result.retire_map == null);
        }

        @Override
        public int hashCode() {
            // Combines the same seven fields that equals checks with the usual multiplier 31, so
            // equal Results get equal hashes; a null field adds 0, so a Result with every field
            // null hashes to 0.
            int result = base_info != null ? base_info.hashCode() : 0;
            result = 31 * result + (covers != null ? covers.hashCode() : 0);
            result = 31 * result + (schedules != null ? schedules.hashCode() : 0);
            result = 31 * result + (read_only_fields != null ? read_only_fields.hashCode() : 0);
            result = 31 * result + (disabled_buttons != null ? disabled_buttons.hashCode() : 0);
            result = 31 * result + (chaban_map != null ? chaban_map.hashCode() : 0);
            result = 31 * result + (retire_map != null ? retire_map.hashCode() : 0);
            return result;
        }

        /**
         * A value and name option; with no equals or hashCode of its own, instances compare by
         * identity.
         */
        public static class Retire implements Serializable {
            public int value;
            public String name;

            public Retire(int value, String name) {
                this.value = value;
                this.name = name;
            }
        }

        /**
         * Same shape as Retire and likewise compared by identity, so two options with equal value
         * and name are still different objects to equals.
         */
        public static class Chaban implements Serializable {
            public int value;
            public String name;

            public Chaban(int value, String name) {
                this.value = value;
                this.name = name;
            }
        }

        /**
         * Identity for equals and hashCode is url plus storage_id only; two covers with the same
         * url and storage_id but a different title, id or size are equal.
         */
        public static class CoverItem implements Cloneable, Serializable {
            public String url;
            public long create_time;
            public String storage_id;
            public int width;
            public int height;
            public String title;
            public String id;


            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                CoverItem coverItem = (CoverItem) o;
                return (url != null ? url.equals(coverItem.url) : coverItem.url == null) && (storage_id != null ? storage_id.equals(coverItem.storage_id) : coverItem.storage_id == null);
            }

            @Override
            public int hashCode() {
                int result = url != null ? url.hashCode() : 0;
                result = 31 * result + (storage_id != null ? storage_id.hashCode() : 0);
                return result;
            }

            /**
             * Shallow copy, which is enough because every field is a String or a number; it is
             * protected, and Result.clone does not call it.
             */
            @Override
            protected Object clone() {
                CoverItem coverItem = null;
                try {
                    coverItem = (CoverItem) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return coverItem;
            }
        }

        /**
         * Equal when id, begin_time and end_time all match; content, the user and course number
         * fields and the created and updated strings are ignored.
         */
        public static class ScheduleItem implements Serializable {
            public String content;
            public String created_at;
            public String updated_at;
            public String id;
            public String user_id;
            public String user_number;
            public String teacher_user_id;
            public String teacher_user_number;
            public String class_course_number;
            public String organization_number;
            public long begin_time;
            public long end_time;

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                ScheduleItem that = (ScheduleItem) o;
                return begin_time == that.begin_time && end_time == that.end_time && (id != null ? id.equals(that.id) : that.id == null);
            }

            @Override
            public int hashCode() {
                int result = id != null ? id.hashCode() : 0;
                // Folds each 64-bit time into 32 bits by XORing its high and low halves, the same
                // fold Long.hashCode uses; for example begin_time 1 contributes 1, and 2^32 also
                // contributes 1.
                result = 31 * result + (int) (begin_time ^ (begin_time >>> 32));
                result = 31 * result + (int) (end_time ^ (end_time >>> 32));
                return result;
            }
        }

        /**
         * Course settings held as strings except total_pay. equals and hashCode cover the
         * seventeen other string fields but leave out total_pay and user_address_cn, so two infos
         * differing only in those count as equal.
         */
        public static class BaseInfo implements Cloneable, Serializable {
            public String max_student;
            public String chaban_flag;
            public String lesson_way;
            public String subject_id;
            public String original_price;
            public String price;
            public String retire_flag;
            public String class_course_name;
            public String target;
            public String subject_path_format;
            public String user_address_id;
            public String class_course_number;
            public String student_desc;
            public int total_pay;//累计缴费
            public String min_student;
            public String introduction;
            public String bs_switch;
            public String user_address_cn;
            public String arrangement;

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (o == null || getClass() != o.getClass()) {
                    return false;
                }
                BaseInfo baseInfo = (BaseInfo) o;
                return (max_student != null ? max_student.equals(baseInfo.max_student) : baseInfo.max_student == null) && (chaban_flag != null ? chaban_flag.equals(baseInfo.chaban_flag) : baseInfo.chaban_flag == null) && (lesson_way != null ? lesson_way.equals(baseInfo.lesson_way) : baseInfo.lesson_way == null) && (subject_id != null ? subject_id.equals(baseInfo.subject_id) : baseInfo.subject_id == null) && (subject_path_format != null ? subject_path_format.equals(baseInfo.subject_path_format) : baseInfo.subject_path_format == null) && (original_price != null ? original_price.equals(baseInfo.original_price) : baseInfo.original_price == null) && (price != null ? price.equals(baseInfo.price) : baseInfo.price == null) && (retire_flag != null ? retire_flag.equals(baseInfo.retire_flag) : baseInfo.retire_flag == null) && (class_course_name != null ? class_course_name.equals(baseInfo.class_course_name) : baseInfo.class_course_name == null) && (target != null ? target.equals(baseInfo.target) : baseInfo.target == null) && (user_address_id != null ? user_address_id.equals(baseInfo.user_address_id) : baseInfo.user_address_id == null) && (class_course_number != null ? class_course_number.equals(baseInfo.class_course_number) : baseInfo.class_course_number == null) && (student_desc != null ? student_desc.equals(baseInfo.student_desc) : baseInfo.student_desc == null) && (min_student != null ? min_student.equals(baseInfo.min_student) : baseInfo.min_student == null) && (introduction != null ? introduction.equals(baseInfo.introduction) : baseInfo.introduction == null) && (bs_switch != null ? bs_switch.equals(baseInfo
                        .bs_switch) : baseInfo.bs_switch == null) && (arrangement != null ? arrangement.equals(baseInfo.arrangement) : baseInfo.arrangement == null);
            }

            /**
             * Uses the same seventeen fields as equals, in the same order, so equal infos hash
             * alike.
             */
            @Override
            public int hashCode() {
                int result = max_student != null ? max_student.hashCode() : 0;
                result = 31 * result + (chaban_flag != null ? chaban_flag.hashCode() : 0);
                result = 31 * result + (lesson_way != null ? lesson_way.hashCode() : 0);
                result = 31 * result + (subject_id != null ? subject_id.hashCode() : 0);
                result = 31 * result + (subject_path_format != null ? subject_path_format.hashCode() : 0);
                result = 31 * result + (original_price != null ? original_price.hashCode() : 0);
                result = 31 * result + (price != null ? price.hashCode() : 0);
                result = 31 * result + (retire_flag != null ? retire_flag.hashCode() : 0);
                result = 31 * result + (class_course_name != null ? class_course_name.hashCode() : 0);
                result = 31 * result + (target != null ? target.hashCode() : 0);
                result = 31 * result + (user_address_id != null ? user_address_id.hashCode() : 0);
                result = 31 * result + (class_course_number != null ? class_course_number.hashCode() : 0);
                result = 31 * result + (student_desc != null ? student_desc.hashCode() : 0);
                result = 31 * result + (min_student != null ? min_student.hashCode() : 0);
                result = 31 * result + (introduction != null ? introduction.hashCode() : 0);
                result = 31 * result + (bs_switch != null ? bs_switch.hashCode() : 0);
                result = 31 * result + (arrangement != null ? arrangement.hashCode() : 0);
                return result;
            }

            /**
             * Shallow copy; every field is a String or an int, so assigning new values to the
             * copy's fields leaves the source untouched.
             */
            @Override
            public Object clone() {
                BaseInfo baseInfo = null;
                try {
                    baseInfo = (BaseInfo) super.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return baseInfo;
            }
        }


    }

}
