/*
 * Lets the shown plugin fragment take key presses first and turn on hiding the soft keyboard. Each
 * listener is a single field, and a later set replaces the previous one. On a touch-down outside
 * the focused EditText, while the listener allows it, the keyboard is hidden. Every touch is still
 * passed on to the activity's normal dispatch.
 */
package com.valravia.plugins;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Container of the plugins' fragments that lets the shown fragment handle key presses and decide
 * whether a touch outside the focused input hides the keyboard.
 */
public class ContainerActivity extends PluginsContainerActivity {

    public interface HiddenKeyboardListener {
        /**
         * Asked on every touch-down, so the fragment can switch the behaviour on and off at any
         * time.
         */
        boolean isAutoHiddenKeyboard();
    }

    public interface OnKeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    private HiddenKeyboardListener mHiddenKeyboardListener;
    private OnKeyDownListener mOnKeyDownListener;

    public void setHiddenKeyboardListener(HiddenKeyboardListener listener) {
        mHiddenKeyboardListener = listener;
    }

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        mOnKeyDownListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment consumes the key by returning true; otherwise the activity handles it.
        if (mOnKeyDownListener != null && mOnKeyDownListener.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so the check runs at most once per gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mHiddenKeyboardListener != null
                && mHiddenKeyboardListener.isAutoHiddenKeyboard()) {
            View focus = getCurrentFocus();
            // Only an EditText focus counts; other focused views never hide the keyboard here.
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // A touch inside the field's visible rectangle leaves the keyboard open.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        // Reached in every case, so the touch still goes to its target after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }
}
