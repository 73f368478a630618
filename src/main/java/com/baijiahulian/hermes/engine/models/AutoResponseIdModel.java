package com.baijiahulian.hermes.engine.models;

/** The reply to adding or changing an automatic reply: the reply's id. */
public class AutoResponseIdModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public long id;
    }
}
