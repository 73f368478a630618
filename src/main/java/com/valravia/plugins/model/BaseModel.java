package com.valravia.plugins.model;

/**
 * 所有model需要实现此标记接口.
 */
public interface BaseModel extends com.android.api.appcompat.BaseModel {
}
