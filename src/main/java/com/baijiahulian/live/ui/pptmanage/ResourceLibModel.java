package com.baijiahulian.live.ui.pptmanage;

/**
 * A file of the teacher's resource library as the room shows it: documents open page by page from
 * url, pictures by their size.
 */
public class ResourceLibModel {
    public long fid;
    public String name;
    public String ext;
    public String url;
    public boolean isDoc;
    public int width;
    public int height;
    public int totalPage;
}
