/*
 * Clips the image's drawing to a rounded rectangle the size of the view. The path is rebuilt on
 * each draw, so size changes are picked up. The radius is 6 dp in pixels, for example 12 px at
 * density 2.
 */
package com.valravia.education.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A {@link ResourceImageView} with rounded corners (photos and covers in grids and cards).
 */
public class RoundCornorUrlImageView extends ResourceImageView {

    private static final float CORNER_DP = 6;
    private final Path mClip = new Path();
    private final RectF mBounds = new RectF();

    public RoundCornorUrlImageView(Context context) {
        super(context);
    }

    public RoundCornorUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = CORNER_DP * getResources().getDisplayMetrics().density;
        mBounds.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mBounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip to this view's own drawing, so it does not reach what is
        // drawn after.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
