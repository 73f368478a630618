/*
 * Public-field record for one article: ids, channel, title, source, tags, picture URL, creation
 * time, status and mode codes, a stick flag and counts.
 */
package com.talrolor.model.xxh;

public class XxhArticleModel {
    public int channels;
    public String channelName;
    public String itemStr;
    public long msArticleId;
    public String modePictureUrl;
    public long createTime;
    public int collect;
    public int comment;
    public int id;
    public int mode;
    public String source;
    public int status;
    public boolean stick;
    public String tags;
    public String title;
    public int relay;
    public int pv;
    public int userId;
}
