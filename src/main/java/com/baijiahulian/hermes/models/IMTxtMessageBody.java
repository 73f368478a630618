/*
 * Text content, marked NORMAL or URL. The type field starts as NORMAL, but Gson parsing can still
 * leave it null, for example from an explicit null in the JSON. getContentType therefore guards
 * the read.
 */
package com.baijiahulian.hermes.models;

public class IMTxtMessageBody extends IMMessageBody {

    public enum TxtMessageContentType {
        NORMAL, URL
    }

    private String content;
    private TxtMessageContentType type = TxtMessageContentType.NORMAL;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** A body without a type is normal text. */
    public TxtMessageContentType getContentType() {
        return type == null ? TxtMessageContentType.NORMAL : type;
    }
}
