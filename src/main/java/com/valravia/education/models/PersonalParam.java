/*
 * One profile field with its value and review state: the field name, the value, a tip, an integer
 * review status from "verify_status" and a rejection reason from "verify_outer_reasons".
 */
package com.valravia.education.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonalParam implements Serializable {

    /**
     * 字段名
     */
    public String name;

    /**
     * 字段值
     */
    public String value;

    /**
     * 审核提示
     */
    public String tips;

    /**
     * 审核状态
     */
    @SerializedName("verify_status")
    public int status;

    /**
     * 拒绝原因
     */
    @SerializedName("verify_outer_reasons")
    public String reason;

}
