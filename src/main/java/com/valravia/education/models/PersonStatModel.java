/*
 * Unlike the envelopes whose result is an object, this model's result is a list directly. Each
 * item is an entry with event, image, name, description and scheme. The cache model interface lets
 * the whole list be kept in the model cache.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.List;

/**
 * The entries of the teacher's statistics page.
 */
public class PersonStatModel extends BaseResultModel implements IBaseCacheModel, Serializable {

    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result implements Serializable {
        /**
         * All five entry fields are strings with getters and no setters.
         */
        public String event;
        public String image;
        public String name;
        public String description;
        public String scheme;

        public String getEvent() {
            return event;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
