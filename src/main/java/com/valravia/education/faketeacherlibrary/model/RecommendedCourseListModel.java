/*
 * Holds the recommended courses as an array; only the item class is Serializable, not the wrapper.
 */
package com.valravia.education.faketeacherlibrary.model;

import java.io.Serializable;

/**
 * 后台返回的推荐课程列表来的东西--仅用作显示
 */

public class RecommendedCourseListModel {
    public CourseItem[] list;

    /**
     * course item
     */
    public static class CourseItem implements Serializable{
        public String name;
        public String summary;
        public long number;
        public String scheme;
        public String image;
        public String status;
        public String status_color;
        public String price;
        public String type;
        public String type_cn;
    }
}
