/*
 * Turns a Gallery into a pager of zoomable images. Each touch on the selected page's ZoomImageView
 * goes through a small mode machine (NONE, DRAG, ZOOM) that is set on down and pointer-down
 * events. In DRAG a zoomed image is panned, and the move is passed to the Gallery only when the
 * image sits at a horizontal bound, so paging happens only once the picture can move no further.
 * In ZOOM the two-finger distance scales the image, and flings go to the optional FlingListener
 * instead of the Gallery's own handling.
 */
package com.valravia.education.utils.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.valravia.education.R;

public class Container extends Gallery {
    public interface FlingListener{
        public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }
    /**
     * Receives every fling; when it is null, flings are simply swallowed.
     */
    public FlingListener mFlingListener;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mMode = NONE;
    private PointF mPtLastMove = new PointF();
    private float mOldDist;
    private float mOriRatio = 1.0f;
    private long mNextChangePositionTime;
    private boolean m_bEnableLeftScroll = true;
    public Container(Context context) {
        super(context);
    }

    public Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Container(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning true without calling super keeps the Gallery from flinging to another page by
     * itself.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(mFlingListener != null){
            mFlingListener.onFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }

    public void enableLeftScroll(boolean enable){
        m_bEnableLeftScroll = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean prev = true;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int count = event.getPointerCount();

        // Without a selected page or a drawable there is nothing to pan or zoom, so the Gallery
        // handles the event unchanged.
        ZoomImageView img = getImageView();
        if (img == null || img.getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (action){
        case MotionEvent.ACTION_DOWN:
            mPtLastMove.set(event.getX(), event.getY());
            mMode = DRAG;
            break;
        // Lifting any finger ends both drag and zoom, and a drag does not resume until the next
        // ACTION_DOWN.
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
            mMode = NONE;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // The current scale and finger distance become the baseline for the pinch; if the
            // fingers are 10 pixels apart or closer, the mode is left as it was.
            mOriRatio = img.getScale();
            mOldDist = spacing(event);

            if (mOldDist > 10f) {
                mMode = ZOOM;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mMode == DRAG) {
                // Positive when the finger moves left, negative when it moves right.
                float moveDistanceX = mPtLastMove.x - event.getX();

                if (img.getScale() > 1.0f) {
                    // Panning happens only before the deadline. The deadline starts at 0, so the
                    // first zoomed move only arms it; an event at or past it does not pan but
                    // pushes the deadline 500 ms ahead.
                    if (event.getEventTime() < mNextChangePositionTime) {
                        if (img.isNeedDrag()) {
                            img.panImage(moveDistanceX, mPtLastMove.y - event.getY());
                            mPtLastMove.set(event.getX(), event.getY());
                        } else {
                            img.panImage(moveDistanceX, 0);
                            mPtLastMove.set(event.getX(), mPtLastMove.y);
                        }
                    } else {
                        mNextChangePositionTime = event.getEventTime() + 500;
                    }
                }

                // only hand the move to the gallery when the image sits at a bound
                if((prev && img.isLeftBound() && moveDistanceX < 0&& m_bEnableLeftScroll) || img.isRightBound() && moveDistanceX > 0){
                    prev = super.onTouchEvent(event);
                }
                // prev is still true unless the Gallery got the event, so the event is consumed
                // either way and never reaches the final super call.
                return prev;
            } else if (mMode == ZOOM) {
                float newDist = spacing(event);
                if (newDist > 10f) {
                    // Example: fingers 100 px apart at scale 1.5 spread to 200 px, giving 200 /
                    // 100 * 1.5 = 3.0.
                    float scale = newDist / mOldDist * mOriRatio;
                    if (count == 2) {
                        // Scales below 1.0 are not applied, yet the event is still consumed.
                        if (scale >= 1.0f) {
                            img.zoomTo(scale);
                        }
                        return prev;
                    }
                }
            }
            break;
        default: break;
        }

        return super.onTouchEvent(event);
    }

    public ZoomImageView getImageView() {
        View view = getSelectedView();
        // The image is looked up by id inside the selected page, so each page layout needs a
        // ZoomImageView with that id.
        return view == null ? null : (ZoomImageView)view.findViewById(R.id.view150);
    }

    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
}
