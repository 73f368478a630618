package com.baijiahulian.avsdk.liveplayer;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the engine's video renderer: hands out the plain SurfaceView that remote video is
 * drawn into (nothing is drawn here).
 */
public class ViERenderer {

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }
}
