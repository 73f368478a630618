/*
 * Extends BaseResultModel with the new reply's id, a count and vip_level.
 */
package com.valravia.education.faketeacherlibrary.model;

import com.valravia.education.models.BaseResultModel;

/**
 * 添加快捷回复的返回
 */

public class QuickReplyAddModel extends BaseResultModel {

    public long id;
    public int count;
    public int vip_level;
}
