/*
 * Pairs IM relationship data with the teacher's profile, which has both a number and an id.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 老师详情的数据结构
 */
public class TeacherDetailsModel {
    public Im im;
    public Teacher teacher;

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
     * 老师信息
     */
    public static class Teacher {
        public long number;
        public long id;
        public String home_url;
        public String display_name;
        public String avatar_url_mobile;
        public String subject_name;

    }
}
