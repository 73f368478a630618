/*
 * A Robolectric test of NavBarLayout's overflow menu. The listener builds a menu with two
 * list-type items, and clicking the more button shows them in a popup. Picking a row reports that
 * item's id through onOptionsItemSelected and closes the popup.
 */
package com.android.api.viewsupport.navbar;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListPopupWindow;

import com.android.api.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavBarLayoutTest {

    @Test
    public void overflowListsTheListItemsAndReportsThePickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavBarLayout bar = new NavBarLayout(activity);
        activity.setContentView(bar);
        final List<Integer> picked = new ArrayList<Integer>();
        bar.setNavBarMenuListener(new OnNavBarMenuListener() {
            @Override
            public NavBarMenu onCreateOptionsMenu() {
                NavBarMenu menu = new NavBarMenu();
                menu.addItem(1, 0, android.R.string.copy, NavBarMenuItem.TYPE_LIST_ITEM);
                menu.addItem(2, 0, android.R.string.cut, NavBarMenuItem.TYPE_LIST_ITEM);
                return menu;
            }

            @Override
            public void onPrepareOptionsMenu(NavBarMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(NavBarMenuItem item) {
                picked.add(item.getItemId());
                return true;
            }
        });
        // Runs whatever the bar has posted to the main looper before the more button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        bar.performClick(R.id.navbar_more_id);
        // The popup is read from Robolectric's record of the most recently shown ListPopupWindow.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(bar.isShowing());
        assertEquals(2, popup.getListView().getCount());
        // Rows hold the items' title strings in the order the items were added, so position 1 is
        // the cut item.
        assertEquals(activity.getString(android.R.string.cut), popup.getListView().getItemAtPosition(1));

        // Clicking row 1 must hand the item with id 2 to onOptionsItemSelected and hide the popup.
        popup.performItemClick(1);
        assertEquals("[2]", picked.toString());
        assertFalse(bar.isShowing());
    }
}
