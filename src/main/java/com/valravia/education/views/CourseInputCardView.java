/*
 * A frame that inflates a card layout and places a content layout chosen in XML inside its content
 * container, along with a title and an icon. The title text, notice flag and content layout come
 * from styled attributes read once at construction, and setTitle and setShowNotice update the
 * first two later. Callers reach views inside the content through findViewInContent and hear taps
 * on the whole content area through a wrapped listener.
 */
package com.valravia.education.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.education.R;

public class CourseInputCardView extends FrameLayout {

    CharSequence mTitle;
    boolean mShowNotice;
    FrameLayout mContentLayout;
    View mIcon;
    TextView mTitleView;
    OnContentViewClickListener mContentClickListener;
    public CourseInputCardView(Context context) {
        super(context);
        // Always throws, because attributes are required.
        throw new IllegalArgumentException("Not Support!");
    }

    public CourseInputCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderContent(attrs);
    }

    public CourseInputCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderContent(attrs);
    }

    private void renderContent(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CourseInputCardView);
        // Index 0 is the content layout, 1 the title and 2 the notice flag, which defaults to
        // true.
        final int contentLayout = a.getResourceId(0, 0);
        mTitle = a.getString(1);
        mShowNotice = a.getBoolean(2, true);
        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.layout_course_input_card, this);
        mContentLayout = (FrameLayout) findViewById(android.R.id.content);
        mIcon = findViewById(android.R.id.icon);
        mTitleView = (TextView) findViewById(android.R.id.title);

        if (contentLayout != 0) {
            // Inflated with attachToRoot true, so it becomes a child of the content container and
            // takes its params from that container.
            LayoutInflater.from(getContext()).inflate(contentLayout, mContentLayout, true);
            // The title and icon are applied here only when a content layout was given.
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleView.setText(mTitle);
            }
            if (mShowNotice) {
                mIcon.setVisibility(GONE);
            } else {
                mIcon.setVisibility(GONE);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewInContent(int id) {
        // The cast is unchecked, so the caller's target type must match the found view or the
        // assignment throws ClassCastException. Returns null when no view has that id.
        return mContentLayout == null ? null : (T) mContentLayout.findViewById(id);
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
        }
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public boolean isShowNotice() {
        return mShowNotice;
    }

    public void setShowNotice(boolean showNotice) {
        this.mShowNotice = showNotice;
        if (mIcon != null) {
            if (mShowNotice) {
                mIcon.setVisibility(GONE);
            } else {
                mIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Wraps the listener, passing the content container as the view and this card as the second
     * argument. The listener must be non-null, since it is called on each click.
     */
    public void setOnContentViewClickListener(final OnContentViewClickListener listener) {
        mContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContentViewClick(view, CourseInputCardView.this);
            }
        });
    }

    public static interface OnContentViewClickListener {
        void onContentViewClick(View view, View inputCardView);
    }
}
