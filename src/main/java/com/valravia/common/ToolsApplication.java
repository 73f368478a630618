/*
 * Application subclass that, when created, initialises device info and network tracking and then
 * publishes itself through a static accessor.
 */
package com.valravia.common;

import com.valravia.common.utils.NetworkUtils;
import com.valravia.plugins.PluginsApplication;

public class ToolsApplication extends PluginsApplication {
    private static final Object mLock = new Object();
    private static ToolsApplication sInstance;

    @Override    public void onCreate() {
        super.onCreate();
        DeviceInfo.init(this);
        NetworkUtils.initNetWork(this);
        sInstance = this;
    }


    /**
     * Returns null until onCreate has run.
     */
    public static ToolsApplication getInstance() {
        return sInstance;
    }

}
