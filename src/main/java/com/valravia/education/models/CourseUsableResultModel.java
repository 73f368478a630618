/*
 * Holds the answer about usable times in three parts: an integer flag, a description text and a
 * nested review state. Each part is read and written through its own getter and setter.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The teacher's usable teaching times: the calendar's flags, the description and the review
 * state.
 */
public class CourseUsableResultModel implements Serializable {
    /**
     * fastjson maps the JSON key time_flag here. Only the integer is kept, and the shown code
     * gives no meaning to its values.
     */
    @JSONField(name = "time_flag")
    private int timeFlag;
    private String description;
    private VerifyModel verify;

    public int getTimeFlag() {
        return timeFlag;
    }

    public void setTimeFlag(int timeFlag) {
        this.timeFlag = timeFlag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public VerifyModel getVerify() {
        return verify;
    }

    public void setVerify(VerifyModel verify) {
        this.verify = verify;
    }
}
