package com.android.http;

import java.util.LinkedHashMap;

/**
 * The fields of a form post, in the order they were put.
 */
public class RequestMap extends LinkedHashMap<String, String> {
}
