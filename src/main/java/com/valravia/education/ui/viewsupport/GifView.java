/*
 * Pauses or resumes the GIF animation on this view: setPaused passes both the src drawable and the
 * background to a static helper that acts only on GifDrawable instances.
 */
package com.valravia.education.ui.viewsupport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Shows an animated GIF (src or background) that can be paused and resumed.
 */
public class GifView extends GifImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaused(boolean paused) {
        setPaused(getDrawable(), paused);
        setPaused(getBackground(), paused);
    }

    /**
     * A null drawable fails the instanceof test, so a view without src or background is skipped
     * rather than failing.
     */
    private static void setPaused(Drawable drawable, boolean paused) {
        if (drawable instanceof GifDrawable) {
            if (paused) {
                ((GifDrawable) drawable).pause();
            } else {
                ((GifDrawable) drawable).start();
            }
        }
    }
}
