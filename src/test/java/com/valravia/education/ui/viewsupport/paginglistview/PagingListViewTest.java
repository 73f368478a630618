/*
 * Checks when PagingListView asks its DataListener for more data: showing the footer arms one
 * load, and an onScroll reaching the end fires it. Hiding the footer or disabling loading stops
 * further loads. Each test builds a fresh view over three rows and counts the listener's calls.
 */
package com.valravia.education.ui.viewsupport.paginglistview;

import android.app.Application;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagingListViewTest {

    private PagingListView mView;
    /**
     * Counters bumped by the listener set in setUp; JUnit makes a new instance per test, so each
     * starts at zero.
     */
    private final int[] mRefreshes = {0};
    private final int[] mLoads = {0};

    @Before
    public void setUp() {
        mView = new PagingListView(RuntimeEnvironment.getApplication());
        mView.getListView().setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        mView.setDataListener(new PagingListView.DataListener() {
            @Override
            public void onRefresh() {
                mRefreshes[0]++;
            }

            @Override
            public void onLoading() {
                mLoads[0]++;
            }
        });
    }

    private void scrollToEnd() {
        // Three rows and the footer, all in view.
        mView.onScroll(mView.getListView(), 0, 4, 4);
    }

    @Test
    public void loadsTheNextPageOnceWhenTheEndIsReachedWhileThereIsOne() {
        mView.showFooterView();
        scrollToEnd();
        // A second end-reaching scroll while the first load is pending does not load again; only
        // the next showFooterView re-arms it.
        scrollToEnd();
        assertEquals(1, mLoads[0]);

        // The page came in and there is another one.
        mView.showFooterView();
        scrollToEnd();
        assertEquals(2, mLoads[0]);

        // The last page came in.
        mView.hiddenFooterView();
        scrollToEnd();
        assertEquals(2, mLoads[0]);
    }

    @Test
    public void loadsNothingWhileLoadingIsDisabledOrNotAtTheEnd() {
        mView.showFooterView();
        // First visible 0 plus 2 visible is less than the total of 4, so the end is not yet in
        // view.
        mView.onScroll(mView.getListView(), 0, 2, 4);
        mView.setLoadingEnable(false);
        scrollToEnd();
        assertEquals(0, mLoads[0]);
    }

    @Test
    public void pullingDownRefreshes() {
        mView.onRefresh();
        assertEquals(1, mRefreshes[0]);
        assertEquals(0, mLoads[0]);
    }
}
