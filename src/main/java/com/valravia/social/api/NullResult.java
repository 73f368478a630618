package com.valravia.social.api;

import java.io.Serializable;

/**
 * 用于定义是空请求结果
 */
public class NullResult implements Serializable {
}
