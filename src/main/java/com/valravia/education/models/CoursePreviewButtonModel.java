package com.valravia.education.models;

import java.io.Serializable;

/**
 * A button of the course preview's toolbar: its label and the action url it sends.
 */
public class CoursePreviewButtonModel implements Serializable {
    private String name;
    private String scheme;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
