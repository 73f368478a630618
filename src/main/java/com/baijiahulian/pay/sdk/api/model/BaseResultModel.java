package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

/**
 * Envelope of every pay server reply: {"code": 0, "msg": "...", "data": ...}. A code other than 0
 * is an error and reaches the caller as HttpResponseError. Subclasses declare their own data.
 */
public class BaseResultModel implements Serializable {

    public int code;
    public String msg;

    /**
     * The reply's data; models that hand it out untyped override this.
     */
    public Object getResult() {
        return null;
    }
}
