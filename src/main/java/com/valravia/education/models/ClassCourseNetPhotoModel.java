/*
 * Adds a list of id and url pairs under result to the fields of BaseResultModel. There is a getter
 * for it but no setter.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

/**
 * The library of course cover pictures that the server offers.
 */
public class ClassCourseNetPhotoModel extends BaseResultModel implements Serializable {

    /**
     * Null until filled in, and it may be empty when the server offers no pictures.
     */
    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result implements Serializable {
        public long id;
        public String url;

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
