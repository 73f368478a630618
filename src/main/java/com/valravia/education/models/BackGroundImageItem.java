package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;

import java.io.Serializable;

/**
 * One background picture that the teacher can choose for the personal centre.
 */
public class BackGroundImageItem implements IBaseCacheModel, Serializable {
    public String id;
    public String url;
}
