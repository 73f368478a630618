package com.valravia.education.models;

import java.io.Serializable;

/**
 * A one-to-one course as the teacher edits it: subject, prices per lesson way (0 = not offered)
 * and a remark.
 */
public class CourseO2OInfo implements Serializable {
    public int id;
    public String name;
    public int subject_id;
    public int price_teacher;
    public int price_student;
    public int price_discuss;
    public int price_online;
    public String remark;
}
