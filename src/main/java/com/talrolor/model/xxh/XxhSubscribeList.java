package com.talrolor.model.xxh;

import java.io.Serializable;

/**
 * A list of study accounts (xxh) and their entries.
 */
public class XxhSubscribeList implements Serializable {

    public static class XxhIntosBean implements Serializable {
    }
}
