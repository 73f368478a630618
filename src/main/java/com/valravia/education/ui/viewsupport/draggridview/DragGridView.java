/*
 * Drag state lives in mDragPosition. The long-click listener sets it in DRAG_MODE, and
 * onTouchEvent then consumes every event, reporting each move into a new cell. endDrag clears it
 * on lift, on cancel or on leaving DRAG_MODE.
 */
package com.valravia.education.ui.viewsupport.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid that, in DRAG_MODE, lets a long-pressed item be dragged to another cell. Each time the
 * finger enters another cell the listener is told to move the item from its cell to that one, and
 * the drag goes on from there. It measures to the full height of its rows, for use inside a
 * scrolling parent.
 */
public class DragGridView extends GridView {

    public static final int NON_DRAG_MODE = 0;
    public static final int DRAG_MODE = 1;

    public interface OnChanageListener {
        void onChange(int from, int to);
    }

    private int mMode = NON_DRAG_MODE;
    private OnChanageListener mListener;
    /**
     * INVALID_POSITION means no drag is in progress; otherwise this is the cell the dragged item
     * now occupies.
     */
    private int mDragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mMode != DRAG_MODE) {
                    return false;
                }
                mDragPosition = position;
                // Keeps a scrolling parent from taking over the gesture while the item is dragged.
                if (DragGridView.this.getParent() != null) {
                    DragGridView.this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The dragged cell is dimmed to half opacity; endDrag restores every visible
                // child.
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    public void setMode(int mode) {
        mMode = mode;
        if (mode != DRAG_MODE) {
            endDrag();
        }
    }

    public void setOnChangeListener(OnChanageListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a drag the grid handles touches itself, including the long press that starts
        // one.
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Points between cells and the cell already held are ignored, so the listener is
                // called once per cell entered: dragging from 2 across 3 to 4 reports (2, 3), then
                // (3, 4).
                if (position != INVALID_POSITION && position != mDragPosition) {
                    if (mListener != null) {
                        mListener.onChange(mDragPosition, position);
                    }
                    mDragPosition = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        mDragPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large lets the grid lay out every row; the shift keeps the size
        // clear of the bits MeasureSpec uses for its mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
