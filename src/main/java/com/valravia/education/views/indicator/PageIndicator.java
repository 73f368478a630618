/*
 * A ViewPager page-change listener that can also be bound to a pager, optionally at a start
 * position. It can move its selection, take another page-change listener, and refresh on data
 * changes.
 */
package com.valravia.education.views.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();

}
