package com.valravia.education.ui.viewsupport.fancycoverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one item of a FancyCoverFlow. It draws the item with the saturation the flow sets and,
 * when reflection is on, a fading mirror image of it below, reflectionGap pixels apart and
 * reflectionRatio of its height.
 */
public class FancyCoverFlowItemWrapper extends ViewGroup {

    private boolean mReflectionEnabled;
    private float mReflectionRatio = 0.4f;
    private int mReflectionGap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final ColorMatrix mColorMatrix = new ColorMatrix();

    public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setReflectionEnabled(boolean enabled) {
        mReflectionEnabled = enabled;
        requestLayout();
    }

    public void setReflectionRatio(float ratio) {
        mReflectionRatio = ratio;
        requestLayout();
    }

    public void setReflectionGap(int gap) {
        mReflectionGap = gap;
        requestLayout();
    }

    /** 1 keeps the colours, 0 draws the item grey. */
    void setSaturation(float saturation) {
        mColorMatrix.setSaturation(saturation);
        mPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        View child = getChildAt(0);
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        int height = child.getMeasuredHeight();
        if (mReflectionEnabled) {
            height += mReflectionGap + (int) (child.getMeasuredHeight() * mReflectionRatio);
        }
        setMeasuredDimension(child.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getChildCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        View child = getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas itemCanvas = new Canvas(bitmap);
        child.draw(itemCanvas);
        if (mReflectionEnabled) {
            int childHeight = child.getHeight();
            int top = childHeight + mReflectionGap;
            itemCanvas.save();
            itemCanvas.translate(0, top + childHeight);
            itemCanvas.scale(1, -1);
            child.draw(itemCanvas);
            itemCanvas.restore();
            Paint fade = new Paint();
            fade.setShader(new LinearGradient(0, top, 0, getHeight(), 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
            fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            itemCanvas.drawRect(0, top, getWidth(), getHeight(), fade);
        }
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
        bitmap.recycle();
    }
}
