package com.valravia.education.faketeacherlibrary.model;

/**
 * 检查密码正确性 用于发短信时 密码正确性的校验
 */
public class ModifyPasswordCheckModel {
}
