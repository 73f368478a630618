package com.baijiahulian.liveplayer.network.shortserver;

/**
 * Envelope of the room web API's replies: code 0 with data, or an error code and message.
 */
public class LPShortResult<T> {
    public int code;
    public String msg;
    public T data;
}
