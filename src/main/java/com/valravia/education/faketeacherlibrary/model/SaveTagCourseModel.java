package com.valravia.education.faketeacherlibrary.model;

/**
 * 保存标签中的课程list，data中为空
 */
public class SaveTagCourseModel {
}
