/*
 * Holds the customer manager's details in public fields, and implements the cache model interface
 * so the model can be kept in the model cache. Four fields carry fastjson names, because their
 * snake_case JSON keys differ from the camelCase Java names.
 */
package com.valravia.education.models;

import com.alibaba.fastjson.annotation.JSONField;
import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;

/**
 * The teacher's customer manager: who it is, how to reach them and the comment and recommend
 * pages.
 */
public class CustomerManagerModel implements IBaseCacheModel, Serializable {
    public String name;
    public String avatar;
    public String description;
    public String mobile;
    @JSONField(name = "advisory_phone")
    public String advisoryPhone;
    @JSONField(name = "comment_url")
    public String commentUrl;
    @JSONField(name = "recommend_url")
    public String recommendUrl;
    /**
     * fastjson fills member from the JSON key is_member, and isMember reads it back. If the key is
     * missing, the field keeps its default of false.
     */
    @JSONField(name = "is_member")
    public boolean member;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAdvisoryPhone() {
        return advisoryPhone;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public boolean isMember() {
        return member;
    }
}
