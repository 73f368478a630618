/*
 * Event with one open flag, supplied through its only constructor.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 进入课程排序的model
 */
public class OpenCourseSortModel {

    public OpenCourseSortModel(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen;
}
