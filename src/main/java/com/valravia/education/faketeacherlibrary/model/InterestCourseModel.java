/*
 * Holds a string-to-string fenqi_rate map and the courses that can be configured; each course can
 * carry optional tie_xi content with a free_info string.
 */
package com.valravia.education.faketeacherlibrary.model;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;

/**
 * 感兴趣课程开关
 */
public class InterestCourseModel implements Serializable {
    /**
     * Gson's LinkedTreeMap keeps keys in insertion order; both keys and values are Strings.
     */
    public LinkedTreeMap<String,String> fenqi_rate;
    public InterestCourse[] course;

    /**
     * tie_xi数据结构
     */
    public static class Tiexi implements Serializable {

        public String free_info;
    }

    /**
     * course数据结构
     */
    public static class InterestCourse implements Serializable {

        /** 0不可以设置 1可以设置附带的铁细内容 2可以设置普通内容(不附带铁细) */
        public int[] can_set_tie_xi;

        public String display_name;

        public String price;

        public int type;

        public int lesson_way;

        public Tiexi tie_xi;

        public long number;
    }
}
