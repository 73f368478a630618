/*
 * Builds a centered loading dialog with a light 0.2 dim behind it through static factories, since
 * both constructors are private. The createLoadingDialog variants use the dialog_loading_anim
 * layout or a caller's view, differ in how the dialog can be cancelled, and return it without
 * showing it. show instead uses the dialog_loading layout with optional message text and displays
 * the dialog at once. setContentView(int) inflates the layout itself to keep mContentView, which
 * dismissDelay posts to. setLoadingResult closes a showing dialog and turns its message into a
 * BJToast.
 */
package com.valravia.education.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;

public class LoadingDialog extends Dialog {

    private static int mStatus = 1;
    private static int STATUS_ANIM = 0;
    private static int STATUS_TEXT = 1;

    public static LoadingDialog createLoadingDialog(Context context) {
        mStatus = STATUS_ANIM;
        LoadingDialog waittingAlert = new LoadingDialog(context, R.style.WaitingAlertDialog);
        waittingAlert.setTitle("");
        waittingAlert.setContentView(R.layout.dialog_loading_anim);
        // Not cancelable, so the back key does not close it and the empty cancel listener is never
        // reached.
        waittingAlert.setCancelable(false);
        waittingAlert.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // Gravity is written into the window's attributes object; the setAttributes call below
        // applies it together with the dim amount.
        waittingAlert.getWindow().getAttributes().gravity = Gravity.CENTER;

        WindowManager.LayoutParams lp = waittingAlert.getWindow()
                .getAttributes(); // 获取Window的LayoutParams
        lp.dimAmount = 0.2f; // dimAmount在0.0f和1.0f之间，  0.0完全不暗， 1.0表示全暗
        waittingAlert.getWindow().setAttributes(lp);
        return waittingAlert;
    }

    public static LoadingDialog createLoadingDialog(Context context, boolean cancelable) {
        mStatus = STATUS_ANIM;
        LoadingDialog waittingAlert = new LoadingDialog(context, R.style.WaitingAlertDialog);
        waittingAlert.setTitle("");
        waittingAlert.setContentView(R.layout.dialog_loading_anim);
        waittingAlert.setCancelable(cancelable);
        // The back key can cancel it when cancelable is true, but a touch outside never does.
        waittingAlert.setCanceledOnTouchOutside(false);
        waittingAlert.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        waittingAlert.getWindow().getAttributes().gravity = Gravity.CENTER;

        WindowManager.LayoutParams lp = waittingAlert.getWindow()
                .getAttributes(); // 获取Window的LayoutParams
        lp.dimAmount = 0.2f; // dimAmount在0.0f和1.0f之间，  0.0完全不暗， 1.0表示全暗
        waittingAlert.getWindow().setAttributes(lp);
        return waittingAlert;
    }

    public static LoadingDialog createLoadingDialog(Context context, View customView, boolean cancelable) {
        mStatus = STATUS_ANIM;
        LoadingDialog waittingAlert = new LoadingDialog(context, R.style.WaitingAlertDialog);
        waittingAlert.setTitle("");
        // The View overload of setContentView is not overridden, so this variant leaves
        // mContentView unset.
        waittingAlert.setContentView(customView);
        waittingAlert.setCancelable(cancelable);
        waittingAlert.setCanceledOnTouchOutside(false);
        waittingAlert.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        waittingAlert.getWindow().getAttributes().gravity = Gravity.CENTER;

        WindowManager.LayoutParams lp = waittingAlert.getWindow()
                .getAttributes(); // 获取Window的LayoutParams
        lp.dimAmount = 0.2f; // dimAmount在0.0f和1.0f之间，  0.0完全不暗， 1.0表示全暗
        waittingAlert.getWindow().setAttributes(lp);
        return waittingAlert;
    }

    public static LoadingDialog createLoadingDialog(Context context, OnCancelListener l) {
        mStatus = STATUS_TEXT;
        LoadingDialog waittingAlert = new LoadingDialog(context, R.style.WaitingAlertDialog);
        waittingAlert.setTitle("");
        waittingAlert.setContentView(R.layout.dialog_loading_anim);
        waittingAlert.setCancelable(true);
        // The only factory variant that also cancels on an outside touch and hands the cancel to
        // the caller's listener.
        waittingAlert.setCanceledOnTouchOutside(true);
        waittingAlert.setOnCancelListener(l);
        waittingAlert.getWindow().getAttributes().gravity = Gravity.CENTER;

        WindowManager.LayoutParams lp = waittingAlert.getWindow()
                .getAttributes(); // 获取Window的LayoutParams
        lp.dimAmount = 0.2f; // dimAmount在0.0f和1.0f之间，  0.0完全不暗， 1.0表示全暗
        waittingAlert.getWindow().setAttributes(lp);
        return waittingAlert;
    }

    @Override
    public void setContentView(int resId) {
        // Inflated with a null parent and kept in mContentView so dismissDelay has a view to post
        // to.
        mContentView = LayoutInflater.from(getContext()).inflate(resId, null);
        super.setContentView(mContentView);
    }

    private View mContentView;

    private LoadingDialog(Context context) {
        super(context);
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setLoadingText(String message) {
        if (message == null || message.length() <= 0) {
            return;
        }
    }

    private static void playAnim(ImageView view) {

    }

    private static void stopAnim() {

    }

    public void setLoadingResult(String message, int result) {
        // A null or empty message returns at once and leaves the dialog as it is.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        stopAnim();
        // The toast appears only if the dialog was showing; a hidden dialog gets neither a dismiss
        // nor a toast.
        if (isShowing()) {
            dismiss();
            BJToast.makeToastAndShow(getContext(), message);
        }
    }

    public void dismissDelay(long delay) {
        // delay is in milliseconds; this relies on mContentView, which only setContentView(int)
        // assigns, and any exception from dismiss is ignored.
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        }, delay);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public static LoadingDialog show(Context context, CharSequence message, boolean cancelable, OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.WaitingAlertDialog);
        dialog.setTitle("");
        dialog.setContentView(R.layout.dialog_loading);
        // A null or empty message hides the text view and leaves the rest of the layout visible.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.view152).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) dialog.findViewById(R.id.view152);
            txt.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取Window的LayoutParams
        lp.dimAmount = 0.2f; // dimAmount在0.0f和1.0f之间，  0.0完全不暗， 1.0表示全暗
        dialog.getWindow().setAttributes(lp);
        // Unlike the createLoadingDialog factories, this one shows the dialog before returning it.
        dialog.show();
        return dialog;
    }
}
