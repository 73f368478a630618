/*
 * Lays children out in a row of full-width pages, with mCurrentIndex choosing which page sits at
 * the left padding. setCurrentIndex animates mDelta toward the distance to the target page. It
 * then swaps that offset for the new index in one frame and notifies the OnAnimationListener at
 * start and at finish.
 */
package com.valravia.education.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import util.misc.Cubic;
import util.misc.Easing;

/**
 * Layout that arranges its children side by side as pages. <br>
 * child::x-coord <- ((physical-index - mCurrentIndex) * width + mDelta)
 */
public class MultiPagesLayout extends FrameLayout {
	
	private int mCurrentIndex = 0;
	private int mDelta = 0;	// temp
	private boolean bAtAnimating = false;
	
	private OnAnimationListener mAnimationListener;

	public MultiPagesLayout(Context context) {
		super(context);
	}

	public MultiPagesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiPagesLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int getCurrentIndex() {
		return mCurrentIndex;
	}
	
	public void setOnAnimationListener(OnAnimationListener l) {
		mAnimationListener = l;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		
		// Pages are one layout width apart. With width 1080 and current page 2, the first child
		// starts at padding - 2160, which puts child 2 at the padding.
		int leftPos = getPaddingLeft() - mCurrentIndex * (r - l);
		leftPos += mDelta;
		
		for (int i = 0; i < count; ++i) {
			final View child = getChildAt(i);
			child.layout(leftPos, getPaddingTop(), leftPos+child.getMeasuredWidth(),
					getPaddingTop()+child.getMeasuredHeight());
			leftPos += child.getMeasuredWidth();
		}
	}
	
	public boolean setCurrentIndex(final int index) {
		if (this.mCurrentIndex == index)
			return true;
		// Returns false for an index outside the children or while another animation runs.
		if (index < 0 || index >= getChildCount())
			return false;
		if (bAtAnimating)
			return false;
		
		final long startTime = System.currentTimeMillis();
		final int duration = 800;
		final Easing mEasing = new Cubic();

		bAtAnimating = true;
		if (mAnimationListener != null)
			mAnimationListener.onAnimationShouldStart(this, duration);
		
		post(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				double xdelta = now - startTime;
				// The distance grows with the number of pages skipped. Moving forward negates it
				// so the pages slide left, e.g. going from 0 to 2 at width 1080 eases toward
				// -2160.
				int xEndValue = Math.abs(index - mCurrentIndex) * getWidth();
				float x0 = (float) mEasing.easeOut(xdelta, 0, xEndValue, duration);
				
				mDelta = (int) x0;
				if (index > mCurrentIndex)
					mDelta *= -1;
				
				if (xdelta < duration) {
					postDelayed(this, 1000/100);
				}
				else {
					// Zeroing the offset while adopting the target index gives the same positions,
					// so the last frame does not jump.
					mDelta = 0;
					mCurrentIndex = index;
					bAtAnimating = false;
					if (mAnimationListener != null)
						mAnimationListener.onAnimationFinished(MultiPagesLayout.this);
				}
				requestLayout();
			}
		});
		return true;
	}

}
