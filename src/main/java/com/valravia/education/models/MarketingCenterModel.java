package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;

/**
 * An entry of the marketing centre: its name, picture, action and the member level it needs
 * (1 member, 2 gold, 3 super).
 */
public class MarketingCenterModel implements IBaseCacheModel, Serializable {
    public String name;
    public String image;
    public String scheme;
    public String event;
    @JSONField(name = "vip_level")
    public int vipLevel;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getScheme() {
        return scheme;
    }

    public String getEvent() {
        return event;
    }
}
