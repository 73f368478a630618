package com.valravia.education.utils.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that Container zooms and pans: at scale 1 the picture fits the view, centred; zoomed,
 * it can be moved until its edges meet the view's edges.
 */
public class ZoomImageView extends ImageView {

    private final Matrix mMatrix = new Matrix();
    private float mScale = 1.0f;
    private float mOffsetX;
    private float mOffsetY;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mScale = 1.0f;
        mOffsetX = 0;
        mOffsetY = 0;
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    public float getScale() {
        return mScale;
    }

    public void zoomTo(float scale) {
        mScale = Math.max(1.0f, scale);
        applyMatrix();
    }

    public void panImage(float dx, float dy) {
        mOffsetX -= dx;
        mOffsetY -= dy;
        applyMatrix();
    }

    /**
     * True when the zoomed picture is taller than the view, so it can move up and down too.
     */
    public boolean isNeedDrag() {
        RectF rect = getImageRect();
        return rect != null && rect.height() > getHeight();
    }

    public boolean isLeftBound() {
        RectF rect = getImageRect();
        return rect == null || rect.left >= -0.5f;
    }

    public boolean isRightBound() {
        RectF rect = getImageRect();
        return rect == null || rect.right <= getWidth() + 0.5f;
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Fits the picture, applies the zoom around the centre, then the pan kept within the edges.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (mMatrix == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float scale = Math.min(width / dw, height / dh) * mScale;
        float sw = dw * scale;
        float sh = dh * scale;
        float maxX = Math.max(0, (sw - width) / 2);
        float maxY = Math.max(0, (sh - height) / 2);
        mOffsetX = Math.max(-maxX, Math.min(maxX, mOffsetX));
        mOffsetY = Math.max(-maxY, Math.min(maxY, mOffsetY));
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((width - sw) / 2 + mOffsetX, (height - sh) / 2 + mOffsetY);
        setImageMatrix(mMatrix);
    }
}
