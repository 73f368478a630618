/*
 * Account profile that fastjson fills from the server and that can be cached and Java-serialized,
 * including nested subject, statistics, config and binding objects. Helper methods derive VIP
 * status and WeChat binding from the raw fields.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.baijiahulian.common.network.model.IBaseModel;

import java.io.Serializable;
import java.util.List;

public class UserAccount implements IBaseModel, IBaseCacheModel, Serializable {

    public static final int VIP_LEVEL_COMMON = 0;
    public static final int VIP_LEVEL_ONE = 1;
    public static final int VIP_LEVEL_TWO = 2;
    public static final int VIP_LEVEL_THREE = 3;
    public long number;
    public String display_name;
    public String real_name;
    public String nickname;
    public String mobile;
    public String email;
    /**
     * Starts at -1 instead of the int default 0, so an unset value stays distinct from 0.
     */
    public int sex = -1;
    public boolean has_organization;
    public boolean valid;
    public String organization_name;
    public String organization_id;
    public boolean certified;
    public String avatar;
    public List<SubjectPath> subject_path;
    public String subject_path_formatted;
    public long subject_id;
    public InfoCollect info_collect;
    public int private_protected;
    public String short_introduce;
    public boolean init; // 初始化时是否填写过材料
    public Config config;
    public boolean has_regular_address;
    public boolean trial_course_permission;
    public boolean trial_course_set;
    /**
     * Defaults to VIP_LEVEL_COMMON, which every VIP check here treats as not VIP.
     */
    public int vip_level = VIP_LEVEL_COMMON;
    public String home_scheme;
    public Binds binds;

    @JSONField(name = "vip_privilege")
    public int vipPrivilege;

    public boolean isOrgTeacher() {
        return has_organization;//是否是机构老师
    }

    public long getPersonID() {
        return number;
    }

    public boolean isVip() {
        // Needs both valid and a level above common: with valid false and vip_level 2 this gives
        // false, while the static isVip(2) gives true because it ignores valid.
        return valid && vip_level > VIP_LEVEL_COMMON;
    }

    public boolean isWeixinBound() {
        // Null-safe: an account with no binds object counts as not bound.
        return binds != null && binds.weixin;
    }

    public static boolean isVip(int vipLevel) {
        return vipLevel > VIP_LEVEL_COMMON;
    }

    public static boolean isSeniorVip(int vipLevel) {
        // Only level 3 counts, so levels 1 and 2 are VIP but not senior.
        return VIP_LEVEL_THREE == vipLevel;
    }

    /**
     * 学科统计：好评率/学生数量/授课时长
     */
    public class InfoCollect implements Serializable {

        public int great_rate; // 好评率
        public int student_count; // 授课学生数
        public float teach_time; // 总授课时长

        public int getGreat_rate() {
            return great_rate;
        }

        public void setGreat_rate(int great_rate) {
            this.great_rate = great_rate;
        }

        public int getStudent_count() {
            return student_count;
        }

        public void setStudent_count(int student_count) {
            this.student_count = student_count;
        }

        public float getTeach_time() {
            return teach_time;
        }

        public void setTeach_time(float teach_time) {
            this.teach_time = teach_time;
        }

    }

    /**
     * Non-static inner classes such as this one keep a reference to their enclosing UserAccount,
     * so Java-serializing one also serializes the account.
     */
    public class Config implements Serializable {
        public boolean sync_calendar; // 同步到系统日程
    }

    public class Binds implements Serializable {
        public boolean weixin; // 是否绑定微信
    }

    /**
     * 学科结构
     */
    public class SubjectPath implements Serializable {
        public String name; // 标签名称
        public long id;
    }

}
