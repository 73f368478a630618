/*
 * Carries only a course number and, through its two interfaces, can serve as both a network
 * response model and a cache model.
 */
package com.valravia.education.models;

import com.baijiahulian.common.cache.modelcache.IBaseCacheModel;
import com.baijiahulian.common.network.model.IBaseModel;

import java.io.Serializable;

public class CourseInfoModel implements Serializable, IBaseModel, IBaseCacheModel {
    long number;

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }
}
