/*
 * Pairs an int result code, default 0, with a message string.
 */
package com.valravia.social.model;

import java.io.Serializable;

/**
 * 请求结果的数据模型
 */
public class ResultModel implements Serializable {
    public int resultCode;
    public String message;
}
