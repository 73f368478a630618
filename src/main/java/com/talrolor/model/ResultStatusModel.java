package com.talrolor.model;

import java.io.Serializable;

/**
 * The "status" of a reply: code 0 is success, otherwise msg tells why.
 */
public class ResultStatusModel implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
