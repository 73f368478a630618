package com.baijiahulian.livecore.models;

/**
 * A document uploaded for the room: its file id, name, extension, address and, for pictures, its
 * size.
 */
public class LPUploadDocModel {
    public long fileId;
    public String name;
    public String fext;
    public String url;
    public int width;
    public int height;
}
