/*
 * Image message content. IMMessageBody's Gson-based toJson and parse turn these four fields into
 * the JSON keys of the message body. IMMessageFactory.createImgMessage fills file, width and
 * height but leaves url unset.
 */
package com.baijiahulian.hermes.models;

public class IMImgMessageBody extends IMMessageBody {

    private String url;
    private String file;
    private int width;
    private int height;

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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
