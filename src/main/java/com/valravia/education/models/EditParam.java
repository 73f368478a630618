/*
 * Serializable bundle of settings for a shared text-entry screen: title, content, hint, a request
 * flag, a maximum count and a public tip.
 */
package com.valravia.education.models;

import java.io.Serializable;

/**
 * 统一录入
 */
public class EditParam implements Serializable {
    public String title;
    public String content;
    public String hint;
    public boolean isNeedRequestData;
    public int maxCount;
    /**
     * 对外说明（部分输入框是需要添加对外说明）
     */
    public String tip;
}
