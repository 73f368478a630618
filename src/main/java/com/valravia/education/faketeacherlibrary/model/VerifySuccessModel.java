/*
 * Carries the result of SMS verification: the user profile, auth and IM tokens, info-collect
 * figures, a WeChat bind flag and the calendar-sync config. User holds an array of SubjectPath
 * entries alongside subject_id and a formatted path string. No class here is Serializable.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * Des:验证短信返回的数据结构
 */
public class VerifySuccessModel {
    public User user;
    public String auth_token;
    public String im_token;
    public InfoCollect info_collect;
    public Binds binds;
    public Config config;

    /**
     * 信息采集
     */
    public static class InfoCollect {
        public int student_count;
        public String teach_time;
        /**
         * great_rate is a float, while teach_time is kept as a String.
         */
        public float great_rate;
    }

    /**
     * 是否绑定微信
     */
    public static class Binds {
        public boolean weixin;
    }

    /**
     * 老师是否同步课程
     */
    public static class Config {
        public boolean sync_calendar;
    }

    /**
     * 擅长学科课程路径
     */
    public static class SubjectPath {
        public long id;
        public String name;
    }

    /**
     * 用户信息
     */
    public static class User {
        public long number;
        public String nickname;
        public String home_scheme;
        public int sex;
        /**
         * An array of id and name pairs; the reference stays null until assigned, so check it
         * before looping.
         */
        public SubjectPath[] subject_path;
        public int subject_id;
        public String avatar;
        public String mobile;
        public String email;
        public String subject_path_formatted;
        public boolean certified;
        /**
         * 0未设权限  1私有  2公开
         */
        public int private_protected;
        public String short_introduce;
        public String real_name;
        public String display_name;
        public boolean valid;
        public boolean init;
        /**
         * 是否设置试听课程权限
         */
        public boolean trial_course_permission;
        public boolean has_organization;
        public boolean trial_course_set;
        /**
         * 是否设置地址
         */
        public boolean has_regular_address;
        public String organization_name;
        /**
         * organization_id is an int, while the user number is a long.
         */
        public int organization_id;
        public int vip_level;
        public int vip_privilege;
    }
}
