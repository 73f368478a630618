package com.talrolor.model.xxh;

import java.io.Serializable;

/**
 * The channels of study accounts.
 */
public class XxhChannelsModel implements Serializable {

    public static class ChannelsBean implements Serializable {
    }
}
