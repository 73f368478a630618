/*
 * Checks that TabPageIndicator builds one tab per pager page, titled from getPageTitle, and keeps
 * the selected tab in step with the pager. Clicking a tab turns the pager, and the indicator
 * passes the change on to the listener it was given.
 */
package com.valravia.education.views.indicator;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabPageIndicatorTest {

    @Test
    public void tabsFollowPagesAndClicksTurnThePager() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A minimal adapter of three blank pages titled page0 to page2; instantiateItem adds each
        // page to the container and returns the page as its own key, which isViewFromObject
        // matches by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "page" + position;
            }
        });
        TabPageIndicator indicator = new TabPageIndicator(activity);
        final int[] selected = {-1};
        indicator.setViewPager(pager);
        // The indicator forwards page selections to this listener, which records the last selected
        // position.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
            }
        });

        assertEquals(3, indicator.getChildCount());
        assertEquals("page1", ((TextView) indicator.getChildAt(1)).getText().toString());
        // The pager starts at item 0, so the first tab begins selected.
        assertTrue(indicator.getChildAt(0).isSelected());

        indicator.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selected[0]);
        assertTrue(indicator.getChildAt(2).isSelected());
        // Selection is exclusive: marking tab 2 cleared tab 0.
        assertFalse(indicator.getChildAt(0).isSelected());
    }
}
