/*
 * Stores a group-details callback in a static field when the class is constructed.
 */
package com.baijiahulian.hermes.kit.utils;

import com.baijiahulian.hermes.kit.listener.GoToGroupDetailsListener;

public class IMListenerUtil {
    public static GoToGroupDetailsListener listener;

    /**
     * Each construction replaces the shared static listener, so the most recently constructed
     * instance's callback is the one visible to all readers.
     */
    public IMListenerUtil(GoToGroupDetailsListener listener) {
        IMListenerUtil.listener = listener;
    }

}
