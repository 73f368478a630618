/*
 * Tracks open rows in two ways: by adapter position in mOpenPositions, which survives view
 * recycling, and by live SwipeLayout in mShownLayouts, which is used to close rows on screen. bind
 * runs on each row bind: it hooks one PositionListener per layout, points that listener at the
 * current position and replays the stored state onto the layout. Swipes update the sets through
 * that listener. openItem and closeItem change positions and then ask the adapter to redraw, which
 * comes back through bind.
 */
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps track of which rows of an adapter are swiped open; in Single mode opening one row closes
 * the others.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    private final SwipeAdapterInterface mAdapter;
    private Attributes.Mode mMode = Attributes.Mode.Single;
    /**
     * Holds positions, not views: a recycled layout learns its state from this set in bind.
     */
    private final Set<Integer> mOpenPositions = new HashSet<Integer>();
    /**
     * Every layout bound so far. Only removeShownLayouts or setMode prunes it, so the closing
     * loops may also touch layouts that now show other rows.
     */
    private final Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        mAdapter = adapter;
    }

    /**
     * Attaches the row at position to this manager; call it from onBindViewHolder.
     */
    public void bind(View view, int position) {
        SwipeLayout layout = (SwipeLayout) view.findViewById(mAdapter.getSwipeLayoutResourceId(position));
        if (layout == null) {
            return;
        }
        // The listener is kept as a tag keyed by the swipe layout's resource id. A recycled layout
        // therefore reuses its listener instead of stacking a new one on each bind.
        PositionListener listener = (PositionListener) layout.getTag(mAdapter.getSwipeLayoutResourceId(position));
        if (listener == null) {
            listener = new PositionListener();
            layout.addSwipeListener(listener);
            layout.setTag(mAdapter.getSwipeLayoutResourceId(position), listener);
        }
        // Repointed on every bind because the same layout may now show a different row. The
        // listener's onOpen and onClose then record this position.
        listener.position = position;
        mShownLayouts.add(layout);
        // Replays the stored state onto the view. For example, if position 3 is in mOpenPositions,
        // the layout opens even when the view last showed a closed row.
        if (mOpenPositions.contains(position)) {
            layout.open();
        } else {
            layout.close();
        }
    }

    @Override
    public void openItem(int position) {
        if (mMode == Attributes.Mode.Single) {
            // In Single mode the new position replaces any other open one, and the redraw then
            // closes those other rows in bind.
            mOpenPositions.clear();
        }
        mOpenPositions.add(position);
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        mAdapter.notifyDatasetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : mShownLayouts) {
            if (s != layout) {
                s.close();
            }
        }
    }

    @Override
    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout s : mShownLayouts) {
            s.close();
        }
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<Integer>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return new ArrayList<SwipeLayout>(mShownLayouts);
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mMode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        // Both sets are dropped on a mode change. Rows that were open before it are no longer
        // tracked as open, and layouts are registered again only by later binds.
        mOpenPositions.clear();
        mShownLayouts.clear();
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Closes the other rows as soon as this one starts to open, so Single mode keeps at
            // most one row visibly open.
            if (mMode == Attributes.Mode.Single) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single) {
                mOpenPositions.clear();
            }
            mOpenPositions.add(position);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mOpenPositions.remove(position);
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
