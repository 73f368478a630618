package com.baijiahulian.common.cache.modelcache;

/**
 * A model that LightModelCache keeps as JSON.
 */
public interface IBaseCacheModel {
}
