package com.valravia.education.models;

import java.io.Serializable;

/**
 * The course that a student's comment is about.
 */
public class CommentCourseModel implements Serializable {
    public String name;
    public String number;
    public int type;
    public String type_cn;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
