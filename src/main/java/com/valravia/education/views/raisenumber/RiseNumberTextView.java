/*
 * Counts the text up from a start value to a target number with a ValueAnimator once start() is
 * called. The withNumber overloads set both the target and the display form: an int target shows
 * whole numbers, a float target shows two decimals. The setters return this so they can be chained
 * before start(). The end listener is called from the last animation frame.
 */
package com.valravia.education.views.raisenumber;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A number that counts up from its start value to the number given, over the duration, when
 * started.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    /**
     * Told once the count has reached its target value.
     */
    public interface EndListener {
        void onEndFinish();
    }

    private float mNumber;
    private float mFromNumber;
    /**
     * Chosen by whichever withNumber overload ran last; it decides between whole-number and
     * two-decimal text.
     */
    private boolean mIsInt = true;
    private long mDuration = 1000L;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        mNumber = number;
        mIsInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        mNumber = number;
        mIsInt = false;
        return this;
    }

    /**
     * The start value of the count; it stays 0 unless set here.
     */
    public RiseNumberTextView setFromNumber(int number) {
        mFromNumber = number;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    @Override
    public void start() {
        // Each call makes a new animator from the current fields, so later setter calls only
        // affect the next start().
        ValueAnimator animator = ValueAnimator.ofFloat(mFromNumber, mNumber);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // An int target truncates each frame value, so 99.7 shows "99". A float target
                // always gets two decimals, so 2.5 shows "2.50".
                setText(mIsInt ? String.valueOf((int) value) : new DecimalFormat("0.00").format(value));
                // Fraction 1 marks the final frame, so the listener runs after the text already
                // shows the target value.
                if (animation.getAnimatedFraction() >= 1f && mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
