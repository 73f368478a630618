package com.valravia.education.models;

import java.io.Serializable;

/**
 * One course of a new course order, sent to the server as JSON.
 */
public class UploadSortedCourse implements Serializable {
    public long number;
    public String type;

}
