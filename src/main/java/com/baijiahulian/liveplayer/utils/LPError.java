/*
 * Holds an immutable pair of error code and message; the constants name the argument error (-6)
 * and network failure (-1).
 */
package com.baijiahulian.liveplayer.utils;

/**
 * An error of the live room, with its code.
 */
public class LPError {

    public static final int CODE_ERROR_ARGUMENT = -6;
    public static final int CODE_ERROR_NETWORK_FAILURE = -1;

    private final int code;
    private final String message;

    public LPError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
