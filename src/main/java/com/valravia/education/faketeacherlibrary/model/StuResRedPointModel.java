/*
 * Red-point message with an int type and a payload that carries only an action string.
 */
package com.valravia.education.faketeacherlibrary.model;

/**
 * 学生资源红点消息
 */

public class StuResRedPointModel {

    public int type;
    public PayLoad payload;

    /**
     * payload
     */
    public static class PayLoad {
        public String action;
    }
}
