/*
 * Inflates its own layout into itself as a vertical, centred column and keeps the icon, text and
 * button views. The setters act on those three views directly. The icon reappears on each
 * setEmptyLayoutIcon and hides on hidenEmptyLayoutIcon. The button's visibility is left to the
 * caller. A single internal click handler forwards to whichever listener was set last.
 */
package com.valravia.education.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;

/**
 * Placeholder shown when a list has no rows: an icon, an instruction text and an optional button,
 * all taken from the inflated layout. The button starts hidden.
 */
public class EmptyLayout extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;
    private Button mButton;
    private onEmptyLayoutButtonClickListener mListener;

    public EmptyLayout(Context context) {
        super(context);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Attached with this view as parent, so the layout's views end up under this LinearLayout,
        // where the findViewById calls below look for them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_layout, this);
        mImageView = (ImageView) findViewById(R.id.layout_empty_layout_img);
        mTextView = (TextView) findViewById(R.id.layout_empty_layout_txt);
        mButton = (Button) findViewById(R.id.layout_empty_layout_btn);
        mButton.setVisibility(GONE);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a later listener replaces an earlier one.
                if (mListener != null) {
                    mListener.onEmptyLayoutButtonClick(v);
                }
            }
        });
    }

    public void setEmptyLayoutIcon(int resId) {
        // Made visible first, so a call after hidenEmptyLayoutIcon brings the icon back.
        mImageView.setVisibility(VISIBLE);
        mImageView.setImageResource(resId);
    }

    public void hidenEmptyLayoutIcon() {
        mImageView.setVisibility(GONE);
    }

    public void setEmptyLayoutInstructionText(int resId) {
        // The string is resolved from the resource here and then takes the same path as plain
        // text.
        setEmptyLayoutInstructionText(getContext().getString(resId));
    }

    public void setEmptyLayoutInstructionText(CharSequence text) {
        mTextView.setText(text);
    }

    /**
     * Aligns the text inside its own bounds; the column itself stays centred by the gravity set in
     * init.
     */
    public void setTextGravity(int gravity) {
        mTextView.setGravity(gravity);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. The text and background setters leave visibility
     * alone, so the button shows only after this is called.
     */
    public void setEmptyLayoutButtonVisibility(int visibility) {
        mButton.setVisibility(visibility);
    }

    public void setEmptyLayoutButtonText(int resId) {
        mButton.setText(resId);
    }

    public void setEmptyLayoutButtonText(CharSequence text) {
        mButton.setText(text);
    }

    /** color is a colour value, not a resource id. */
    public void setEmptyLayoutButtonTextColor(int color) {
        mButton.setTextColor(color);
    }

    /** resId is a drawable resource, as the callers pass. */
    public void setEmptyLayoutButtonBackground(int resId) {
        // Same effect as setEmptyLayoutButtonBackgroundResource.
        mButton.setBackgroundResource(resId);
    }

    public void setEmptyLayoutButtonBackgroundResource(int resId) {
        mButton.setBackgroundResource(resId);
    }

    public void setOnEmptyLayoutButtonClickListener(onEmptyLayoutButtonClickListener listener) {
        // Null is allowed; clicks then do nothing.
        mListener = listener;
    }

    public interface onEmptyLayoutButtonClickListener {
        void onEmptyLayoutButtonClick(View view);
    }
}
