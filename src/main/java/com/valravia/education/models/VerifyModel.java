package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A course's or an authentication's review state: a short status text in its colour, and the
 * title and tips shown when the user taps it.
 */
public class VerifyModel implements Serializable {
    @JSONField(name = "status_text")
    private String statusText;
    @JSONField(name = "status_color")
    private String statusColor;
    private String title;
    private String tips;

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
