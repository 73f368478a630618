/*
 * Every touch is fed to a ScaleGestureDetector. The whole view, not only the drawable, is scaled
 * by the product of all pinch factors so far.
 */
package com.baijiahulian.common.imagebrowser.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * An image view that the user can pinch to zoom, between its own size and four times it.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector mScaleDetector;
    /**
     * Running zoom level, kept between 1 and MAX_SCALE across separate gestures.
     */
    private float mScale = 1f;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the product. At 3.5, a factor of 1.5 gives 5.25, which is held at 4; at
                // 1.0, a factor of 0.8 gives 0.8, which is held at 1.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                setScaleX(mScale);
                setScaleY(mScale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Claims the event while a pinch runs or more than one finger is down, so the parent keeps
        // routing the gesture here; otherwise normal handling, such as clicks, decides.
        return mScaleDetector.isInProgress() || super.onTouchEvent(event) || event.getPointerCount() > 1;
    }
}
