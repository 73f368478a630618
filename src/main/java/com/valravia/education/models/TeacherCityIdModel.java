package com.valravia.education.models;

import java.io.Serializable;

/**
 * The city that the teacher teaches in.
 */
public class TeacherCityIdModel implements Serializable {
    public long id;

    public long getId() {
        return id;
    }
}
