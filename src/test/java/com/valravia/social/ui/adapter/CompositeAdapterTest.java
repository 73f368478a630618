/*
 * Checks how the partitioned adapter lays out rows: each partition's header (if it has one) comes
 * first, followed by its items. An empty partition's header shows only when the first flag passed
 * to addPartition is true. Header rows return a null item and are disabled. Items appended to a
 * partition appear after invalidate() is called.
 */
package com.valravia.social.ui.adapter;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CompositeAdapterTest {

    /**
     * JUnit builds a new test instance per test, so each test starts with an empty adapter.
     * Headers read "header <partition>" and item rows show their string.
     */
    private final CompositeAdapter<String> adapter = new CompositeAdapter<String>(RuntimeEnvironment.getApplication()) {
        @Override
        protected View newHeaderView(Context context, int partition, List<String> data, ViewGroup parent) {
            return new TextView(context);
        }

        @Override
        protected void bindHeaderView(View view, int partition, List<String> data) {
            ((TextView) view).setText("header " + partition);
        }

        @Override
        protected View newView(Context context, int partition, List<String> data, int position, ViewGroup parent) {
            return new TextView(context);
        }

        @Override
        protected void bindView(View view, int partition, List<String> data, int position) {
            ((TextView) view).setText(data.get(position));
        }
    };

    @Test
    public void rowsAreHeadersThenItemsAndEmptyPartitionsShowNoHeader() {
        adapter.addPartition(false, true, Arrays.asList("good 1"));
        adapter.addPartition(false, true, new ArrayList<String>());
        // Partition 0 gives its header plus "good 1", which is 2 rows. Partition 1 is empty and
        // its first flag is false, so it adds nothing.
        assertEquals(2, adapter.getCount());
        assertNull(adapter.getItem(0));
        assertFalse(adapter.isEnabled(0));
        assertEquals("good 1", adapter.getItem(1));

        // Partition 1 is the last one, so both calls append to it, giving it 3 items.
        adapter.appendPartitionItems(1, Arrays.asList("all 1", "all 2"));
        adapter.appendPartitionItem(adapter.getPartitionCount() - 1, "all 3");
        // invalidate() is called before the counts are read again after the appends.
        adapter.invalidate();
        // The six rows are header 0, good 1, header 1, all 1, all 2 and all 3. That puts header 1
        // at row 2 and all 3 at row 5.
        assertEquals(6, adapter.getCount());
        assertEquals("header 1", ((TextView) adapter.getView(2, null, null)).getText().toString());
        assertEquals("all 3", ((TextView) adapter.getView(5, null, null)).getText().toString());
        assertTrue(adapter.isEnabled(5));
    }

    @Test
    public void anEmptyPartitionMayKeepItsHeader() {
        adapter.addPartition(true, true, null);
        adapter.addPartition(false, false, Arrays.asList("a"));
        // The empty first partition keeps its header row. The second partition has no header, so
        // "a" sits at row 1.
        assertEquals(2, adapter.getCount());
        assertEquals("a", adapter.getItem(1));
        // Data passed as null is held as an empty list.
        assertEquals(0, adapter.getPartition(0).getList().size());
    }
}
