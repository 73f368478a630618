package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;
import java.util.Date;

/**
 * A welcome-screen advert: its picture, the url a tap opens, how many seconds it shows and the
 * period it is valid in.
 */
public class StartPageModel implements IBaseCacheModel, Serializable {
    public String url;
    public String thumb;
    public int seconds;
    public Date startDateTime;
    public Date endDateTime;

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public int getSeconds() {
        return seconds;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public Date getEndDateTime() {
        return endDateTime;
    }
}
