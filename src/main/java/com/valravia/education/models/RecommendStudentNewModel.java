/*
 * A recommended-lesson order, parsed by fastjson, with nested student, lesson-detail,
 * accept-reminder and reject-reminder blocks. The status int is compared with the ORDER_ constants
 * to find the order's state. As a database model it reports its id as the sequence id and
 * RecommendStudentTable as its table. convertToDBEntity returns null, so no table entity is built
 * from it.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.base.DBTableEntity;
import com.valravia.education.base.store.db.table.RecommendStudentTable;

import java.io.Serializable;

/**
 * 管理中心——推荐课程-实体
 */
public class RecommendStudentNewModel implements DBDataModel, Serializable {

    @JSONField(name = "subject_name")
    private String subjectName;      //课程名

    @JSONField(name = "remind_accept")
    private RemindAcceptEntity remindAccept;

    @JSONField(name = "lesson_detail")
    private LessonDetailEntity lessonDetail;

    @JSONField(name = "remind_delete")
    private RemindDeleteEntity remindDelete;

    /**
     * Sequence key for storage; it is 0 when missing, which getSeqId turns into "0".
     */
    private long id;

    /**
     * Matched by equality against the ORDER_ constants, so a value other than 1, 2 or 4 matches
     * none of them.
     */
    private int status;

    private String price; //价格

    private String description; //描述

    private StudentEntity student;

    /**
     * The values are 1, 2 and 4, but each check tests one exact value and never combines them as
     * bits. Only the first two have a helper method.
     */
    public static final int ORDER_COMPLETED = 1;
    public static final int ORDER_BROKEN = 2;
    public static final int ORDER_PROCESSING = 4;

    /**
     * Renders the numeric id as text, e.g. id 12345 gives "12345".
     */
    @Override
    public String getSeqId() {
        return String.valueOf(id);
    }

    @Override
    public Class getDataClass() {
        return RecommendStudentNewModel.class;
    }

    /**
     * Returns null, so storage code gets no entity from this model.
     */
    @Override
    public DBTableEntity convertToDBEntity() {
        return null;
    }

    @Override
    public Class getDBClass() {
        return RecommendStudentTable.class;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStudent(StudentEntity student) {
        this.student = student;
    }

    public void setLessonDetail(LessonDetailEntity lessonDetail) {
        this.lessonDetail = lessonDetail;
    }

    public void setRemindAccept(RemindAcceptEntity remindAccept) {
        this.remindAccept = remindAccept;
    }

    public void setRemindDelete(RemindDeleteEntity remindDelete) {
        this.remindDelete = remindDelete;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }


    public StudentEntity getStudent() {
        return student;
    }

    public LessonDetailEntity getLessonDetail() {
        return lessonDetail;
    }

    public RemindAcceptEntity getRemindAccept() {
        return remindAccept;
    }

    public RemindDeleteEntity getRemindDelete() {
        return remindDelete;
    }

    /**
     * True only when status is exactly 1; isBroken below works the same way with 2.
     */
    public boolean isCompleted() {
        return status == ORDER_COMPLETED;
    }

    public boolean isBroken() {
        return status == ORDER_BROKEN;
    }

    /**
     * Student shown on the order. The full mobile number and the masked one are stored apart, and
     * the caller chooses which to display.
     */
    public static class StudentEntity implements Serializable {

        @JSONField(name = "display_name")
        private String displayName;
        @JSONField(name = "mobile_mask")
        private String mobileMask;
        private String mobile;

        private String avatar;

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setMobileMask(String mobileMask) {
            this.mobileMask = mobileMask;
        }


        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getMobileMask() {
            return mobileMask;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * Lesson address, way and time, all kept as the server's text, from the "lesson_address",
     * "lesson_way" and "lesson_time" keys.
     */
    public static class LessonDetailEntity implements Serializable {

        @JSONField(name = "lesson_address")
        private String lessonAddress;

        @JSONField(name = "lesson_way")
        private String lessonWay;

        @JSONField(name = "lesson_time")
        private String lessonTime;

        public void setLessonAddress(String lessonAddress) {
            this.lessonAddress = lessonAddress;
        }

        public void setLessonWay(String lessonWay) {
            this.lessonWay = lessonWay;

        }

        public void setLessonTime(String lessonTime) {
            this.lessonTime = lessonTime;

        }

        public String getLessonAddress() {
            return lessonAddress;
        }

        public String getLessonWay() {
            return lessonWay;
        }

        public String getLessonTime() {
            return lessonTime;
        }
    }


    /**
     * 驳回
     */
    public static class RemindDeleteEntity implements Serializable {

        /**
         * Display color as text, used exactly as received.
         */
        private String color;

        /**
         * Countdown number as sent; it is 0 when missing, and nothing here decrements it.
         */
        private int countdown;

        private String description;

        public void setColor(String color) {
            this.color = color;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getColor() {
            return color;
        }

        public int getCountdown() {
            return countdown;
        }

        public String getDescription() {
            return description;
        }
    }


    /**
     * 同意
     */
    public static class RemindAcceptEntity implements Serializable {

        /**
         * Same color and countdown pair as the reject reminder, but with no description field.
         */
        private String color;

        private int countdown;

        public void setColor(String color) {
            this.color = color;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        public String getColor() {
            return color;
        }

        public int getCountdown() {
            return countdown;
        }
    }


}
