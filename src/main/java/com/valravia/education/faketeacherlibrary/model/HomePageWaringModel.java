package com.valravia.education.faketeacherlibrary.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页顶部需要显示的数据model
 */
public class HomePageWaringModel implements Serializable {

    /**
     * 1|2
     */
    @SerializedName(value = "type")
    public int type;

    /**
     * 报警内容
     */
    @SerializedName(value = "content")
    public String content;
}
