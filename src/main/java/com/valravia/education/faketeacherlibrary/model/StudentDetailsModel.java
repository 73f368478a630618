/*
 * Pairs IM relationship data with the student's profile; its Im class duplicates those in the
 * teacher and institution models.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 学生详情的数据结构
 */
public class StudentDetailsModel {
    public Im im;
    public Student student;

    /**
     * im
     */
    public static class Im {
        public String remark_name;
        /**
         * 0|1|2 1添加好友或好友 2添加备注 0 无好友
         */
        public int is_black;
        public String remark_desc;
    }

    /**
     * 学生信息
     */
    public static class Student {
        public long number;
        public String prefer_string;
        public String home_url;
        public String display_name;
        public String avatar_url_mobile;

    }
}
