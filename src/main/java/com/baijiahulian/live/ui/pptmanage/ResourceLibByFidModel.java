package com.baijiahulian.live.ui.pptmanage;

/**
 * A resource library file as the server gives it by file id; the sizes come as text.
 */
public class ResourceLibByFidModel {
    public long fid;
    public String source_name;
    public String filetype;
    public boolean is_doc;
    // address prefix of a document's pages
    public String url_prefix;
    public String url;
    public String width;
    public String height;
    public String total_pages;
}
