/*
 * Swipe row driven by a ViewDragHelper. Touches on the surface are captured, its horizontal
 * position is clamped between closed (0) and open (minus the bottom view's measured width), and on
 * release it settles to one end while computeScroll animates the move. Every move, whether
 * dragged, settling, or from open and close, goes through dispatchSwipe, which compares the new
 * status with mLastStatus to fire start, update and end callbacks. onLayout places the surface
 * again from mLastStatus, so an open row stays open after a relayout.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose last child (the surface) slides left to uncover its first child (the bottom view)
 * at the right edge.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * LayDown: the bottom view stays in place under the surface. PullOut: it slides in with it.
     */
    public enum ShowMode {
        LayDown, PullOut
    }

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private ShowMode mShowMode = ShowMode.PullOut;
    /**
     * The status seen at the last move. It decides which callbacks fire next and where onLayout
     * puts the surface.
     */
    private Status mLastStatus = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the surface can be dragged; touches that start on the bottom view are not
                // captured.
                return child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // With a 120 px bottom view, left -150 clamps to -120 and 30 clamps to 0. With no
                // bottom view the range is 0 and the surface never moves.
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                layoutBottom(left);
                dispatchSwipe(left, top, dx);
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : mListeners) {
                    l.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                // Any leftward fling opens and any rightward fling closes. With no velocity, the
                // row opens past half: with 120 px, a left of -70 opens (70 > 60) and -50 closes.
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getDragDistance() / 2);
                mDragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, 0);
                invalidate();
            }
        });
    }

    public void setShowMode(ShowMode mode) {
        mShowMode = mode;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null || surface.getLeft() == 0) {
            return Status.Close;
        }
        return surface.getLeft() == -getDragDistance() ? Status.Open : Status.Middle;
    }

    public void open() {
        if (getBottomView() != null && getDragDistance() == 0) {
            // Not measured yet: record the state so the next layout places the surface open.
            mLastStatus = Status.Open;
            requestLayout();
            return;
        }
        // When the bottom view is measured, the surface jumps there without animation and fires
        // the same callbacks as a drag.
        moveSurface(-getDragDistance());
    }

    public void close() {
        moveSurface(0);
    }

    private void moveSurface(int left) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int dx = left - surface.getLeft();
        // A call that leaves the surface where it is fires no callbacks and changes no status.
        if (dx != 0) {
            surface.offsetLeftAndRight(dx);
            layoutBottom(left);
            dispatchSwipe(left, surface.getTop(), dx);
            invalidate();
        }
    }

    private void dispatchSwipe(int left, int top, int dx) {
        Status status = getOpenStatus();
        // onStartOpen fires once on leaving Close and onStartClose once on leaving Open. onUpdate
        // fires on every move. onOpen or onClose fires only on reaching an end different from the
        // last status; positions in between only update.
        if (mLastStatus == Status.Close && status != Status.Close) {
            for (SwipeListener l : mListeners) {
                l.onStartOpen(this);
            }
        } else if (mLastStatus == Status.Open && status != Status.Open) {
            for (SwipeListener l : mListeners) {
                l.onStartClose(this);
            }
        }
        for (SwipeListener l : mListeners) {
            l.onUpdate(this, left, top);
        }
        if (status != mLastStatus && status != Status.Middle) {
            for (SwipeListener l : mListeners) {
                if (status == Status.Open) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
        mLastStatus = status;
    }

    private void layoutBottom(int surfaceLeft) {
        View bottom = getBottomView();
        if (bottom == null) {
            return;
        }
        int width = getMeasuredWidth();
        // PullOut ties the bottom view's left edge to the surface's right edge: with width 400 and
        // the surface at -120, it sits at 280 and fills the uncovered strip. LayDown keeps it at
        // 400 - 120 = 280 whatever the surface does.
        int left = mShowMode == ShowMode.PullOut ? width + surfaceLeft : width - bottom.getMeasuredWidth();
        bottom.layout(left, 0, left + bottom.getMeasuredWidth(), bottom.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first; the surface is then moved to the offset for
        // mLastStatus, and the bottom view follows it.
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null) {
            int offset = mLastStatus == Status.Open ? -getDragDistance() : 0;
            surface.layout(offset, surface.getTop(), offset + surface.getMeasuredWidth(), surface.getBottom());
            layoutBottom(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled layout never intercepts, so its children get every touch.
        return isEnabled() && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout, even where no child
        // handles it.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settling surface one step and schedules the next frame until it
        // rests.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
