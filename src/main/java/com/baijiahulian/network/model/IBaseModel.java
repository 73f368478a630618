package com.baijiahulian.network.model;

/**
 * 返回值接口
 *
 */
public interface IBaseModel {

}
