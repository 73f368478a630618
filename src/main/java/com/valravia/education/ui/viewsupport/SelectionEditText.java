package com.valravia.education.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reports each move of the cursor or selection to a listener.
 */
public class SelectionEditText extends EditText {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart);
    }

    private OnSelectionChangedListener mListener;

    public SelectionEditText(Context context) {
        super(context);
    }

    public SelectionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectionListener(OnSelectionChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called from the super constructor too, before the listener can be set.
        if (mListener != null) {
            mListener.onSelectionChanged(selStart);
        }
    }
}
