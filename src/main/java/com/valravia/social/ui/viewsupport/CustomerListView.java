/*
 * Plain ListView subclass that adds nothing; its two constructors pass straight to ListView, the
 * second for use in layout XML.
 */
package com.valravia.social.ui.viewsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a {@link com.valravia.social.ui.viewsupport.paginglistview.PagingListView}.
 */
public class CustomerListView extends ListView {

    public CustomerListView(Context context) {
        super(context);
    }

    public CustomerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
