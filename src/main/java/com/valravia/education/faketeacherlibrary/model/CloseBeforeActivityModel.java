/*
 * Event holding one close flag set at construction; there is no no-argument constructor, so
 * callers must supply the flag.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 在详情页--修改权限页 等提交申请或发送验证码 等需要返回到主页面时
 * 用的关闭相关页面的model
 */
public class CloseBeforeActivityModel {

    public CloseBeforeActivityModel(boolean isClose) {
        this.isClose = isClose;
    }

    public boolean isClose;
}
