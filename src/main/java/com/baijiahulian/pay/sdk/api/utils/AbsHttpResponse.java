package com.baijiahulian.pay.sdk.api.utils;

/**
 * Base class that the screens extend for their request callbacks.
 */
public abstract class AbsHttpResponse<Result> implements IHttpResponse<Result> {
}
