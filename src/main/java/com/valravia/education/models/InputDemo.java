/*
 * Serializable pair of title and content strings, set together through the single constructor.
 */
package com.valravia.education.models;

import java.io.Serializable;

/**
 * 输入demo数据封装类
 */

public class InputDemo implements Serializable {

    public InputDemo(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String title;
    public String content;
}
