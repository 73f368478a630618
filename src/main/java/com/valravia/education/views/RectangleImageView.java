/*
 * Shows a bitmap behind a fixed crop frame and lets the user pan and pinch-zoom it, then renders
 * the framed part as a new bitmap. Each layout pass that has a bitmap runs setup. Setup sizes and
 * centers the frame from the crop mode and the screen density, and resets the image matrix so the
 * picture just covers the frame. Touch events move and scale that same matrix, and on release
 * adjustPan clamps the scale and slides the image back over the frame. getCroppedImage redraws the
 * bitmap through the matrix, shifted to the frame's corner, into a bitmap sized from the chosen
 * aspect ratio.
 */
package com.valravia.education.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.valravia.education.common.AppConfig;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RectangleImageView extends ImageView implements
		ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * Frame sizes are in dp, and setup multiplies each one by the screen density.
	 */
	public final static int SQUARE_WIDTH = 320;
	static private final int VERT_WIDTH = 270;
	static private final int VERT_HEIGHT = 360;
	/**
	 * Modes for resetCropBorder. The default -1 picks the vertical, square or horizontal frame
	 * from the bitmap's shape.
	 */
	static public final int CROP_TYPE_SQUARE = 0; // 1:1
	static public final int CROP_TYPE_HORIZATAL_RECT = 1;
	static public final int CROP_TYPE_VERTICAL_RECT = 2;
	/**
	 * Turns off the mask and outline in onDraw, and makes getCroppedImage return the whole bitmap
	 * uncropped.
	 */
	static public final int CROP_TYPE_NONE = -4;

	private final static int HORI_WIDTH = 300;
	private final static int HORI_HEIGHT = 225;
	/**
	 * Base output size: getCroppedImage keeps 400 on the longer side of the chosen ratio.
	 */
	private static final int OBJ_WIDTH = 400;
	private static final int OBJ_HEIGHT = 400;
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Upper bound on the matrix scale. If the cover scale already reaches it, pinch zoom is
	 * refused and adjustScale does nothing.
	 */
	private static final int MAX_SCALE = 4;

	// user maintained variable
	private int mBorderMode = -1;
	private Paint mMaskPaint = new Paint();
	private Paint mOutlinePaint = new Paint();

	// internal variable
	private Bitmap mBitmap;
	private ScaleGestureDetector mScaleDetector;
	private Matrix mImageMatrix;
	private float mOriginScale; // important for controll scale bound
	private RectF mCropBounds, mImageOriRect;
	private int mVertical = 0; // 0->vertical, 1->square, 2->horizational
	// for pan and zooming
	private float mLastX, mLastY;
	private int mActivePointerId;
	private Path mCropPath;
	private boolean mSetuped = false;

	public RectangleImageView(Context context, AttributeSet attri) {
		super(context, attri);
		init();
	}

	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// draw in software, hardware acceleration disabled for this view
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mMaskPaint.setColor(0x77000000);
		mOutlinePaint.setColor(0x77ffffff);
		mOutlinePaint.setStrokeWidth(1); // in pixel
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setAntiAlias(true);

		mScaleDetector = new ScaleGestureDetector(getContext(), this);
	}

	private void setup() {
		// Expects a BitmapDrawable. onLayout calls this only when the drawable holds a bitmap and
		// the view has a width.
		Bitmap bm = ((BitmapDrawable) getDrawable()).getBitmap();
		mBitmap = bm;
		// The view's own image matrix, which every later pan and zoom changes in place.
		mImageMatrix = getImageMatrix();
		final int originWidth = bm.getWidth();
		final int originHeight = bm.getHeight();
		mImageOriRect = new RectF(0, 0, originWidth, originHeight);
		/* transform bitmap according to the original one */
		final float density = AppConfig.screenDensity;
		int borderWidth;
		int borderHeight;
		// Example: a 1000x2000 bitmap in mode -1 is taller than it is wide, so it gets the 270x360
		// dp frame, which is 540x720 pixels at density 2.
		if ((mBorderMode == -1 && originWidth < originHeight)
				|| mBorderMode == CROP_TYPE_VERTICAL_RECT) {
			borderWidth = Math.round(VERT_WIDTH * density);
			borderHeight = Math.round(VERT_HEIGHT * density);
			mVertical = 0;
		} else if ((mBorderMode == -1 && originWidth == originHeight)
				|| mBorderMode == CROP_TYPE_SQUARE) {
			borderWidth = Math.round(SQUARE_WIDTH * density);
			borderHeight = Math.round(SQUARE_WIDTH * density);
			mVertical = 1;
		} else {
			// Every mode not matched above, including CROP_TYPE_HORIZATAL_RECT and CROP_TYPE_NONE,
			// gets the 300 by 225 frame.
			borderWidth = Math.round(HORI_WIDTH * density);
			borderHeight = Math.round(HORI_HEIGHT * density);
			mVertical = 2;
		}
		// Subtraction binds tighter than the shift, so this is (view width - frame width) / 2,
		// e.g. (1080 - 540) >> 1 = 270.
		final int startLeft = getWidth() - borderWidth >> 1;
		final int startTop = getHeight() - borderHeight >> 1;
		mCropBounds = new RectF(startLeft, startTop,
				(startLeft + borderWidth),
				(startTop + borderHeight));
		mCropPath = new Path();
		mCropPath.addRect(mCropBounds, Path.Direction.CW);
		float factorWidth = borderWidth / (float) originWidth;
		float factorHeight = borderHeight / (float) originHeight;
		float factor;
		// Taking the larger ratio makes the image cover the frame both ways. For 1000x2000 into
		// 540x720 the ratios are 0.54 and 0.36, so 0.54 gives a 540x1080 image.
		factor = (factorWidth > factorHeight) ? factorWidth : factorHeight;
		mOriginScale = factor;
		mImageMatrix.setScale(factor, factor);

		RectF rect = requestImageBounds();
		int offsetX = getWidth() - (int) rect.width() >> 1;
		int offsetY = getHeight() - (int) rect.height() >> 1;

		mImageMatrix.postTranslate(offsetX, offsetY);
		mSetuped = true;
	}

	public boolean resetCropBorder(int mode) {
		// Only stores the mode. The frame changes when setup next runs from onLayout.
		this.mBorderMode = mode;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only setup sets mBitmap, so nothing is drawn before the first layout that has a bitmap.
		if (mBitmap == null || mBitmap.isRecycled())
			return;
		super.onDraw(canvas);
		if (mCropBounds != null && mBorderMode != CROP_TYPE_NONE) {
			canvas.save();
			// Clipping to everything outside the frame lets one full-view rectangle dim only the
			// area around it.
			canvas.clipPath(mCropPath, Region.Op.DIFFERENCE);
			Rect dest = new Rect();
			getDrawingRect(dest);
			canvas.drawRect(dest, mMaskPaint);
			canvas.restore();
			canvas.drawPath(mCropPath, mOutlinePaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Bitmap bm = null;
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		if (drawable != null) {
			bm = drawable.getBitmap();
		}
		if (bm != null && getWidth() != 0) {
			setup();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (mImageMatrix != null) {
			// The detector gets events only once setup has created the matrix that onScale
			// changes.
			mScaleDetector.onTouchEvent(event);
		}

		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			final float x = event.getX();
			final float y = event.getY();
			// Returning false for a touch outside the scaled image leaves the gesture unclaimed,
			// so this view receives none of its later events.
			if (!isHited(x, y)) {
				return false;
			}
			mLastX = x;
			mLastY = y;
			mActivePointerId = event.getPointerId(0);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = event.findPointerIndex(mActivePointerId);
			final float x = event.getX(pointerIndex);
			final float y = event.getY(pointerIndex);
			// Pans only while no pinch is in progress. The last position is updated even during a
			// pinch, so the next pan step does not jump.
			if (!mScaleDetector.isInProgress()) {
				final float dx = x - mLastX;
				final float dy = y - mLastY;
				moveBy(dx, dy);
			}
			mLastX = x;
			mLastY = y;
			break;
		}
		case MotionEvent.ACTION_UP: {
			mActivePointerId = INVALID_POINTER_ID;
			// On release the scale is clamped and the image snaps back over the frame.
			adjustPan();
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			mActivePointerId = INVALID_POINTER_ID;
			adjustPan();
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);
			// When the panning finger lifts, the other of the first two pointers takes over and
			// becomes the new reference point.
			if (pointerId == mActivePointerId) {
				// This was our active pointer going up. Choose a new
				// active pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mLastX = event.getX(newPointerIndex);
				mLastY = event.getY(newPointerIndex);
				mActivePointerId = event.getPointerId(newPointerIndex);
			}
			break;
		}
		}
		return true;
	}

	private boolean isHited(float x, float y) {
		RectF rect = requestImageBounds();
		return rect.contains(x, y);
	}

	/**
	 * 动态获取图片区域，每一次调用都可能不同，取决于当前的变换关系
	 */
	private RectF requestImageBounds() {
		RectF rect = new RectF(mImageOriRect);
		if (mImageMatrix != null) {
			mImageMatrix.mapRect(rect);
		}
		return rect;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = detector.getScaleFactor();
		float pointX = detector.getFocusX();
		float pointY = detector.getFocusY();
		// Scales around the focus between the fingers with no bound. adjustScale applies the
		// limits on release.
		mImageMatrix.postScale(scale, scale, pointX, pointY);
		invalidate();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Allowed only after setup, and only while the cover scale leaves room below MAX_SCALE.
		return mSetuped && mOriginScale < MAX_SCALE;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	private void moveBy(float dx, float dy) {
		mImageMatrix.postTranslate(dx, dy);
		invalidate();
	}

	private void adjustScale() {
		if (mOriginScale >= MAX_SCALE) {
			return;
		}
		float scaleX = findScaleFactor(mImageMatrix);
		float fetchScale = 1.0f;
		// 允许的最大缩放限制
		if (scaleX < mOriginScale) {
			// Returns the scale to the cover scale, e.g. 0.27 against 0.54 gives a factor of 2. A
			// scale above 4 is brought back to 4. postScale without a pivot scales about the view
			// origin, and adjustPan repositions the image afterwards.
			fetchScale = mOriginScale / scaleX;
		} else if (scaleX > MAX_SCALE) {
			fetchScale = MAX_SCALE / scaleX;
		}
		mImageMatrix.postScale(fetchScale, fetchScale);
		invalidate();
	}

	private static float findScaleFactor(Matrix matrix) {
		if (null == matrix) {
			return 0.0f;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		// Index 0 is the x scale. This matrix only receives scales and translations, so the value
		// is the current zoom.
		return values[0];
	}

	private void adjustPan() {
		adjustScale();
		RectF currRect = requestImageBounds();
		// currRect and CroppBounds
		RectF boundRect = mCropBounds;
		if (currRect.contains(boundRect)) {
			return;
		}
		float deltaX = 0;
		float deltaY = 0;
		if (currRect.left > boundRect.left) {
			// Each axis moves just enough to close the gap on one side. For example, image left
			// 300 against frame left 270 gives deltaX -30.
			deltaX = boundRect.left - currRect.left;
		} else if (currRect.right < boundRect.right) {
			deltaX = boundRect.right - currRect.right;
		}

		if (currRect.top > boundRect.top) {
			deltaY = boundRect.top - currRect.top;
		} else if (currRect.bottom < boundRect.bottom) {
			deltaY = boundRect.bottom - currRect.bottom;
		}
		if (deltaX != 0 || deltaY != 0) {
			mImageMatrix.postTranslate(deltaX, deltaY);
			invalidate();
		}
	}

	public Bitmap getCroppedImage() {
		if (null == mImageOriRect) {
			return null;
		}

		// Returns Bitmap.createBitmap of the whole loaded bitmap.
		if (mBorderMode == CROP_TYPE_NONE) {
			return Bitmap.createBitmap(mBitmap);
		}

		int bm_width = -1;
		int bm_height = -1;
		// Gives 300x400 for vertical, 400x400 for square and 400x300 for horizontal.
		if (mVertical == 0) {
			bm_width = OBJ_HEIGHT * VERT_WIDTH / VERT_HEIGHT;
			bm_height = OBJ_HEIGHT;
		} else if (mVertical == 1) {
			bm_width = OBJ_WIDTH;
			bm_height = OBJ_HEIGHT;
		} else {
			bm_width = OBJ_WIDTH;
			bm_height = OBJ_WIDTH * HORI_HEIGHT / HORI_WIDTH;
		}

		// compute curr scale mapped region (mapped image ratio)
		RectF newRect = requestImageBounds(); // corresponding to origin bitmap
		// Current zoom relative to the bitmap's own pixels, read from the mapped bounds.
		float scaleX = newRect.width() / mImageOriRect.width();
		float scaleY = newRect.height() / mImageOriRect.height();
		// compute final destination size(compensition after crop)
		float fixWidth = bm_width / mCropBounds.width();
		float fixHeight = bm_height / mCropBounds.height();
		// crop output bitmap
		Bitmap bm = Bitmap.createBitmap((int) (bm_width / scaleX),
				(int) (bm_height / scaleY), Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(bm);
		// set matrix
		Matrix want = new Matrix(mImageMatrix);
		float offsetX = -1 * mCropBounds.left;
		float offsetY = -1 * mCropBounds.top;
		want.postTranslate(offsetX, offsetY);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);

		// Makes the frame fill the output. With a frame 540 wide, a target of 300 and a zoom of
		// 0.54, the output is (int)(300 / 0.54) = 555 pixels wide. The frame maps to 540 * (300 /
		// 540) / 0.54 ≈ 555 as well.
		want.postScale(fixWidth / scaleX, fixHeight / scaleY);
		cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// The RGB_565 output has no alpha channel, so transparency in the bitmap is not kept.
		cv.drawBitmap(mBitmap, want, p);
		return bm;
	}

	private Bitmap computeCropBitmap() {
		// 逆向剪切
		RectF currBoundsRect = requestImageBounds();
		float offsetX = currBoundsRect.left - mCropBounds.left;
		float offsetY = currBoundsRect.top - mCropBounds.top;
		float scaleFactorWidth = currBoundsRect.right - currBoundsRect.left;
		float scaleFactorHeight = currBoundsRect.bottom - currBoundsRect.top;
		float boundWidth = mCropBounds.right - mCropBounds.left;
		float boundHeight = mCropBounds.bottom - mCropBounds.top;
		// How many frame widths and heights the image spans, never less than 1.
		boundWidth = Math.max(scaleFactorWidth / boundWidth, 1);
		boundHeight = Math.max(scaleFactorHeight / boundHeight, 1);

		float outputWidth = mBitmap.getWidth() / boundWidth;
		float outputHeight = mBitmap.getHeight() / boundHeight;
		int outputOffsetX = (int) Math.abs(offsetX
				/ (currBoundsRect.width() / mBitmap.getWidth()));
		int outputOffsetY = (int) Math.abs(offsetY
				/ (currBoundsRect.height() / mBitmap.getHeight()));

		// Width and height are both the mean of the two output sizes, so the result is square.
		int width = (int) ((outputWidth + outputHeight) / 2);
		int height = (int) ((outputWidth + outputHeight) / 2);

		return Bitmap.createBitmap(mBitmap, outputOffsetX, outputOffsetY,
				width, height, null, true);
	}

}
