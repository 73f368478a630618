package com.valravia.education.faketeacherlibrary.model;

/**
 * 修改课程分类的数据对象
 */
public class ChangeCourseTypeListModel {
}
