/*
 * Response model whose result carries one chat user's profile, contact details, visitor flag,
 * subscription flags and role, and it can be cached because it implements IBaseCacheModel.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

public class ChatUserInfoResultModel extends BaseResultModel implements IBaseCacheModel {

    public Result result;


    public static class Result {
        public String url;
        public String user_number;
        public String mobile;
        public String user_name;
        public String avatar;
        public boolean is_visitor;
        public boolean can_fast_subscribe;
        public boolean can_subscribe;
        // 0 学生， 1 老师，-1 未知
        public int user_role;

    }
}
