/*
 * Profile data for the signed-in user, nested as result.data, with a top-level uuid. The fields
 * carry no annotations, so their snake-case names must equal the JSON keys exactly.
 */
package com.valravia.education.models;

/**
 * 获取个人信息的result
 */
public class ProfileResultModel extends BaseResultModel {

    public Result result;
    public String uuid;

    public static class Result {

        public Data data;

        public static class Data{
            public String display_name;
            public String avatar_url;
            public String mobile;
            public String email;
            public String number;
            public String realname;
            /**
             * Typed as boolean, while is_certified below is text; check its string value rather
             * than treating it as a flag.
             */
            public boolean is_organization;
            public String is_certified;
            public String trial_course_permission;
           //试听课是否已设置
            public String trial_course_setted;
            public boolean can_searched;
            public String short_introduce;
            public String private_protected;
            /**
             * Declared as Object together with organization_name, so their runtime type depends on
             * how the parser converted the JSON values; cast them only after checking.
             */
            public Object organization_id;
            public Object organization_name;
            public String self_url;
        }
    }
}
