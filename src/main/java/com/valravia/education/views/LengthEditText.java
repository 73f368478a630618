/*
 * EditText whose maximum length comes from the first attribute of its LengthEditText styleable in
 * the two attribute-based constructors.
 */
package com.valravia.education.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valravia.education.R;

/**
 * Reads a length value from its styleable attributes and, when it is above 0, limits the input
 * to that many characters.
 */
public class LengthEditText extends EditText {
	/** 输入框限制字数 */
	int mMaxLength;

	/**
	 * This constructor reads no attributes and never calls init, so no length filter is installed.
	 */
	public LengthEditText(Context context) {
		super(context);
	}

	public LengthEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LengthEditText);
		// Index 0 is the first attribute of the LengthEditText styleable. When it is missing the
		// value is 0, which init treats as no limit.
		mMaxLength = a.getInt(0, 0);
		a.recycle();
		init();
	}

	public LengthEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LengthEditText);
		mMaxLength = a.getInt(0, 0);
		a.recycle();
		init();
	}

	private void init() {
		if (mMaxLength <= 0) {
			return;
		}
		InputFilter[] filters = { new InputFilter.LengthFilter(
				mMaxLength) };
		// setFilters replaces any filters already on the view with only this length filter.
		setFilters(filters);
	}
}
