/*
 * Carries the id and name of the newly created course category.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 创建新课程分类返回的Model
 */
public class CreateNewCourseTypeModel {
    public int tag_id;
    public String tag_name;
}
