/*
 * Pairs a tag id with its new name; both default to 0 and null.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 使用EventBus发出更改标签名称的Model
 */
public class ChangeTagsNameModel {

    public int tag_id;
    public String tag_name;

}
