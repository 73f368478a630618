/*
 * Fresco cache limits: memory cache is an eighth of the maximum heap, disk cache 40 MB.
 */
package com.valravia.education.frescoconfig;

import com.facebook.common.util.ByteConstants;

public class ConfigConstants{
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 8;
    public static final int MAX_DISK_CACHE_SIZE = 40 * ByteConstants.MB;
}
