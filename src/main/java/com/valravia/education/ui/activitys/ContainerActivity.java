/*
 * Launches a fragment by class name and routes events to it. onCreate builds the fragment from the
 * intent extras, the fragment registers itself through setOnKeyStatusListener and
 * setHiddenKeyboardListener, and the key and touch overrides consult those listeners before the
 * default handling. Only one listener of each kind is kept: setting another replaces it, and null
 * turns the behaviour off.
 */
package com.valravia.education.ui.activitys;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valravia.education.BaseActivity;

/**
 * Hosts the fragment whose class name comes in the FRAGMENT extra; the whole extras bundle
 * becomes its arguments. The shown fragment may take key presses and decide whether a touch
 * outside the focused input hides the keyboard.
 */
public class ContainerActivity extends BaseActivity {

    /**
     * The extra that holds the class name of the fragment to show, in the form
     * Fragment.instantiate loads.
     */
    public static final String EXTRA_FRAGMENT = "FRAGMENT";

    /**
     * Asked on each touch-down; returning true makes a touch outside the focused EditText hide the
     * soft keyboard.
     */
    public interface HiddenKeyboardStatusListener {
        boolean isAutoHiddenKeyboard();
    }

    public interface OnKeyStatusListener {
        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }

    private HiddenKeyboardStatusListener mHiddenKeyboardListener;
    private OnKeyStatusListener mOnKeyStatusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself.
        Bundle extras = getIntent().getExtras();
        if (savedInstanceState == null && extras != null && extras.containsKey(EXTRA_FRAGMENT)) {
            Fragment fragment = Fragment.instantiate(this, extras.getString(EXTRA_FRAGMENT), extras);
            // The fragment goes into android.R.id.content, the window's content frame, so it needs
            // no container view in a layout of its own.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public void setHiddenKeyboardListener(HiddenKeyboardStatusListener listener) {
        mHiddenKeyboardListener = listener;
    }

    public void setOnKeyStatusListener(OnKeyStatusListener listener) {
        mOnKeyStatusListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment consumes the key by returning true; otherwise the activity handles it.
        if (mOnKeyStatusListener != null && mOnKeyStatusListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up goes through the same listener as key-down, so a fragment that consumes a key's
        // down press can also consume its release.
        if (mOnKeyStatusListener != null && mOnKeyStatusListener.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden at most once per gesture, at its
        // start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mHiddenKeyboardListener != null
                && mHiddenKeyboardListener.isAutoHiddenKeyboard()) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // The focused input's visible rectangle is tested against the touch's raw
                // coordinates. A tap at y 900 on an input spanning y 200 to 320 falls outside and
                // hides the keyboard, while a tap inside keeps it open.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        // The event is passed on in every case, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(ev);
    }
}
