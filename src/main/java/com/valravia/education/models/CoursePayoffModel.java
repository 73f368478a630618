/*
 * Extends BaseResultModel with a result list of Result entries. Each entry is a plain bean whose
 * setters fill its event, name, red_id, red_key, image and scheme values.
 */
package com.valravia.education.models;

import java.io.Serializable;
import java.util.List;

/**
 * 课程成单返回的model
 */

public class CoursePayoffModel extends BaseResultModel implements Serializable, Cloneable {

    /**
     * Stays null until set; no default empty list is created.
     */
    private List<Result> result;


    public void setResult(List<Result> result) {
        this.result = result;
    }


    public List<Result> getResult() {
        return result;
    }

    public static class Result {

        private String event;
        private String name;
        private String red_id;
        /**
         * Typed Object, so any JSON value type can arrive here; a caller must check the runtime
         * type before casting, because a number and a string would land as different classes.
         */
        private Object red_key;
        private String image;
        private String scheme;

        public void setEvent(String event) {
            this.event = event;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRed_id(String red_id) {
            this.red_id = red_id;
        }

        public void setRed_key(Object red_key) {
            this.red_key = red_key;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getEvent() {
            return event;
        }

        public String getName() {
            return name;
        }

        public String getRed_id() {
            return red_id;
        }

        public Object getRed_key() {
            return red_key;
        }

        public String getImage() {
            return image;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
