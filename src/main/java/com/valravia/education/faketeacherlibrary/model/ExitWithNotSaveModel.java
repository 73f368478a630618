package com.valravia.education.faketeacherlibrary.model;

/**
 * 使用EventBus发出退出保存对应的model
 */
public class ExitWithNotSaveModel {
}
