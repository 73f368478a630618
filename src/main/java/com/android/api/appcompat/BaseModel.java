package com.android.api.appcompat;

/**
 * 所有model需要实现此标记接口.
 *
 */
public interface BaseModel {
}
