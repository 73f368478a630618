package com.valravia.education.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from its start angle as the progress goes from 0 to its maximum
 * (recording and upload progress).
 */
public class RoundProgressBar extends View {

    private int mMax = 100;
    private int mProgress;
    private int mStartPosition = -90;
    private int mProgressTask;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    /** The angle, in degrees from three o'clock, where the ring starts to fill. */
    public void setStartPosition(int degrees) {
        mStartPosition = degrees;
        invalidate();
    }

    /** The upload task whose progress this ring shows. */
    public void setProgressTask(int taskId) {
        mProgressTask = taskId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(2, getWidth() / 12f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#FF1E88E5"));
        canvas.drawArc(mOval, mStartPosition, mMax == 0 ? 0 : 360f * mProgress / mMax, false, mPaint);
    }
}
