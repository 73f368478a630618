/*
 * Shows one child at a time as a page in an endless ring, so moving past the last page wraps to
 * the first. Drags and the scrollToPage animation both change mXDelta, a horizontal offset.
 * onLayout then places every child left to right in ring order, starting from the page that the
 * offset reveals. When an animated turn ends, the offset returns to 0, mCurrentIndex moves one
 * step and the listener is told.
 */
package com.valravia.education.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import util.misc.Cubic;
import util.misc.Easing;

/**
 * A layout that arranges its children in a circle.
 */
public class MultiPageCycleLayout extends FrameLayout {

	// components maintains externally

	private int mCurrentIndex = 0;

	public interface OnPageTurningListener {
		public abstract boolean onPageWillScrollToNext(MultiPageCycleLayout view);
		public abstract boolean onPageWillScrollToPre(MultiPageCycleLayout view);

		public abstract void onPageTurnFinished(MultiPageCycleLayout view);
	}

	private OnPageTurningListener mListener;

	private GestureListener mGestureListener;
	private GestureDetector mGestureDector;

	/**
	 * Set from the start of a scrollToPage animation until its last frame. While it is set,
	 * further scrollToPage calls return false.
	 */
	private boolean bAtAnimating = false;
	/**
	 * Pixel shift of the pages from their resting place. A positive value reveals the previous
	 * page and a negative value reveals the next.
	 */
	private int mXDelta = 0;
	private long t_start_time = 0;
	private float t_start_x = 0.f;

	private boolean m_should_drag = false;
	private boolean m_scroll_next = false;
	private boolean m_scroll_pre = false;

	public MultiPageCycleLayout(Context context) {
		super(context);

		initialize();
	}

	public MultiPageCycleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize();
	}

	public MultiPageCycleLayout(Context context, AttributeSet attri) {
		this(context, attri, 0);
	}

	private void initialize() {
		// init gesture
		mGestureListener = new GestureListener();
		mGestureDector = new GestureDetector(this.getContext(), mGestureListener);
	}

	public void setOnPageTurningListener(OnPageTurningListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDector.onTouchEvent(event);
		return true;
	}

	private int lastIndex(int index) {
		// Steps backwards around the ring, so 0 wraps to the last child: with 3 children, 0 gives
		// (3 - 1) % 3 = 2. Both helpers divide by the child count, so they need at least one
		// child.
		return ((0 == index ? getChildCount() : index) - 1) % getChildCount();
	}
	private int nextIndex(int index) {
		return (index + 1) % getChildCount();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		int childLeft = getPaddingLeft() + mXDelta;
		int index_arr = mCurrentIndex;
		if (mXDelta > 0) {
			// last page
			index_arr = lastIndex(mCurrentIndex);
			// The previous page starts one full width left of the offset. With width 1000 and
			// mXDelta 200 it spans -800 to 200, and the current page follows at 200.
			childLeft -= getMeasuredWidth();
		}
		// Places each child once, walking the ring from index_arr. With 3 children, current page 0
		// and a positive offset, the order is 2, 0, 1.
		for (int i = 0; i < count; i = i+1) {
			final View child = getChildAt(index_arr);
			child.layout(
					childLeft,
					getPaddingTop(),
					childLeft + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
			index_arr = nextIndex(index_arr);
		}
	}

	/**
	 * -1 表示前翻，1表示后翻
	 *
	 * @param mode
	 * @return false 表示上一次翻页动画尚未完成
	 */
	public boolean scrollToPage(final int mode) {
		// Mode 1 turns to the next page and -1 to the previous one. Mode 0, or a single page, does
		// nothing but still returns true.
		if (mode < -1 || mode > 1)
			throw new IllegalArgumentException();

		if (0 == mode || getChildCount() <= 1)
			return true;
		if (bAtAnimating)
			return false;

		final long startTime = System.currentTimeMillis();
		final int duration = 800;
		final Easing mEasing = new Cubic();

		bAtAnimating = true;
		post(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				double xdelta = now - startTime;
				int _mWidth = getWidth();
				// Cubic easing turns the time elapsed within the 800 ms duration into an offset
				// between 0 and the view width.
				float x0 = (float) mEasing.easeOut(xdelta, 0, _mWidth, duration);

				mXDelta = (int) x0;
				// Mode 1 gives a negative offset, so the next page slides in from the right. Mode
				// -1 gives a positive offset that reveals the previous page.
				mXDelta *= (mode * -1);

				if (xdelta < duration) {
					postDelayed(this, 1000 / 100);
				}
				else {
					// On the last frame the offset goes back to 0 as the index moves, so the page
					// now showing stays where it is after layout.
					mXDelta = 0;
					if (mode > 0) {
						mCurrentIndex = nextIndex(mCurrentIndex);

					} else if (mode < 0) {
						mCurrentIndex = lastIndex(mCurrentIndex);

					}
					bAtAnimating = false;
					if (mListener != null)
						mListener.onPageTurnFinished(MultiPageCycleLayout.this);
				}
				requestLayout();
			}
		});

		return true;
	}

	public boolean isAnimating() {
		return this.bAtAnimating;
	}

	public int getCurrentIndex() { return mCurrentIndex; }
	public View currentView() {
		return getChildAt(mCurrentIndex);
	}
	public View lastView() {
		return getChildAt(lastIndex(mCurrentIndex));
	}
	public View nextView() {
		return getChildAt(nextIndex(mCurrentIndex));
	}

	public boolean onScroll(final MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (null != e1 && null != e2) {
			if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1) { // multi-touch event
				return false;
			}
			else {
				// GestureDetector reports distanceX as the previous x minus the current x, so
				// subtracting it moves the pages with the finger.
				mXDelta -= distanceX;
				requestLayout();

				return true;
			}
		}
		else
			return false;
	}

	/**
	 * Claims single-pointer flings but changes neither the offset nor the index.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (null != e1 && null != e2) {
			if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1) // multi-touch event
				return false;
			else
				return true;
		}
		else
			return false;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return MultiPageCycleLayout.this.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return MultiPageCycleLayout.this.onFling(e1, e2, velocityX, velocityY);
		}
	};
}
