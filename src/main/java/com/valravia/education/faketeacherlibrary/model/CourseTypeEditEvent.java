/*
 * Event carrying the edit state in isEdit, given at construction.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 课程排序点击编辑按钮对应的Event
 */
public class CourseTypeEditEvent {

    public boolean isEdit;

    public CourseTypeEditEvent(boolean state) {
        isEdit = state;
    }
}
