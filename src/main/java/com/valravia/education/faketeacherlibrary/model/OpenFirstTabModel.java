/*
 * Event whose isOpen flag is fixed by the caller at construction.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * EventBus要发出的Model--用于打开第一个切换
 */

public class OpenFirstTabModel {

    public OpenFirstTabModel(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen;
}
