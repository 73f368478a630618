/*
 * Event that carries one flag, set by the constructor; the field stays public and writable.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 修改 编辑按钮--完成按钮的 Event
 */
public class ChangeEditToCompleteModel {

    public ChangeEditToCompleteModel(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isChange;
}
