package com.baijiahulian.hermes.models;

/** A command for the app; payload is a JSON object whose "action" names it. */
public class IMCmdMessageBody extends IMMessageBody {

    private String payload;

    public String getPayload() {
        return payload;
    }
}
