package com.valravia.education.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The "send code" button: a click goes to its listener while it is idle; {@link #startUp(int)}
 * counts down the given seconds on the button, which stays disabled until the count ends or
 * {@link #cancelTimedown()} is called, then shows its own text again.
 */
public class TimeDownButton extends Button {

    public interface TimeDownButtonListener {
        void onClick(View view);

        /** A countdown starts on the button. */
        void onShouldTimedown(View view);

        /** The countdown has run out. */
        void onFinisedTimedown(View view);
    }

    private TimeDownButtonListener mListener;
    private CountDownTimer mTimer;
    private CharSequence mIdleText;
    private int mTimeVal;

    public TimeDownButton(Context context) {
        super(context);
    }

    public TimeDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTimeDownListener(TimeDownButtonListener listener) {
        mListener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTiming() && mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    public boolean isTiming() {
        return mTimer != null;
    }

    public void startUp(int seconds) {
        cancelTimedown();
        mIdleText = getText();
        setEnabled(false);
        mTimeVal = seconds;
        setText(seconds + "秒后重发");
        if (mListener != null) {
            mListener.onShouldTimedown(this);
        }
        mTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeVal = (int) ((millisUntilFinished + 999) / 1000);
                setText(mTimeVal + "秒后重发");
            }

            @Override
            public void onFinish() {
                mTimer = null;
                reset();
                if (mListener != null) {
                    mListener.onFinisedTimedown(TimeDownButton.this);
                }
            }
        }.start();
    }

    /** The seconds left of the running countdown; 0 when none runs. */
    public int getTimeVal() {
        return isTiming() ? mTimeVal : 0;
    }

    public void cancelTimedown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            reset();
        }
    }

    private void reset() {
        setEnabled(true);
        if (mIdleText != null) {
            setText(mIdleText);
        }
    }
}
