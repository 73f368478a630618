/*
 * Extends BaseResultModel with the id of the edited quick reply.
 */
package com.valravia.education.faketeacherlibrary.model;

import com.valravia.education.models.BaseResultModel;

/**
 * 修改快捷回复的返回
 */

public class QuickReplyModifyModel extends BaseResultModel {

    public long id;
}
