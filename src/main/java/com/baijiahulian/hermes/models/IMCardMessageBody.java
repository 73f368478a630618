/*
 * Holds a card message's title, content, thumb, url and type. There are getters but no setters, so
 * the fields are set outside this class's methods.
 */
package com.baijiahulian.hermes.models;

public class IMCardMessageBody extends IMMessageBody {

    private String title;
    private String content;
    private String thumb;
    private String url;
    private int type;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
