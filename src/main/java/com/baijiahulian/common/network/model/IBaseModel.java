package com.baijiahulian.common.network.model;

/**
 * A result model that the network library parses a response into.
 */
public interface IBaseModel {
}
