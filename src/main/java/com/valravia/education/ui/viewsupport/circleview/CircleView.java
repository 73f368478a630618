/*
 * Draws a filled circle inscribed in the view's bounds, with optional centred text on top. setText
 * and setFillColor change state and invalidate, and onDraw paints the circle first, then the text.
 */
package com.valravia.education.ui.viewsupport.circleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A filled circle with a line of text centred in it.
 */
public class CircleView extends View {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setColor(Color.GRAY);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is the smaller half-dimension, so the circle fits the shorter side; a 200 by
        // 100 view gets a circle of radius 50 centred at (100, 50).
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mFillPaint);
        // With no text set, only the circle is drawn.
        if (mText != null) {
            // Baseline placed so the text's box is centred vertically.
            float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mText, cx, baseline, mTextPaint);
        }
    }
}
