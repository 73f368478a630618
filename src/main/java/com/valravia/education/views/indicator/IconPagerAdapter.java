/*
 * Supplies a page count and a tab view for each position index.
 */
package com.valravia.education.views.indicator;

import android.view.View;

public interface IconPagerAdapter {

    int getCount();

    View getTabView(int position);
}
