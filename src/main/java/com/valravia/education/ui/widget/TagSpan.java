/*
 * Draws a span of text as a tag: a drawable background with padding and side margins, and the text
 * in its own size and colour on top. getSize measures the text, sets the drawable bounds and
 * stores the widths that draw then uses, so draw depends on getSize having run first.
 */
package com.valravia.education.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class TagSpan extends ReplacementSpan {

    Drawable mDrawable;
    /**
     * All sizes are in pixels after density scaling; mWidth and mTextWidth are recomputed by each
     * getSize call.
     */
    int mWidth, mTextWidth, mTextSize, mColor, mPadding, mMarginLeft, mMarginRight;
    float mDensity;

    /**
     * Size arguments are scaled by display density and rounded, e.g. padding 4 at density 2.0
     * becomes 8 px; the text size is scaled the same way.
     */
    public TagSpan(Context ctx, int drawableId, int colorId, float textSize, float padding, float marginL, float marginR) {
        super();
        Resources res = ctx.getResources();
        mDrawable = res.getDrawable(drawableId);
        mColor = res.getColor(colorId);
        mDensity = res.getDisplayMetrics().density;
        mTextSize = Math.round(mDensity * textSize);
        mPadding = Math.round(mDensity * padding);
        mMarginLeft = Math.round(mDensity * marginL);
        mMarginRight = Math.round(mDensity * marginR);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float fontAscent = paint.getFontMetrics().ascent;
        float fontDescent = paint.getFontMetrics().descent;
        paint.setTextSize(mTextSize);
        mTextWidth = Math.round(paint.measureText(text, start, end));
        // A BitmapDrawable keeps its own intrinsic size instead of being stretched around the
        // text.
        if (mDrawable instanceof BitmapDrawable) {
            int bitmapWidth = mDrawable.getIntrinsicWidth();
            int bitmapHeight = mDrawable.getIntrinsicHeight();
            mDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        } else {
            mDrawable.setBounds(0, 0, mTextWidth + mPadding * 2, Math.round(Math.abs(fontAscent)));
        }
        mWidth = mTextWidth + mMarginRight + mMarginLeft + mPadding * 2;
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //绘制背景
        float bgY = top + (float) Math.ceil(paint.getFontMetrics().descent - paint.getFontMetrics().ascent) / 2 - Math.abs(paint.getFontMetrics().descent) / 2;
        float bgX = x + mMarginLeft;
        canvas.save();
        canvas.translate(bgX, bgY);
        mDrawable.draw(canvas);
        canvas.restore();

        //绘制文字
        canvas.save();
        paint.setTextSize(mTextSize);
        // Half of the background height minus the font height; the canvas is shifted up by this
        // before drawing at the line baseline.
        float txtY = (mDrawable.getBounds().height() - Math.abs(paint.getFontMetrics().descent) - Math.abs(paint.getFontMetrics().ascent) - Math.abs(paint.getFontMetrics().leading)) / 2;
        float txtX = mMarginLeft + mPadding;
        // Sets the colour on the shared paint, so the tag colour stays on it after this call.
        paint.setColor(mColor);
        canvas.translate(txtX, -txtY);
        canvas.drawText(text, start, end, x, y, paint);
        canvas.restore();

    }
}
