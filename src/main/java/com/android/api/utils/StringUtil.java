/*
 * Null-safe emptiness checks: both null and a zero-length string count as empty.
 */
package com.android.api.utils;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
