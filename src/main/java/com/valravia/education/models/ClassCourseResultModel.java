/*
 * Carries a uuid plus a result object that holds a class course number.
 */
package com.valravia.education.models;

public class ClassCourseResultModel extends BaseResultModel {
    public String uuid;

    public class Result{
        public String class_course_number;
    }
    public Result result;

}
