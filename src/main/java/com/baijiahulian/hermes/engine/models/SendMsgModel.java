package com.baijiahulian.hermes.engine.models;

public class SendMsgModel extends BaseResultModel {
    public Data data;

    public static class Data {
        /** The id the server gave the message. */
        public String msg_id;
        /** Milliseconds. */
        public long create_at;
    }
}
