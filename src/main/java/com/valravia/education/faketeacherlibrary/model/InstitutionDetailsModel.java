/*
 * Pairs IM relationship data (remark name, description, is_black state) with the institution's
 * profile in Org.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 机构详情的数据结构
 */
public class InstitutionDetailsModel {
    /**
     * This Im is a separate class from the Im classes in the student and teacher models, despite
     * identical fields, so they are not interchangeable.
     */
    public Im im;
    public Org org;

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
     * 机构信息
     */
    public static class Org {
        public long id;
        public long number;
        public String home_url;
        public String display_name;
        public String avatar_url_mobile;
        public String subject_name;

    }
}
