/*
 * Notification content with no setter; Gson fills content in IMMessageBody.parse.
 */
package com.baijiahulian.hermes.models;

public class IMNotificationMessageBody extends IMMessageBody {

    private String content;

    public String getContent() {
        return content;
    }
}
