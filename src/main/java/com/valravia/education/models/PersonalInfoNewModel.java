/*
 * Describes a teacher profile in which each field carries its own review state, read by Gson,
 * whose @SerializedName gives the JSON key wherever it differs from the Java name. Result holds an
 * overall Total and a Profile. Profile maps each profile key to a PersonalParam, or to a
 * DomainParam for the two keys that also carry domain parts.
 */
package com.valravia.education.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalInfoNewModel extends BaseResultModel implements Serializable {

    public Result result;

    @SuppressWarnings("sales:model")
    public static class Result implements Serializable {
        public Total total;
        public Profile profile;
    }

    /**
     * Several Java names differ from their keys: summary reads "short_introduce", experience reads
     * "bio", excellentCase reads "case" and tagName reads "tag_names". Search by key, not by field
     * name, when matching server data.
     */
    public static class Profile {
        @SerializedName("nick_name")
        public PersonalParam nickname;
        @SerializedName("real_name")
        public PersonalParam realName;
        public PersonalParam avatar;
        @SerializedName("school_age")
        public PersonalParam schoolAge;
        public PersonalParam sex;
        public PersonalParam category;
        @SerializedName("photo_honour")
        public PersonalParam photoHonour;
        public PersonalParam audio;
        public PersonalParam video;
        @SerializedName("photo_life")
        public PersonalParam photoLife;
        @SerializedName("graduate_institutions")
        public PersonalParam graduateInstitutions;
        public PersonalParam introduce;
        @SerializedName("short_introduce")
        public PersonalParam summary;
        @SerializedName("bio")
        public PersonalParam experience;
        @SerializedName("case")
        public PersonalParam excellentCase;
        public PersonalParam institution;
        @SerializedName("tag_names")
        public PersonalParam tagName;
        @SerializedName("private_domain")
        public DomainParam privateDomain;
        @SerializedName("organization_status")
        public DomainParam organization;
        @SerializedName("other_info")
        public PersonalParam otherInfo;
    }

    /**
     * Overall review outcome of the whole profile, with its tip text taken from "total_tips".
     */
    public static class Total {
        @SerializedName("total_verify_status")
        public int status;//-1：审核不通过，0：审核中，1：审核通过，2：上次通过本次审核中
        @SerializedName("total_tips")
        public String tip;
    }

    /**
     * A PersonalParam that also carries the domain prefix, the full domain and the bare domain,
     * each read from its own key inside the same JSON object.
     */
    public static class DomainParam extends PersonalParam {
        @SerializedName("private_domain_prefix")
        public String privateDomainPrefix;
        @SerializedName("private_domain_full")
        public String privateDomainFull;
        @SerializedName("private_domain")
        public String privateDomain;
    }
}
