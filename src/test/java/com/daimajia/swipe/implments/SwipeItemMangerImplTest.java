/*
 * Tests SwipeItemMangerImpl in single mode with two real SwipeLayout rows. The manager is built on
 * an adapter whose layout id matches the id each row is given. Binding a row at a position lets
 * the manager track and change its open state. Rows are measured and laid out first so that
 * opening has real widths to slide across.
 */
package com.daimajia.swipe.implments;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.util.Attributes;
import com.valravia.social.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeItemMangerImplTest {

    /**
     * Returns the same id that row() sets on every layout.
     */
    private final SwipeItemMangerImpl manager = new SwipeItemMangerImpl(new SwipeAdapterInterface() {
        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.listView;
        }

        @Override
        public void notifyDatasetChanged() {
        }
    });

    /**
     * A row as the reply and black-list screens build it: actions underneath, content on top.
     */
    private static SwipeLayout row(Context context) {
        SwipeLayout layout = new SwipeLayout(context);
        layout.setId(R.id.listView);
        // The first child is the 100-wide view underneath and the second is the 300-wide surface
        // on top; the first width sets the open offset checked below.
        layout.addView(new View(context), new SwipeLayout.LayoutParams(100, 50));
        layout.addView(new View(context), new SwipeLayout.LayoutParams(300, 50));
        layout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Exact measure and layout give the children real sizes; without them, open would have no
        // width to move the surface by.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 50);
        return layout;
    }

    @Test
    public void inSingleModeOpeningARowClosesTheOpenOne() {
        Context context = RuntimeEnvironment.getApplication();
        SwipeLayout first = row(context);
        SwipeLayout second = row(context);
        manager.setMode(Attributes.Mode.Single);
        manager.bind(first, 0);
        manager.bind(second, 1);

        first.open();
        // Opening slides the surface left by the 100-pixel width of the view underneath, so its
        // left edge is at -100.
        assertEquals(-100, first.getSurfaceView().getLeft());
        assertTrue(manager.isOpen(0));

        // In single mode, opening row 1 closes row 0, and isOpen follows for both positions.
        second.open();
        assertEquals(SwipeLayout.Status.Close, first.getOpenStatus());
        assertFalse(manager.isOpen(0));
        assertTrue(manager.isOpen(1));

        // closeAllItems closes row 1 on screen and in isOpen alike.
        manager.closeAllItems();
        assertEquals(SwipeLayout.Status.Close, second.getOpenStatus());
        assertFalse(manager.isOpen(1));
    }
}
