/*
 * Base response shape with an int code and a message, which the other result models here extend to
 * add their own payload.
 */
package com.valravia.education.models;

import com.baijiahulian.common.network.model.IBaseModel;

public class BaseResultModel implements IBaseModel {

    /**
     * code : 200
     * message : success
     */

    public int code;
    public String message;

}
