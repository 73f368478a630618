package com.valravia.education.models;

import java.io.Serializable;

/**
 * The plain answer of the older cash interfaces: a code, a message and the data.
 */
public class OriginalApiModel<T> implements Serializable {
    public int code;
    public String msg;
    public T data;

    public T getData() {
        return data;
    }
}
