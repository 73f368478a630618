/*
 * Builds a tip bar: a fixed 10dp blank spacer on top and, below it, a one-line, end-ellipsized
 * TextView that starts hidden until showTip is called. The setters restyle that TextView and store
 * the tip text and title. A tap on the tip goes to the caller's listener when one is set.
 * Otherwise, if the context is an Activity, it opens a BJDialog with the stored title and tip and
 * a single button. The dialog is kept in a field so the one from an earlier tap can be dismissed
 * before a new one is built.
 */
package com.valravia.education.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.common.utils.DipPixUtil;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJDialog;

public class StatusTipView extends RelativeLayout {
    private String mTip;
    private String mTitle;
    private TextView mTipView;
    /**
     * Records that showArrow ran, so hideArrow only clears the drawables after an arrow was
     * actually set.
     */
    private boolean isShowArrow;
    /**
     * When non-null, this listener replaces the default dialog behaviour entirely.
     */
    private OnClickListener mOnClickListener;
    /**
     * Dialog from the most recent tap, kept only so dismissDialog can close it before the field is
     * overwritten.
     */
    private BJDialog mDialog;

    /**
     * Installed on the tip TextView in initView, so it only fires while the tip is visible and
     * clickable.
     */
    private View.OnClickListener mTipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            } else {
                // The old dialog is dismissed before mDialog is reassigned, since the reference to
                // it would otherwise be lost.
                dismissDialog();
                Context context = getContext();
                // BJDialog.Builder needs an Activity; in any other context, such as an application
                // context, the tap does nothing.
                if (context instanceof Activity) {
                    mDialog = new BJDialog.Builder((Activity) context)
                            .setTitle(mTitle)
                            .setMessage(mTip)
                            .setButtons(new String[]{"知道了"})
                            .build();
                    mDialog.show();
                }
            }
        }
    };

    public StatusTipView(Context context) {
        super(context);
        // Every constructor ends in init, so the spacer and mTipView exist before any setter runs;
        // the null checks in the setters are therefore only defensive.
        init();
    }

    public StatusTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatusTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stores the text for the dialog message as well as showing it in the bar; it does not make
     * the tip visible, showTip does that.
     */
    public void setTip(String tip) {
        mTip = tip;
        if (mTipView != null) {
            mTipView.setText(tip);
        }
    }

    public void setTipColor(int color) {
        if (mTipView != null) {
            mTipView.setTextColor(color);
        }
    }

    /**
     * Null or empty strings are ignored; anything else goes to Color.parseColor, which accepts
     * forms such as "#FF0000" and throws IllegalArgumentException for a string it cannot parse.
     */
    public void setTipColor(String color) {
        if (mTipView != null && !TextUtils.isEmpty(color)) {
            mTipView.setTextColor(Color.parseColor(color));
        }
    }

    public void setTipColorResource(int colorRes) {
        if (mTipView != null) {
            mTipView.setTextColor(getContext().getResources().getColor(colorRes));
        }
    }

    /**
     * The title is never drawn in the bar; it is only read when the tap handler builds the dialog.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTipBackgroundColor(int color) {
        if (mTipView != null) {
            mTipView.setBackgroundColor(color);
        }
    }

    public void setTipBackgroundColor(String color) {
        if (mTipView != null && !TextUtils.isEmpty(color)) {
            mTipView.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void setTipBackgroundColorResource(int colorRes) {
        if (mTipView != null) {
            mTipView.setBackgroundColor(getContext().getResources().getColor(colorRes));
        }
    }

    /**
     * Passing null restores the default behaviour of opening the dialog on tap.
     */
    public void setTipClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setTipGravity(int gravity) {
        if (mTipView != null) {
            mTipView.setGravity(gravity);
        }
    }

    public void setTipMaxLines(int lines) {
        if (mTipView != null) {
            mTipView.setMaxLines(lines);
        }
    }

    public void showTip() {
        if (mTipView != null && mTipView.getVisibility() != View.VISIBLE) {
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden tip takes no space and the view's height shrinks to
     * the 10dp spacer.
     */
    public void hideTip() {
        if (mTipView != null && mTipView.getVisibility() == View.VISIBLE) {
            mTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the arrow icon at the end of the text with a 5dp gap.
     */
    public void showArrow() {
        if (mTipView != null) {
            isShowArrow = true;
            mTipView.setCompoundDrawablePadding(DipPixUtil.dip2px(getContext(), 5));
            mTipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right, 0);
        }
    }

    /**
     * Clears all four compound drawables, so any other drawable set on the tip view is removed as
     * well.
     */
    public void hideArrow() {
        if (isShowArrow && mTipView != null) {
            isShowArrow = false;
            mTipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * With clickable false the TextView no longer performs clicks, so neither the caller's
     * listener nor the dialog is triggered.
     */
    public void setTipClickable(boolean clickable) {
        if (mTipView != null) {
            mTipView.setClickable(clickable);
        }
    }

    private void init() {
        initView();
    }

    private void initView() {
        Context context = getContext();

        // The spacer gets a generated id only so the tip's BELOW rule can refer to it.
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DipPixUtil.dip2px(context, 10));
        View view = new View(context);
        view.setId(View.generateViewId());
        addView(view, viewParams);

        int padding = DipPixUtil.dip2px(getContext(), 10);

        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(RelativeLayout.BELOW, view.getId());
        mTipView = new TextView(context);
        // Defaults are one line, 10dp padding and hidden; setTipMaxLines can raise the line count
        // later.
        mTipView.setMaxLines(1);
        mTipView.setEllipsize(TextUtils.TruncateAt.END);
        mTipView.setPadding(padding, padding, padding, padding);
        mTipView.setVisibility(View.GONE);
        mTipView.setOnClickListener(mTipClickListener);

        addView(mTipView, tipParams);
    }

    /**
     * Dismisses only while BJDialog.isShowing reports true.
     */
    private void dismissDialog() {
        if (mDialog != null && BJDialog.isShowing) {
            mDialog.dismiss();
        }
    }

}
