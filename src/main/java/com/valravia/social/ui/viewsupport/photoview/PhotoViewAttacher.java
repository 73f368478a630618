/*
 * Takes over an ImageView's touch listener and draws its image through a matrix built from two
 * parts: mBaseMatrix fits the image inside the view, and mSuppMatrix holds the user's zoom and pan
 * on top. Pinch, double tap and drag change only mSuppMatrix; after each change, apply pushes the
 * image back into bounds and sets base then supp as the image matrix. update resets both parts and
 * must run after a new drawable or a new size. Scales are read from mSuppMatrix, so 1 means the
 * fitted size.
 */
package com.valravia.social.ui.viewsupport.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.valravia.social.ui.viewsupport.photoview.gestures.OnGestureListener;

/**
 * Zoom and pan of an ImageView through its image matrix: the image is fitted to the view, pinch
 * and double tap scale it between the minimum and maximum scale, and a drag moves it within the
 * view.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mTapDetector;
    private IPhotoView.DoubleTapScaleCount mDoubleScaleCount = IPhotoView.DoubleTapScaleCount.SCALE_TWO_COUNT;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        // An image matrix takes effect only with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                PhotoViewAttacher.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mTapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setScale(nextScale(getScale()), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag during a pinch is ignored so the image isn't moved twice; the distances
                // are old minus new position, hence the sign change.
                if (!mScaleDetector.isInProgress()) {
                    onDrag(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    public void setDoubleScaleCount(IPhotoView.DoubleTapScaleCount count) {
        mDoubleScaleCount = count;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * The scale that a double tap at scale moves to.
     */
    float nextScale(float scale) {
        // With SCALE_TWO_COUNT, double taps go 1.0 to 1.75, 1.75 to 3.0, and 3.0 back to 1.0; with
        // SCALE_ONE_COUNT they go 1.0 to 3.0 and back to 1.0. A pinched 2.5 goes to 3.0 in both
        // modes. The 0.01 margin keeps float rounding just under a step from counting as below it.
        if (scale < IPhotoView.DEFAULT_MID_SCALE - 0.01f
                && mDoubleScaleCount == IPhotoView.DoubleTapScaleCount.SCALE_TWO_COUNT) {
            return IPhotoView.DEFAULT_MID_SCALE;
        }
        return scale < IPhotoView.DEFAULT_MAX_SCALE - 0.01f ? IPhotoView.DEFAULT_MAX_SCALE : IPhotoView.DEFAULT_MIN_SCALE;
    }

    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Reads only the horizontal scale, since zoom here is always applied equally on both axes.
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focusX, float focusY) {
        // Scales by the ratio to the current scale about the tap point; for example, 1.75 to 3.0
        // gives a factor of about 1.714, used as given.
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    /**
     * Fits the image to the view again, e.g. after a new image or size.
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int width = mImageView.getWidth();
        int height = mImageView.getHeight();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // Without a drawable, or with a zero size before layout, the base stays identity until a
        // later update.
        if (d != null && width > 0 && height > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        mTapDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // While the image is zoomed in, the parent, such as a pager, may not take the gesture,
            // so a drag pans the photo; at the fitted size the parent can take swipes again.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > IPhotoView.DEFAULT_MIN_SCALE);
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        apply();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float target = getScale() * scaleFactor;
        // A step that would leave the 1 to 3 range is skipped whole rather than clamped; for
        // example, 2.9 times 1.1 gives 3.19, so the image stays at 2.9.
        if (target >= IPhotoView.DEFAULT_MIN_SCALE && target <= IPhotoView.DEFAULT_MAX_SCALE) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            apply();
        }
    }

    /**
     * Keeps the image covering the view where it is larger than it, centred where it is smaller.
     */
    private void apply() {
        Drawable d = mImageView.getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            float dx = shift(rect.left, rect.right, mImageView.getWidth());
            float dy = shift(rect.top, rect.bottom, mImageView.getHeight());
            // The correction goes into mSuppMatrix itself, so the next gesture starts from the
            // corrected position.
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    private static float shift(float start, float end, int size) {
        float length = end - start;
        // Examples with a view 1080 wide: an image spanning 100 to 700 is smaller, and moves by
        // 240 - 100 = 140 so its left edge lands at 240; one spanning 50 to 1250 moves by -50 to
        // close the left gap; one spanning -300 to 900 moves by 180 to close the right gap.
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
