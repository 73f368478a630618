/*
 * Static entry points that start Fresco with default settings and shut it down.
 */
package com.valravia.education.frescoconfig;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

public class ImageLoaderInitializer {
    public static void initialize(Context context) {
        Fresco.initialize(context);
    }

    public static void recycle() {
        Fresco.shutDown();
    }
}
