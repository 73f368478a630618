/*
 * Empty-state placeholder inflated from layout_empty_pager, holding an icon, an instruction text
 * and a button, with setters that pass through to those three views. Setting the instruction text
 * or the button text also makes that view visible. Registering a click listener shows the button
 * and forwards its clicks to the listener, and passing null hides the button and detaches its
 * click handler.
 */
package com.valravia.education.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.education.R;

public class LayoutEmptyPager extends FrameLayout{
	
	private ImageView mImageView;
	private Button mButton;
	private TextView mTextView;
	private onEmptyPagerButtonClickListener mListener;
	
	public LayoutEmptyPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LayoutEmptyPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LayoutEmptyPager(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_pager, this);
		mImageView = (ImageView) findViewById(R.id.layout_empty_pager_img);
		mButton = (Button) findViewById(R.id.layout_empty_pager_btn);
		mTextView = (TextView)findViewById(R.id.layout_empty_pager_txt);
	}
	
	public void setEmptyPagerIcon(Drawable drawable){
		if (mImageView != null) {
			mImageView.setImageDrawable(drawable);
		}
	}
	
	public void setTextGravity(int gravity){
		mTextView.setGravity(gravity);
	}
	
	public void setEmptyPagerIcon(int resId){
		mImageView.setImageResource(resId);
	}
	
	public void setEmptyPagerIcon(Bitmap bitmap){
		mImageView.setImageBitmap(bitmap);
	}
	
	public void setEmptyPagerInstructionText(CharSequence text){
		if (mTextView != null) {
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(text);
		}
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE, for hiding the text
	 * after it has been made visible by setting text.
	 */
	public void setEmptyPagerInstructionTextVisibility(int visibility){
		if (mTextView != null) {
			mTextView.setVisibility(visibility);
		}
	}
	
	public void setEmptyPagerButtonText(CharSequence text){
		if (mButton != null) {
			mButton.setVisibility(View.VISIBLE);
			mButton.setText(text);
		}
	}
	
	public void setEmptyPagerButtonVisibility(int visibility){
		if (mButton != null) {
			mButton.setVisibility(visibility);
		}
	}
	
	public void setEmptyPagerButtonTextColor(int color) {
		if (mButton != null) {
			mButton.setTextColor(color);
		}
	}
	
	public void setEmptyPagerButtonTextColor(ColorStateList colors) {
		if (mButton != null) {
			mButton.setTextColor(colors);
		}
	}
	
	public void setEmptyPagerButtonBackground(Drawable background) {
		if (mButton != null) {
			mButton.setBackground(background);
		}
	}
	
	public void setEmptyPagerButtonBackground(int color) {
		if (mButton != null) {
			mButton.setBackgroundColor(color);
		}
	}
	
	/**
	 * Takes a drawable resource id, unlike the int overload above, which takes a colour value.
	 */
	public void setEmptyPagerButtonBackgroundResource(int resid) {
		if (mButton != null) {
			mButton.setBackgroundResource(resid);
		}
	}
	
	
	public void setOnEmptyPagerButtonClickListener(onEmptyPagerButtonClickListener listener){
		mListener = listener;
		if (mListener != null) {
			// A non-null listener shows the button even if its visibility was set to hidden
			// earlier.
			mButton.setVisibility(VISIBLE);
			mButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is read at click time, so the most recently registered listener
					// receives the click.
					if (mListener != null) {
						mListener.onEmptyPagerButtonClick(v);
					}
				}
			});
		} else {
			// Clearing the listener hides the button and removes its click handler together.
			mButton.setVisibility(GONE);
			mButton.setOnClickListener(null);
		}
	}
	
	/**
	 * Callback for taps on the placeholder's button. It receives the button view that was clicked.
	 */
	public interface onEmptyPagerButtonClickListener{
		public void onEmptyPagerButtonClick(View v);
	}

}
