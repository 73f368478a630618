/*
 * Plain bean that fastjson fills from a course item. Three fields carry JSONField names to match
 * snake_case keys, and the others use their own names. Fields are protected, so subclasses read
 * them directly.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A course of the teacher's course lists.
 */
public class CourseModel implements Serializable {
    /**
     * A long, so large course numbers are not truncated.
     */
    protected long number;
    protected String name;
    protected String image;
    /**
     * Kept as text, so any formatting from the server is shown as it is and never computed with.
     */
    protected String price;
    protected String status;
    /**
     * fastjson maps this field to the key "status_color". Without the annotation it would look for
     * "statusColor" and leave the field null.
     */
    @JSONField(name = "status_color")
    protected String statusColor;
    protected String summary;
    protected String type;
    /**
     * Read from "type_cn", next to the raw type string above it.
     */
    @JSONField(name = "type_cn")
    protected String typeCn;
    protected String scheme;
    /**
     * Read from "block_toast_text". It stays null when the reply has no such key.
     */
    @JSONField(name = "block_toast_text")
    protected String blockToastText;

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeCn() {
        return typeCn;
    }

    public void setTypeCn(String typeCn) {
        this.typeCn = typeCn;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getBlockToastText() {
        return blockToastText;
    }

    public void setBlockToastText(String blockToastText) {
        this.blockToastText = blockToastText;
    }
}
