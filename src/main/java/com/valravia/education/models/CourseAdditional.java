/*
 * Holds extra course parameters parsed from JSON: a course count, two overflow strings and a
 * maximum normal-course count, each filled from the snake_case key named in its fastjson
 * annotation rather than from the Java field name.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.network.model.IBaseModel;

import java.io.Serializable;

/**
 * 课程参数拓展model
 */
public class CourseAdditional implements IBaseModel, Serializable {

    @JSONField(name = "courses_count")
    int coursesCount;

    @JSONField(name = "class_course_overflow")
    String classCourseOverflow;

    @JSONField(name = "normal_course_overflow")
    String normalCourseOverflow;

    /**
     * The Java name drops the word course from its key, so a search for max_normal_course_count
     * finds only this annotation; changing the annotation, not the field, changes which key fills
     * it.
     */
    @JSONField(name = "max_normal_course_count")
    int maxNormalCount;

    public int getCoursesCount() {
        return coursesCount;
    }

    public void setCoursesCount(int coursesCount) {
        this.coursesCount = coursesCount;
    }

    public String getClassCourseOverflow() {
        return classCourseOverflow;
    }

    public void setClassCourseOverflow(String classCourseOverflow) {
        this.classCourseOverflow = classCourseOverflow;
    }

    public String getNormalCourseOverflow() {
        return normalCourseOverflow;
    }

    public void setNormalCourseOverflow(String normalCourseOverflow) {
        this.normalCourseOverflow = normalCourseOverflow;
    }

    public int getMaxNormalCount() {
        return maxNormalCount;
    }

    public void setMaxNormalCount(int maxNormalCount) {
        this.maxNormalCount = maxNormalCount;
    }
}
