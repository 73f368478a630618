/*
 * Event whose single flag, completeState, is set once through the constructor.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 课程排序点击完成按钮对应的Event
 */
public class CourseTypeCompleteEvent {

    public boolean completeState;

    public CourseTypeCompleteEvent(boolean state) {
        completeState = state;
    }
}
