/*
 * Unchecked exception that carries a numeric code, a message, an optional BJResponse and an
 * optional cause. It is built from an HttpException, a response, a raw exception or explicit
 * values.
 */
package com.valravia.education.faketeacherlibrary.network;

import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;

public class NetworkException extends RuntimeException{

    protected int code;
    protected String message;
    protected BJResponse response;
    protected Exception originException;

    public NetworkException(HttpException e) {
        code = e.getCode();
        message = e.getMessage();
        originException = e.getOriginException();
        response = e.getResponse();
        // A wrapped local exception replaces the HTTP code with -1, the same value as
        // CODE_REQUEST_Exception_Local.
        if (originException != null) {
            this.code = -1;
        }
    }

    public NetworkException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * response must not be null, since its code and message are read at once.
     */
    public NetworkException(BJResponse response) {
        this.response = response;
        code = response.code();
        message = response.message();
    }

    public NetworkException(Exception e) {
        code = -1;
        message = e.getMessage();
        originException = e;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns its own field because no constructor passes the message to RuntimeException.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public BJResponse getResponse() {
        return response;
    }

    public Exception getOriginException() {
        return originException;
    }

}
