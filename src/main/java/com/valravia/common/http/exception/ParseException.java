package com.valravia.common.http.exception;

/**
 * A response that could not be parsed into its model.
 */
public class ParseException extends Exception {

    public ParseException(String detailMessage) {
        super(detailMessage);
    }
}
