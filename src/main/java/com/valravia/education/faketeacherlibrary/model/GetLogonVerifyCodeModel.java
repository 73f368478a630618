/*
 * Reports success plus a message string, which stays null until set.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 登录手机验证码获取的Model
 */
public class GetLogonVerifyCodeModel {

    public boolean success;
    public String message;
}
