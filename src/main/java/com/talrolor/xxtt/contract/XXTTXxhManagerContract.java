/*
 * The view shows subscriber, article and read totals, stops loading and sets the empty-list
 * layout's visibility. The presenter pages the list by last article id and size, loads the detail,
 * supplies the list adapter and deletes an item by its position and article id.
 */
package com.talrolor.xxtt.contract;

import android.widget.ListAdapter;

import com.talrolor.xxtt.base.BaseView;

public interface XXTTXxhManagerContract {
    interface viewActivity extends BaseView<presenter> {
        public void setTopData(int subscribeNumber, int articleNumber, int readNumber);
        public void stopLoading();
        public void setNoArticleLayoutState(int visibility);
    }
    interface presenter {
        public void httpArticleManagerList(int lastArticleId,int size);
        public void httpArticleManagerDetail();
        public ListAdapter getAdapter();

        public void deleteXxhArticleItem(int itemPosition, int articleId);
    }
}
