package com.valravia.education.ui.viewsupport;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * SwipeRefreshLayout whose scrolling view may sit deeper than its direct child: the pull starts
 * only when the view given to setRefreshView is at its top.
 */
public class CustomerSwipeRefreshLayout extends SwipeRefreshLayout {

    private View mRefreshView;

    public CustomerSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshView(View refreshView) {
        mRefreshView = refreshView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mRefreshView != null) {
            return ViewCompat.canScrollVertically(mRefreshView, -1);
        }
        return super.canChildScrollUp();
    }
}
