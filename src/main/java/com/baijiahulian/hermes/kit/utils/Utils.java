package com.baijiahulian.hermes.kit.utils;

import android.content.Context;

public class Utils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The local name of a downloaded file: the url's last path segment without its extension, as
     * the service names a sent voice message's copy. ".../a/123.mp3" gives "123".
     */
    public static String generatorNameFromUrl(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
