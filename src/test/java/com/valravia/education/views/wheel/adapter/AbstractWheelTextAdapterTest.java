/*
 * Checks AbstractWheelTextAdapter through a minimal subclass with two items labelled item0 and
 * item1. The label is written into the child view named by setItemTextResource, and an index past
 * the count yields null. notifyDataInvalidatedEvent reaches registered DataSetObservers.
 */
package com.valravia.education.views.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbstractWheelTextAdapterTest {

    /**
     * Supplies only the text and a count of 2, so the valid indices are 0 and 1;
     * notifyDataInvalidatedEvent is overridden only to call the base.
     */
    private static class Adapter extends AbstractWheelTextAdapter {
        Adapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "item" + index;
        }

        @Override
        public int getItemsCount() {
            return 2;
        }

        @Override
        protected void notifyDataInvalidatedEvent() {
            super.notifyDataInvalidatedEvent();
        }
    }

    @Test
    public void textGoesToTheViewNamedBySetItemTextResource() {
        Context context = RuntimeEnvironment.getApplication();
        Adapter adapter = new Adapter(context);
        LinearLayout item = new LinearLayout(context);
        TextView left = new TextView(context);
        left.setId(1);
        TextView right = new TextView(context);
        right.setId(2);
        item.addView(left);
        item.addView(right);

        // Id 2 names the right-hand TextView, so the left one, id 1, must stay empty.
        adapter.setItemTextResource(2);
        adapter.getItem(1, item, new FrameLayout(context));
        assertEquals("item1", right.getText().toString());
        assertEquals("", left.getText().toString());
        // Index 2 equals the count of 2 and so lies past the last item.
        assertNull(adapter.getItem(2, item, null));
    }

    @Test
    public void invalidatedEventReachesObservers() {
        Adapter adapter = new Adapter(RuntimeEnvironment.getApplication());
        final int[] invalidated = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                invalidated[0]++;
            }
        });
        adapter.notifyDataInvalidatedEvent();
        // One notification reaches the observer exactly once.
        assertEquals(1, invalidated[0]);
    }
}
