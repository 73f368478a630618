/*
 * Holds the student's virtual mobile number as a String.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 消息中心的学生虚拟电话
 */
public class StuVirtualPhoneNumberModel {
    public String virtual_mobile;
}
