/*
 * Cacheable response model for a group: a Result holds one detail summary plus separate lists of
 * members, institutions and teachers. Member, Institution and Teacher share the same four identity
 * fields, and Teacher alone adds a begin-time string.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.util.List;

public class GroupDetailModel extends BaseResultModel implements IBaseCacheModel{


    /**
     * Null until it is populated, so callers must check it before reading the nested lists.
     */
    public Result result;

    public static class Result{
        //团体内信息
        public GroupDetail im_group_detail;
        //团体内学生
        public List<Member> im_group_members;
        //团体内机构
        public List<Institution> im_group_org;
        //团体内老师
        public List<Teacher> im_group_teacher;
    }

    public static class GroupDetail{
        public int member_count;
        public String class_course_detail_url;
    }

    public static class Member {
        public long user_number;
        public String avatar_url;
        public String user_name;
        public int user_role;
    }

    public static class Institution {
        public long user_number;
        public String avatar_url;
        public String user_name;
        public int user_role;
    }

    public static class Teacher {
        public long user_number;
        public String avatar_url;
        public String user_name;
        public int user_role;
        /**
         * Kept as a string, and no time conversion happens in this class.
         */
        public String str_begin_time;
    }
}
