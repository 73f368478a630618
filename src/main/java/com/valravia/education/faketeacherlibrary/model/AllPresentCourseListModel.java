/*
 * Carries one page of on-sale courses: the tag list, the course items and a PagerInfo. The
 * PagerInfo gives has_more and the next page number.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 所有在售课程列表数据对象
 */
public class AllPresentCourseListModel {
    public Tag[] tag_list;
    
    public CourseItem[] items;

    
    
    public PagerInfo pager;

    /**
     * 标签数据结构
     */
    public static class Tag {
        public int id;
        public String name;
    }

    /**
     * 课程信息数据结构
     */
    public static class CourseItem {
        public String name;
        public String summary;
        public long number;
        public String scheme;
        public String image;
        public String status;
        public String status_color;
        /**
         * The price is a String, so it must be parsed before any arithmetic.
         */
        public String price;
        public String type;
        public String type_cn;
        
        /** 是否能够删除 true可以 false 不可以 */
        public boolean can_delete;
        /** 点击Item的Toast提示语 不为空时 对应课程是无法点击的 */
        public String click_toast_text;
    }

    /**
     * 分页信息数据结构
     */
    public static class PagerInfo {
        public boolean has_more;
        public int next_page;
    }
}
