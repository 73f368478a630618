/*
 * Shows toasts with a custom view through one shared static Toast, choosing duration and gravity
 * per method. Every public method calls initToast, which on first use posts creation of the Toast
 * to a main-looper Handler, and then showToast, which stores the request in static fields and
 * posts showRunnable 100 ms later. When it runs, showRunnable inflates a new view with the stored
 * message, applies duration and gravity and shows the Toast on the main thread.
 */
package com.valravia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.plugins.impl.R;

public class CustomToastUtils {

    /**
     * Bound to the main looper, so creating and showing the Toast run on the UI thread whatever
     * thread the caller is on.
     */
    private static Handler mHandler;
    private static Toast toast = null;
    /**
     * Parameters of the latest request; showRunnable reads them when it fires, so each call
     * overwrites the values of the one before.
     */
    private static int mDuration = Toast.LENGTH_LONG;
    public static String mMsg = null;
    public static int mGravity = Gravity.BOTTOM;
    public static Context mContext = null;

    /**
     * 初始化toast
     */
    private static void initToast(final Context context) {
        // Creation is posted, not done inline; while that post is pending toast stays null, so
        // another early call posts a second creation.
        if (toast == null) {
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    if (context != null) {
                        toast = new Toast(context.getApplicationContext());
                    }
                }
            });
        }
    }

    /**
     * 显示toast信息
     */
    private static void showToast(Context context, String msg, int duration, int gravity) {
        mContext = context.getApplicationContext();
        mMsg = msg;
        mDuration = duration;
        mGravity = gravity;

        // Removing the pending run debounces calls: with calls at 0, 40 and 80 ms, each cancels
        // the previous post, and only the last message shows, at 180 ms.
        mHandler.removeCallbacks(showRunnable);

        // The creation runnable was posted without delay on the same looper, so it runs first and
        // toast is set when this fires.
        mHandler.postDelayed(showRunnable, 100);
    }

    private static Runnable showRunnable = new Runnable() {

        @Override
        public void run() {
            // A new view is inflated on every show, so the text matches mMsg at the moment it
            // fires.
            initToastView();
            toast.setDuration(mDuration);
            toast.setGravity(mGravity, 0, 0);
            toast.show();
        }
    };

    /**
     * 设置toast视图信息
     */
    private static void initToastView() {
        // Inflated with the application context of the most recent call.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tools_layout_toast_bottom_view, null);
        TextView bottomTV = (TextView)view.findViewById(R.id.tv_toast_bottom_txt);
        bottomTV.setText(mMsg);
        toast.setView(view);
    }

    /**
     * 显示toast 时间多一点在底部
     * @param context
     * @param msg
     */
    public static void showBottomLongToast(Context context, String msg) {
        initToast(context);
        showToast(context, msg, Toast.LENGTH_LONG, Gravity.BOTTOM);
    }

    /**
     * 显示toast 时间多一点在底部
     * @param context
     * @param resId
     */
    public static void showBottomLongToast(Context context, int resId) {
        initToast(context);
        // The string is resolved on the caller's thread before posting, so only the text is
        // carried to the main thread.
        showToast(context, context.getString(resId), Toast.LENGTH_LONG, Gravity.BOTTOM);
    }

    /**
     * 显示toast 时间少一点在底部
     * @param context
     * @param msg
     */
    public static void showBottomShortToast(Context context, String msg) {
        initToast(context);
        showToast(context, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    /**
     * 显示toast 时间少一点在底部
     * @param context
     * @param resId
     */
    public static void showBottomShortToast(Context context, int resId) {
        initToast(context);
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    /**
     * 显示toast 时间多一点在中间
     * @param context
     * @param msg
     */
    public static void showMiddleLongToast(Context context, String msg) {
        initToast(context);
        showToast(context, msg, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * 显示toast 时间多一点在中间
     * @param context
     * @param resId
     */
    public static void showMiddleLongToast(Context context, int resId) {
        initToast(context);
        showToast(context, context.getString(resId), Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * 显示toast 时间少一点在中间
     * @param context
     * @param msg
     */
    public static void showMiddleShortToast(Context context, String msg) {
        initToast(context);
        showToast(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * 显示toast 时间少一点在中间
     * @param context
     * @param resId
     */
    public static void showMiddleShortToast(Context context, int resId) {
        initToast(context);
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT, Gravity.CENTER);
    }
}
