/*
 * A card that wraps a content layout chosen through XML attributes, together with a left icon, a
 * right icon and a tip text, and switches between showing the content and showing the tip. The
 * item it stands for is read from the view tag, cast to ItemsEntity, each time the tip, the right
 * icon or a visibility switch reports to a listener. Callers must therefore set the tag
 * beforehand. Listener fields are read at event time, so listeners can be set after construction.
 */
package com.valravia.education.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.models.ClassCourseModel;

public class ClassCourseDetailInputCardView extends CardView {

    private View mContentView;
    private FrameLayout mContentLayout;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView mTipTextView;

    /**
     * Always throws, so the card must be built with attributes, as when inflated from XML.
     */
    public ClassCourseDetailInputCardView(Context context) {
        super(context);
        throw new IllegalArgumentException("Not Support!");
    }

    public ClassCourseDetailInputCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ClassCourseDetailInputCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ClassCourseDetailInputCardView);
        // Values are read by position in the styleable array: 0 is the content layout, 1 the tip
        // text, 2 the left icon and 3 the right icon. A resource id of 0 means the attribute was
        // absent.
        final int contentLayout = a.getResourceId(0, 0);
        final int leftIcon = a.getResourceId(2, 0);
        final int rightIcon = a.getResourceId(3, 0);
        final String tip = a.getString(1);
        // The TypedArray is recycled here and must not be read after this line.
        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.layout_class_course_detail_input_card, this);
        mLeftImageView = (ImageView) findViewById(R.id.drag_handle);
        mRightImageView = (ImageView) findViewById(R.id.right_icon_imageView);
        mTipTextView = (TextView) findViewById(R.id.course_detail_tip_textView);

        // The custom content goes into the container that carries the platform content id in the
        // card layout.
        mContentLayout = (FrameLayout) findViewById(android.R.id.content);

        if (contentLayout != 0) {
            // Inflated without a parent, so addView gives it the container's default FrameLayout
            // params, which setContentViewGravity later casts.
            mContentView = LayoutInflater.from(getContext()).inflate(contentLayout, null);
            mContentLayout.addView(mContentView);
        }

        if (leftIcon != 0) {
            mLeftImageView.setImageResource(leftIcon);
        }

        // The right-icon click handler is attached only when a right icon is given.
        if (rightIcon != 0) {
            mRightImageView.setImageResource(rightIcon);
            mRightImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnRightClickListener != null) {
                        // The tag must be an ItemsEntity or null, or this cast throws.
                        ClassCourseModel.ResultModel.IntroEntity.ItemsEntity itemsEntity = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) getTag();
                        mOnRightClickListener.onRightClick(ClassCourseDetailInputCardView.this, itemsEntity);
                    }

                }
            });
        }

        // An empty or missing tip keeps the layout's own text.
        if (!TextUtils.isEmpty(tip)) {
            mTipTextView.setText(tip);
        }

        mTipTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTipClickListener != null) {
                    ClassCourseModel.ResultModel.IntroEntity.ItemsEntity itemsEntity = (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) getTag();
                    mOnTipClickListener.onClick(ClassCourseDetailInputCardView.this, itemsEntity);
                }
            }
        });
    }

    /**
     * Hides the content, if there is any, shows the tip and reports true to the visibility
     * listener.
     */
    public void showTipView() {
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        mTipTextView.setVisibility(View.VISIBLE);
        if (mOnTipVisibleChangeListener != null) {
            mOnTipVisibleChangeListener.onVisibleChange(true, this, (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) getTag());
        }
    }

    public void setTip(String tip) {
        mTipTextView.setText(tip);
    }

    public void setOnTipClickListener(OnTipClickListener onTipClickListener) {
        this.mOnTipClickListener = onTipClickListener;
    }

    public void setOnTipVisibleChangeListener(OnTipVisibleChangeListener onTipVisibleChangeListener) {
        this.mOnTipVisibleChangeListener = onTipVisibleChangeListener;
    }

    public void setOnRightClickListener(OnRightIconClickListener onRightClickListener) {
        this.mOnRightClickListener = onRightClickListener;
    }

    /**
     * Does the reverse of showTipView: shows the content, hides the tip and reports false.
     */
    public void showContentView() {

        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
        mTipTextView.setVisibility(View.GONE);

        if (mOnTipVisibleChangeListener != null) {
            mOnTipVisibleChangeListener.onVisibleChange(false, this, (ClassCourseModel.ResultModel.IntroEntity.ItemsEntity) getTag());
        }
    }

    /**
     * Needs a content layout to have been set in XML, since mContentView is null otherwise.
     */
    public void setContentViewGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        lp.gravity = gravity;
        mContentView.setLayoutParams(lp);
    }

    public View getContentView() {
        return mContentView;
    }

    public TextView getTipView() {
        return mTipTextView;
    }

    public interface OnTipClickListener {
        void onClick(ClassCourseDetailInputCardView view, ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model);
    }

    public interface OnRightIconClickListener {
        void onRightClick(ClassCourseDetailInputCardView view, ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model);
    }

    public interface OnTipVisibleChangeListener {
        /**
         * isTip is true after showTipView and false after showContentView.
         */
        void onVisibleChange(boolean isTip, ClassCourseDetailInputCardView view, ClassCourseModel.ResultModel.IntroEntity.ItemsEntity model);
    }

    private OnTipVisibleChangeListener mOnTipVisibleChangeListener;
    private OnTipClickListener mOnTipClickListener;
    private OnRightIconClickListener mOnRightClickListener;

}
