package com.android.api.http.exception;

/**
 * A response that could not be parsed into its model, under the name that this package's
 * parsers throw.
 */
public class ParseException extends com.valravia.common.http.exception.ParseException {
    public ParseException(String detailMessage) {
        super(detailMessage);
    }
}
