/*
 * Extends BaseResultModel with the user's vip_level and an array of quick replies. Each reply has
 * an id, an owner number, a role, its text and a creation time string.
 */
package com.valravia.education.faketeacherlibrary.model;

import com.valravia.education.models.BaseResultModel;

public class QuickReplyListModel extends BaseResultModel {

    public int vip_level;
    public QuickReplyItem[] list;

    /**
     * 快捷回复item
     */
    public static class QuickReplyItem {
        public long id;
        public long user_number;
        public int user_role;
        public String content;
        public String create_time;
    }
}
