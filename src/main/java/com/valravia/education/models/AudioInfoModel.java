package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;

/**
 * The teacher's recorded voice introduction, as the server returns and the user setting caches it.
 */
public class AudioInfoModel implements IBaseCacheModel, Serializable {
    public long id;
    public String url;
    public int length;
    public String update_at;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getLength() {
        return length;
    }

    public String getUpdate_at() {
        return update_at;
    }
}
