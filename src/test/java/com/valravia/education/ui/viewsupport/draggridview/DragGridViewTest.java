/*
 * Checks that DragGridView reports a move from a long-pressed cell to the cell the finger is
 * lifted over, but only once DRAG_MODE is set. A three-column grid of three items is laid out at
 * 300 by 100 pixels, so all cells sit in one row. The drag is simulated by calling the grid's own
 * item-long-click listener and then feeding touch events to onTouchEvent.
 */
package com.valravia.education.ui.viewsupport.draggridview;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragGridViewTest {

    /**
     * The change listener appends from>to to the given list, which is how each test sees the
     * moves.
     */
    private static DragGridView grid(final List<String> moves) {
        DragGridView grid = new DragGridView(RuntimeEnvironment.getApplication());
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        grid.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                moves.add(from + ">" + to);
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 100);
        return grid;
    }

    /** Long press on the first cell, then the finger goes over the third and is lifted. */
    private static void drag(DragGridView grid) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        long now = SystemClock.uptimeMillis();
        View third = grid.getChildAt(2);
        // The centre of the third cell, for example x = 200 + 50 = 250 if the three cells split
        // the 300 pixels evenly.
        float x = third.getLeft() + third.getWidth() / 2f;
        float y = third.getTop() + third.getHeight() / 2f;
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void draggingMovesTheItemOnlyInDragMode() {
        List<String> moves = new ArrayList<String>();
        DragGridView grid = grid(moves);
        drag(grid);
        // Outside DRAG_MODE the same gesture yields no onChange call.
        assertEquals(0, moves.size());

        grid.setMode(DragGridView.DRAG_MODE);
        drag(grid);
        assertEquals("[0>2]", moves.toString());
    }
}
