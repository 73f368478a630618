package com.talrolor.utils;

import com.google.gson.Gson;

/**
 * The one Gson that reads the news module's replies.
 */
public class MyGson {
    public static Gson gson = new Gson();
}
