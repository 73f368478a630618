/*
 * Value that pairs a course number with its type; two values are equal when both parts match.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 推荐课程post时自带的参数
 */

public class RecommondedCourseParameterModel {

    public long number;
    public String type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecommondedCourseParameterModel that = (RecommondedCourseParameterModel) o;

        if (number != that.number) return false;
        // A null type equals only a null type: (5, null) equals (5, null) but not (5, "a").
        return type != null ? type.equals(that.type) : that.type == null;

    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        // Mixes the type hash first, times 31, then adds the folded number, which stays consistent
        // with equals.
        result = 31 * result + (int) (number ^ (number >>> 32));
        return result;
    }
}
