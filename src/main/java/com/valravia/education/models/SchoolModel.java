/*
 * One school record, with fastjson JSONField names mapping snake_case keys onto camelCase fields.
 * The key and field names differ in places: verify_status lands in status and verify_outer_reasons
 * in refuseReasons.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SchoolModel implements Serializable {
    @JSONField(name = "user_id")
    public long userId; //用户id
    public long id;   //id
    @JSONField(name = "graduation_school")
    public String graduationSchool; //毕业院校
    @JSONField(name = "graduation_major")
    public String graduationMajor; //毕业专业
    @JSONField(name = "edu_back")
    public int eduBack;    //学历
    @JSONField(name = "verify_status")
    public int status;    //验证状态
    @JSONField(name = "verify_outer_reasons")
    public String refuseReasons;    //拒绝理由
    /**
     * Filled from the separate key eduback_str, not from edu_back.
     */
    @JSONField(name = "eduback_str")
    public String eduBackStr;//学历
    @JSONField(name = "storage_id")
    public long storageId;//image id
    public String url;//image url
}
