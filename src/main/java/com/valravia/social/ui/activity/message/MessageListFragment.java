/*
 * Loads the user's messages page by page from the message-list URL through a ListDataManager and
 * shows them in a PagingListView. A pull-down calls refresh on the manager, and a scroll to the
 * end calls next. Each event the manager reports stops the spinner and closes the progress dialog.
 * On refresh or load-more it also copies the manager's list into the adapter, and it shows the
 * footer only while the manager has a next page. init uses the list view found in createView, so
 * that view must be set first. Tapping a row opens the message's thread when the message has a
 * positive thread id.
 */
package com.valravia.social.ui.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.ToastUtils;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.listdata.IDataListener;
import com.valravia.social.listdata.ListDataManager;
import com.valravia.social.manager.MessageManager;
import com.valravia.social.model.MessageModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.ui.activity.AbstractAdapter;
import com.valravia.social.ui.activity.BaseFragment;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.ui.viewsupport.paginglistview.PagingListView;

/**
 * The user's forum messages, newest first; opening one shows its thread. Opening the list marks
 * the messages read.
 */
public class MessageListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Passed to the ListDataManager as its list type name, next to the request and the model
     * class.
     */
    static final String LIST_TYPE = "MESSAGE_LIST";

    private PagingListView mPagingListView;
    private ListDataManager<MessageModel> mListDataManager;
    private MessageAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        mPagingListView = (PagingListView) view.findViewById(R.id.listView);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Posts to the message-list URL and parses each entry as a MessageModel.
        mListDataManager = new ListDataManager<MessageModel>(
                RequestParams.CreatePostRequestParams(UrlConstainer.REQUEST_MESSAGE_LIST_URL), LIST_TYPE, MessageModel.class);
        mListDataManager.setListener(new IDataListener<MessageModel>() {
            @Override
            public void onEvent(int eventType, String message, ListDataManager<MessageModel> mgr, boolean hasNext,
                                int currentPage, int total, HttpResponse response, Bundle params) {
                // Every event, a failure included, ends the pull-down spinner, which also clears
                // the list's pending page request so another scroll to the end can ask again.
                mPagingListView.setRefreshing(false);
                dismissProgressDialog();
                if (eventType == IDataListener.REQUEST_FAILED) {
                    ToastUtils.showLongToast(getActivity(), message);
                } else if (eventType == IDataListener.LOAD_MORE || eventType == IDataListener.REFRESH) {
                    // Other event types leave the adapter as it is, but the footer below is still
                    // updated.
                    mAdapter.setData(mgr.getList());
                }
                // Reads hasNext from the manager itself, not the callback argument; a shown footer
                // is what lets a scroll to the end call next.
                if (mgr.hasNext()) {
                    mPagingListView.showFooterView();
                } else {
                    mPagingListView.hiddenFooterView();
                }
            }
        });
        mAdapter = new MessageAdapter(getContext());
        // Starts with whatever list the manager already holds, before the first refresh answers.
        mAdapter.setData(mListDataManager.getList());
        mPagingListView.setEmptyViewTip(R.string.no_message);
        mPagingListView.getListView().setAdapter(mAdapter);
        mPagingListView.getListView().setOnItemClickListener(this);
        mPagingListView.setDataListener(new PagingListView.DataListener() {
            @Override
            public void onRefresh() {
                mListDataManager.refresh();
            }

            @Override
            public void onLoading() {
                mListDataManager.next();
            }
        });
        // The dialog stays up until the first event reaches onEvent.
        showProgressDialog();
        mListDataManager.refresh();
        // Asks MessageManager to mark the messages read as soon as the list opens, without waiting
        // for the load.
        MessageManager.getInstance().requestSetMessageState(MessageModel.TYPE_READ);
    }

    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.navbar_message_tip);
        navBarLayout.setHomeAsUp(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row has no data item, so the item may be null; rows without a positive thread
        // id open nothing.
        MessageModel model = (MessageModel) parent.getItemAtPosition(position);
        if (model != null && model.getThreadId() > 0) {
            // Only the id, title and group id are filled in; the thread detail intent gets no
            // other thread fields from here.
            ThreadModel thread = new ThreadModel();
            thread.setId(model.getThreadId());
            thread.setName(model.getThreadTitle());
            thread.setGroupId(model.getGroupId());
            startActivity(IntentCommonBuilder.getThreadDetailIntent(thread));
        }
    }

    class MessageAdapter extends AbstractAdapter<MessageModel> {

        MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId(int position) {
            return R.layout.layout_message_item;
        }

        /**
         * Shows the sender's avatar, name, time and thread title, and the comment text when there
         * is one, else the post text.
         */
        @Override
        public void initView(int position, View convertView, MessageModel item) {
            ((ResourceImageView) convertView.findViewById(R.id.layout_message_item_avatar_view)).setImageUrl(item.getAvatar());
            ((TextView) convertView.findViewById(R.id.layout_message_item_name_view)).setText(item.getUserName());
            ((TextView) convertView.findViewById(R.id.layout_message_item_time_view)).setText(item.getCreateTime());
            ((TextView) convertView.findViewById(R.id.layout_message_item_tip_view)).setText(item.getThreadTitle());
            ((TextView) convertView.findViewById(R.id.layout_message_item_post_view)).setText(
                    item.getCommentContent() != null ? item.getCommentContent() : item.getPostContent());
        }
    }
}
