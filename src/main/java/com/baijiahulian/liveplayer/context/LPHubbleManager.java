package com.baijiahulian.liveplayer.context;

import android.util.Log;

/**
 * Counts the room's click events by their number (e.g. 7 teacher video full screen, 8 student
 * video full screen) for the usage statistics.
 */
public class LPHubbleManager {

    private static final String TAG = "LPHubble";

    private final java.util.Map<String, Integer> clicks = new java.util.HashMap<>();

    public void onClickEvent(String event) {
        Integer count = clicks.get(event);
        clicks.put(event, count == null ? 1 : count + 1);
        Log.d(TAG, "click " + event);
    }
}
