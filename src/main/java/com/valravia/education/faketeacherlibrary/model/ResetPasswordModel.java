/*
 * Reports success and a message for the password reset call.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 重置密码接口的返回
 */
public class ResetPasswordModel {
    public boolean success;
    public String message;
}
