package com.baijiahulian.hermes.kit.utils;

/**
 * The chat screens' time formats: those of the app's TimeUtils, and when two messages are close
 * enough to share one time stamp.
 */
public class TimeUtils extends com.valravia.common.utils.TimeUtils {

    /** Five minutes. */
    private static final long CLOSE_ENOUGH_MILLIS = 5 * 60 * 1000;

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MILLIS;
    }
}
