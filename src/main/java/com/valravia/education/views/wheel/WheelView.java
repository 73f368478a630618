/*
 * Shows five adapter items stacked vertically, with the current item in the middle slot on a
 * tinted band. setCurrentItem, resetCurrentItem and the adapter's data observer all end in
 * rebuild(), which fills the five slots and reuses existing child views where it can. Vertical
 * drags are turned into whole-item steps for setCurrentItem. Only setCurrentItem tells the
 * changing listeners.
 */
package com.valravia.education.views.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.valravia.education.views.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows the items around the current one, the current one in the middle on
 * a highlighted band; dragging up or down moves the current item one step per item height, and
 * each change goes to the changing listeners.
 */
public class WheelView extends LinearLayout {

    /**
     * Odd, so that integer half (2) leaves exactly one middle slot.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter mAdapter;
    private int mCurrentItem;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private float mLastY;
    /**
     * Measured on each ACTION_DOWN from the first child and used to turn drag distance into item
     * steps.
     */
    private int mItemHeight;

    /**
     * onChanged keeps the built views for reuse; onInvalidated drops them so every slot is created
     * again.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            // Unregisters from the old adapter so its later changes no longer rebuild this wheel.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        invalidateWheel(true);
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Makes index the current item (clamped to the items there are) and tells the listeners. */
    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamps to the valid range: with 10 items, index 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            rebuild();
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
        } else {
            // Rebuilds even when the index is unchanged, so the slots pick up new adapter data,
            // but the listeners are not called.
            rebuild();
        }
    }

    /** Goes back to the first item, without telling the listeners. */
    public void resetCurrentItem() {
        mCurrentItem = 0;
        rebuild();
    }

    /** Shows the adapter's items again; reset drops the views built before. */
    public void invalidateWheel(boolean reset) {
        if (reset) {
            removeAllViews();
        }
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        // Pulls the current item back when the list has shrunk: 3 items with current 5 gives 2,
        // and 0 items gives 0.
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        rebuild();
    }

    private void rebuild() {
        if (mAdapter == null) {
            removeAllViews();
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // Slot i shows item current-2+i, so current 0 asks for -2 and -1 in the top two slots.
            int index = mCurrentItem - half + i;
            View item = mAdapter.getItem(index, old, this);
            // Indices outside the list come back null from AbstractWheelTextAdapter; those slots
            // get the adapter's empty item, or a bare View as the last resort.
            if (item == null) {
                item = mAdapter.getEmptyItem(old, this);
            }
            if (item == null) {
                item = new View(getContext());
            }
            item.setBackgroundColor(i == half ? Color.parseColor("#FFE8F0FE") : Color.TRANSPARENT);
            // The view is replaced only when the adapter returned a different view from the one it
            // was given, so reused views stay in place.
            if (item != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                addView(item, i, params);
            }
        }
        // Removes children left over from earlier layouts so exactly five slots remain.
        while (getChildCount() > VISIBLE_ITEMS) {
            removeViewAt(getChildCount() - 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Kept at least 1 so the division in ACTION_MOVE cannot divide by zero.
                mItemHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up gives positive steps, which means later items. With height 40, lastY
                // 100 and y 15, 85/40 truncates to 2 steps.
                int steps = (int) ((mLastY - event.getY()) / mItemHeight);
                if (steps != 0) {
                    // Moves the reference point only by the distance used, so in the example above
                    // lastY becomes 20 and the 5px remainder counts toward the next step.
                    mLastY -= steps * mItemHeight;
                    setCurrentItem(mCurrentItem + steps);
                }
                return true;
            default:
                return true;
        }
    }
}
