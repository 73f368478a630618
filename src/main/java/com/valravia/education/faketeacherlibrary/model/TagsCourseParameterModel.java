/*
 * Value that pairs course_number and course_type; two values are equal only when both match.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * tags课程列表附带参数
 */

public class TagsCourseParameterModel {

    public long course_number;
    public String course_type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TagsCourseParameterModel that = (TagsCourseParameterModel) o;

        if (course_number != that.course_number) return false;
        // A null course_type equals only a null one: (7, null) and (7, null) are equal.
        return course_type != null ? course_type.equals(that.course_type) : that.course_type == null;

    }

    @Override
    public int hashCode() {
        // The number's halves are xored down to 32 bits, then multiplied by 31 and added to the
        // type hash, or to 0 for null.
        int result = (int) (course_number ^ (course_number >>> 32));
        result = 31 * result + (course_type != null ? course_type.hashCode() : 0);
        return result;
    }
}
