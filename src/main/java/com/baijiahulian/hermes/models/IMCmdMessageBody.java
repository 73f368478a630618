package com.baijiahulian.hermes.models;

import com.google.gson.JsonObject;

/** A command for the app; payload is a JSON object whose "action" names it, given as its JSON text. */
public class IMCmdMessageBody extends IMMessageBody {

    private JsonObject payload;

    public String getPayload() {
        return payload == null ? null : payload.toString();
    }
}
