/*
 * Draws the strings of mZimu stacked in equal cells down the view and maps each touch's y position
 * to a cell index. dispatchTouchEvent takes every touch itself. When the index changes, it
 * highlights the chosen cell, calls the listener and fills the text view. On up or cancel it
 * clears the choice and hides the text view.
 */
package com.valravia.education.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside a sorted list: touching or sliding over a letter tells the listener,
 * which scrolls the list to that letter; the letter also shows in the given text view while the
 * finger is down.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private String[] mZimu = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener mListener;
    private TextView mTextView;
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String[] getZimu() {
        return mZimu;
    }

    public void setZimu(String[] zimu) {
        mZimu = zimu;
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mZimu.length == 0) {
            return;
        }
        // Each letter gets height/length pixels. The text size is 80% of the smaller of the cell
        // and the width, and the baseline sits 80% down the cell. For example, 560 px tall with 28
        // entries gives 20 px cells and 16 px text.
        float cell = getHeight() / (float) mZimu.length;
        mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < mZimu.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#FF1E88E5") : Color.DKGRAY);
            float x = (getWidth() - mPaint.measureText(mZimu[i])) / 2;
            canvas.drawText(mZimu[i], x, cell * i + cell * 0.8f, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // y 105 of 560 with 28 entries gives 5.25, so index 5. A finger below the bar gives an
        // index of length or more, which the range check skips. A y just above the top truncates
        // toward zero, to 0.
        int index = mZimu.length == 0 ? -1 : (int) (event.getY() / getHeight() * mZimu.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextView != null) {
                mTextView.setVisibility(View.INVISIBLE);
            }
        } else if (index >= 0 && index < mZimu.length && index != mChoose) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(mZimu[index]);
            }
            if (mTextView != null) {
                mTextView.setText(mZimu[index]);
                mTextView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true claims the whole gesture, so the moves that follow the down keep arriving
        // here.
        return true;
    }
}
