package com.baijiahulian.hermes.engine.models;

/** New messages, from polling or from loading older ones. */
public class PollingResultModel extends BaseResultModel {
    public Data data;

    public static class Data {
        public MessageModel[] msgs;
        /** ops[0] == 1: the contacts changed. */
        public int[] ops;
        /** Loading older messages: whether there are more. */
        public int has_more;
    }

    public static class MessageModel {
        public String msg_id;
        public long sender;
        public int sender_r;
        public long receiver;
        public int receiver_r;
        public int chat_t;
        public int msg_t;
        public String body;
        public String ext;
        /** Milliseconds. */
        public long create_at;
        public String sign;
    }
}
