package com.baijiahulian.hermes.engine.models;

import com.baijiahulian.common.network.model.IBaseModel;

/**
 * Every IM reply: code 0 is success, otherwise msg says why.
 */
public class BaseResultModel implements IBaseModel {
    public int code;
    public String msg;
}
