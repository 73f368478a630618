/*
 * Teacher review status response. Its Result pairs a Total, holding the overall verify status and
 * a tip, with a Profile whose fields each hold a PersonalParam for one profile item. Gson
 * SerializedName annotations map keys such as teach_time, bio and id_card onto differently named
 * fields.
 */
package com.valravia.education.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeacherEffectiveModel extends BaseResultModel implements Serializable {
    public Result result;

    public static class Profile {
        @SerializedName("teach_time")
        public PersonalParam teachingTime; //授课时间
        @SerializedName("location")
        public PersonalParam teachingAddress; //授课地点
        @SerializedName("school_age")
        public PersonalParam seniority; //授课年限
        @SerializedName("short_introduce")
        public PersonalParam summary; //介绍
        /**
         * category and avatar have no annotation, so they bind under their own names.
         */
        public PersonalParam category; //品类
        @SerializedName("bio")
        public PersonalParam experience; //授课经验
        public PersonalParam avatar; //头像

        @SerializedName("id_card")
        public PersonalParam identityAuth; //身份证认证
    }

    public static class Total {
        @SerializedName("total_verify_status")
        public int status; //老师审核状态
        @SerializedName("total_tips")
        public String tip; //tip文案
    }

    public static class Result implements Serializable {
        public Total total;
        public Profile profile;
    }
}
