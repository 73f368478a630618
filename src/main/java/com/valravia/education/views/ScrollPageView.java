/*
 * A vertical pager that stacks its children top to bottom and shifts the whole stack by a single
 * offset. Drags move that offset directly, and fast flings animate it to the previous or next
 * page. Measuring fixes how far the offset may go, and layout clamps it and applies it. Touch
 * events reach onScroll and onFling through a gesture detector.
 */
package com.valravia.education.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import util.misc.Cubic;

public class ScrollPageView extends FrameLayout {

	private GestureDetector mGestureDetector;
	private GestureListener mGestureListener;

	/**
	 * Vertical shift of the stack in pixels. onLayout keeps it between mMaxOffset and 0.
	 */
	private int offset_y = 0;

	private int mMaxOffset = 0;
	private Cubic mEasing = new Cubic();

	public ScrollPageView(Context context) {
		super(context);
		initialize();
	}

	public ScrollPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public ScrollPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initialize() {
		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(this.getContext(),
				mGestureListener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		// Negative sum of every child's height except the last, so scrolling stops when the last
		// child's top meets the view's top. For example, three 800 px children give -1600.
		mMaxOffset = 0;
		for (int i = 0; i < count - 1; i++) {
			mMaxOffset += getChildAt(i).getMeasuredHeight();
		}
		mMaxOffset *= -1;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// The clamped value is stored back, so a drag past either end does not build up beyond the
		// edge.
		offset_y = Math.max(mMaxOffset, Math.min(offset_y, 0));

		int childTop = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.layout(0, offset_y + childTop, child.getMeasuredWidth(), offset_y
					+ childTop + child.getMeasuredHeight());
			childTop += child.getMeasuredHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		default:
			break;
		}
		// Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
		return true;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (e1 == null || e2 == null)
			return false;
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
			return false;

		// The detector's distanceY is positive when the finger moves up, which lowers the offset
		// and pulls later children into view.
		offset_y = (int) (offset_y - distanceY);
		requestLayout();
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 == null || e2 == null)
			return false;
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
			return false;
		float disY = e2.getY() - e1.getY();
		// Only flings faster than 800 px/s change page, and an upward fling (negative velocity)
		// moves forward.
		if (Math.abs(velocityY) > 800) {
			if (velocityY < 0) {
				scrollToNext(true);
			} else {
				scrollToNext(false);
			}
		}
		return true;
	}

	private int currentPage() {
		int childBottom = 0;
		int count = getChildCount();
		// Example: with 800 px children and an offset of -900, originY is 900. Child 0 ends at 800
		// and child 1 at 1600, so page 1 is returned.
		int originY = Math.max(mMaxOffset, Math.min(offset_y, 0));
		originY = Math.abs(originY);

		for (int i = 0; i < count; i++) {
			childBottom += getChildAt(i).getMeasuredHeight();
			if (originY < childBottom)
				return i;
		}
		return 0;
	}

	private void scrollToNext(boolean down) {
		int originY = Math.max(mMaxOffset, Math.min(offset_y, 0));
		int current = currentPage();
		int newY = 0;
		if (down) {
			if (current < getChildCount() - 1) {
				// Page positions are computed as the page index times this view's height, which
				// matches the stack only when each child is exactly that tall.
				newY = (current + 1) * getMeasuredHeight();
			} else {
				newY = Math.abs(mMaxOffset);
			}
		} else {
			if (current > 0) {
				newY = (current - 1) * getMeasuredHeight();
			}
		}
		final int targetY = newY * -1;
		if (targetY - originY == 0)
			return;
		final long startTime = System.currentTimeMillis();

		// animate the offset towards the target over 500 ms
		this.post(new Runnable() {

			@Override
			public void run() {
				long now = System.currentTimeMillis();
				// Elapsed time is capped at 500 ms, and frames are posted every 10 ms until that
				// cap is reached, so the last frame uses the full duration.
				double currentMs = Math.min(500, now - startTime);
				int dy = (int) mEasing.easeOut(currentMs, 0, targetY - originY,
						500);
				offset_y = originY + dy;
				requestLayout();
				if (currentMs < 500) {
					ScrollPageView.this.postDelayed(this, 10);
				}
			}
		});
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return ScrollPageView.this.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return ScrollPageView.this.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
