package com.baijiahulian.liveplayer.exceptions;

/**
 * A live room failure with its error code (-6: a wrong argument).
 */
public class LPException extends Exception {

    private final int code;

    public LPException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
