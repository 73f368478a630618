package com.valravia.education.faketeacherlibrary.model;

/**
 * 验证码校验的返回结果
 */
public class CaptchaCodeModel {

    /**
     * 是否成功
     */
    public boolean success;
}
