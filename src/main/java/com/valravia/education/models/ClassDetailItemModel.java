package com.valravia.education.models;

import java.io.Serializable;

/**
 * One text block of a class course's detail page.
 */
public class ClassDetailItemModel implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
