package com.android.api.viewsupport.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that shows its image fitted to the view, and lets the user zoom it (pinch, or
 * double tap for twice the size), drag it while zoomed, and tap it as a click.
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;

	private final Matrix mBase = new Matrix();
	private final Matrix mZoom = new Matrix();
	private final Matrix mDraw = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getZoom();
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
				mZoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				mZoom.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getZoom() > 1f) {
					mZoom.reset();
				} else {
					mZoom.postScale(2f, 2f, e.getX(), e.getY());
				}
				apply();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	private float getZoom() {
		float[] values = new float[9];
		mZoom.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Fits an image of the given width to the view's width, centred in its height, and undoes any
	 * zoom.
	 */
	public void fillParentWidth(int imageWidth) {
		Drawable d = getDrawable();
		if (d == null || imageWidth <= 0 || getWidth() == 0) {
			return;
		}
		float scale = (float) getWidth() / imageWidth;
		mBase.setScale(scale, scale);
		mBase.postTranslate(0, Math.max(0, (getHeight() - d.getIntrinsicHeight() * scale) / 2));
		mZoom.reset();
		apply();
	}

	private void fitCenter() {
		Drawable d = getDrawable();
		mZoom.reset();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			mBase.reset();
		} else {
			mBase.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/**
	 * Keeps the image centred where it is smaller than the view, and covering the view where it
	 * is larger: its edges are not dragged past the view's.
	 */
	private void apply() {
		Drawable d = getDrawable();
		mDraw.set(mBase);
		mDraw.postConcat(mZoom);
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDraw.mapRect(rect);
			float dx = rect.width() <= getWidth() ? getWidth() / 2f - rect.centerX()
					: Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
			float dy = rect.height() <= getHeight() ? getHeight() / 2f - rect.centerY()
					: Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
			mZoom.postTranslate(dx, dy);
			mDraw.postTranslate(dx, dy);
		}
		setImageMatrix(mDraw);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor may set a drawable before this class's fields exist.
		if (mBase != null) {
			fitCenter();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}
