package com.baijiahulian.common.push;

/**
 * Stand-in for the maker's push SDK (see BJPushManager): how a channel runs.
 */
public class BJPushOptions {
    private boolean debugMode;
    private boolean filtable;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setFiltable(boolean filtable) {
        this.filtable = filtable;
    }
}
