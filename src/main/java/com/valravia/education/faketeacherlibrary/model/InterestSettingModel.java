/*
 * Holds one flag, is_success, for the interest-course setting call.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 感兴趣的课程设置的返回
 */
public class InterestSettingModel {

    public boolean is_success;
}
