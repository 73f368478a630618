/*
 * Shows a short congratulation overlay with the credit just earned and a message, then closes on
 * its own. The launch methods store the amount, the text and, optionally, a finish listener in
 * static fields, because the intent carries no extras; onCreate reads those fields. When the
 * bounce-in animation ends, the page closes after 2000 ms through handler message 0, or sooner
 * when the user taps. Both paths call the finish listener, and onDestroy clears it.
 */
package com.valravia.education.ui.activitys.credit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;

/**
 * 积分恭喜获得页面
 */
public class CreditCongratulateActivity extends BaseActivity {


    /**
     * Static because launch writes it before the activity exists; each launch overwrites the
     * previous value.
     */
    private static int mIntegral;

    private static String mInfo;

    /**
     * Shared across launches. The overload without a listener leaves this field unchanged.
     */
    private static CreditCongratulateFinishListener mListener;

    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Message 0 is the auto-close timer that is posted after the animation ends.
                case 0:
                    finish();
                    if (mListener != null) {
                        mListener.onFinish();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_congratulate);
        initData();
        startAnimation();
    }

    /**
     * The caller must be a BaseActivity, because it is cast to one in order to start with the fade
     * transition.
     */
    public static final void launch(Context act, int integral, String info) {
        Intent intent = new Intent(act, CreditCongratulateActivity.class);
        mIntegral = integral;
        mInfo = info;
        ((BaseActivity) act).startActivityWithFadeTransition(intent);
    }

    public static final void launch(Activity act, int integral, String info, CreditCongratulateFinishListener listener) {
        mListener = listener;
        Intent intent = new Intent(act, CreditCongratulateActivity.class);
        mIntegral = integral;
        mInfo = info;
        ((BaseActivity) act).startActivityWithFadeTransition(intent);
    }

    private void initData() {
        TextView tv_add_credit = (TextView) findViewById(R.id.tv_add_credit);
        tv_add_credit.setText(String.valueOf(mIntegral));
        TextView tv_info = (TextView) findViewById(R.id.tv_info);
        tv_info.setText(mInfo);
    }


    public void startAnimation() {
        View rl = findViewById(R.id.rl);
        Animation in_fade = AnimationUtils.loadAnimation(this, R.anim.bounce_in_fade);
        // fillAfter keeps the animated panel in its final state after the animation ends.
        in_fade.setFillAfter(true);
        in_fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tap listener is attached only once the animation ends, so a tap during the
                // animation does not close the page through this code.
                findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the pending timer so that a tap followed by the 2 s timeout does
                        // not call finish and the listener twice.
                        mHander.removeMessages(0);
                        finish();
                        if (mListener != null) {
                            mListener.onFinish();
                        }
                    }
                });
                // The page closes automatically 2 s after the animation ends.
                mHander.sendEmptyMessageDelayed(0, 2000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        in_fade.start();

        rl.startAnimation(in_fade);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static listener, so a later launch without a listener does not call the
        // previous one.
        if (mListener != null) {
            mListener = null;
        }
    }


    /**
     * Writes the same static field the launch overload sets, so it affects every instance.
     */
    public void setFinishListener(CreditCongratulateFinishListener listener) {
        mListener = listener;
    }

    public interface CreditCongratulateFinishListener {
        void onFinish();
    }
}
