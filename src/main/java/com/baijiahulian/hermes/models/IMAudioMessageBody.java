/*
 * Holds a voice message's audio as url and file plus its length. file is the path
 * AudioPlayClickListener plays, and an empty one means nothing plays.
 */
package com.baijiahulian.hermes.models;

public class IMAudioMessageBody extends IMMessageBody {

    private String url;
    private String file;
    /** Seconds. */
    private int length;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
