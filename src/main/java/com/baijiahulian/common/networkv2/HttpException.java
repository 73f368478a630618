package com.baijiahulian.common.networkv2;

/**
 * A failed call: either a transport or read error (code -1, with the origin exception) or an
 * unsuccessful HTTP response (its code and message).
 */
public class HttpException extends Exception {
    private int code;
    private String message;
    private Exception originException;
    private BJResponse response;

    public HttpException(Exception e) {
        this.code = -1;
        this.message = e.getMessage();
        this.originException = e;
    }

    public HttpException(BJResponse response) {
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public Exception getOriginException() {
        return originException;
    }

    public BJResponse getResponse() {
        return response;
    }
}
