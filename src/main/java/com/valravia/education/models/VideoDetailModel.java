/*
 * Wraps the server's video reply in two nested levels, result and then data, so callers reach the
 * cover as getResult().getData().getPreface_url(). A level missing from the reply stays null.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.List;

/**
 * A video of the teacher: its cover (preface) and the frames offered as covers.
 */
public class VideoDetailModel extends BaseResultModel implements IBaseCacheModel, Serializable {

    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result implements Serializable {
        public Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data implements Serializable {
        public String id;
        public String preface_url;
        public List<String> face_img_urls;

        public String getId() {
            return id;
        }

        public String getPreface_url() {
            return preface_url;
        }

        /**
         * preface_url is the only field of Data with a setter, so the cover URL can be changed
         * after parsing.
         */
        public void setPreface_url(String preface_url) {
            this.preface_url = preface_url;
        }

        public List<String> getFace_img_urls() {
            return face_img_urls;
        }
    }
}
