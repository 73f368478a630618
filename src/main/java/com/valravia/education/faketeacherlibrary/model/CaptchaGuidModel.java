/*
 * Holds only the captcha guid string returned by the service.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 接口返回验证码guid的数据结构对象，用于在请求发送短信验证码接口时传给后台
 */
public class CaptchaGuidModel {

    public String captcha_guid;
}
