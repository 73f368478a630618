package com.valravia.education.ui.viewsupport.draglistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's drag-to-sort list: the served DragSortListView (com.mobeta.android.dslv) under the
 * name its layouts and callers use.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
