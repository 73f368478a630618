/*
 * Course display record whose identity is the course number alone, so hash-based collections treat
 * two entries with the same number as one.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 新的推荐课程仅仅做显示 供选择时用的
 */
public class NewRecommendCourseModel {

    public String name;

    public String image;

    public String summary;

    public long number;

    public String scheme;
    /** 课程当前状态文本描述 */
    public String status;

    /** 课程当前状态的颜色 十六进制色号 可直接用于颜色赋值 */
    public String status_color;

    public String price;

    /** 课程类型，用于向后台传递有code的type */
    public String type;
    /** 课程类型，供给用户看的type */
    public String type_cn;

    /**
     * Only the number is compared: two entries with number 42 but different prices still count as
     * equal. The exact class match also excludes subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewRecommendCourseModel that = (NewRecommendCourseModel) o;

        return (number == that.number);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit number into 32 bits by xoring its halves, which stays consistent with
        // equals on the number.
        return (int) (number ^ (number >>> 32));
    }
}
