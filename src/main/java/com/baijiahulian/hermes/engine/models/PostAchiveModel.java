package com.baijiahulian.hermes.engine.models;

/** The reply to an upload of a message's picture or sound. */
public class PostAchiveModel extends BaseResultModel {
    public Data data;
    /** The uploaded local file; set by the engine, not by the server. */
    public transient String filepath;

    public static class Data {
        public long id;
        public String url;
    }
}
