package com.valravia.social.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the action URIs that open forum screens.
 */
public class UriUtils {

    /**
     * Every query parameter of uri, decoded; of a repeated name the first value is kept.
     */
    public static Map<String, String> getAllQueryParams(Uri uri) {
        Map<String, String> params = new HashMap<String, String>();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
