/*
 * Shows a paged list of recent visitors loaded by a ListDataManager from the recent-visitor URL,
 * stored under the user database type. The manager's list backs the inner adapter. Pull-to-refresh
 * calls refresh and reaching the footer calls next, and the manager's listener rebinds the adapter
 * and toggles the footer from each event. A hint banner above the list is shown until closed, and
 * closing it is saved in the user settings. Tapping a row opens that visitor's home URL in a web
 * view and records an analytics event.
 */
package com.valravia.education.ui.activitys.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.RecentVisitorAdditionalModel;
import com.valravia.education.models.RecentVisitorModel;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.CircleImageView;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近访客
 */

public class RecentVistiorFragment extends BaseFragment implements BJIMManager.BJIMEventListener {
    private ImageView mClose;
    private EmptyLayout mEmptyLayout;
    private ListDataManager mListManager;
    private PagingListView mPagingListView;
    private ListView mListView;
    private RecentVisitorAdapter mAdapter;
    private RecentVisitorAdditionalModel model;
    private RelativeLayout mLayoutHint;
    private List<Integer> numberList = new ArrayList<>();
    private boolean canClick;


    /**
     * Plain factory with no argument bundle; the fragment takes all its data from the network.
     */
    public static RecentVistiorFragment newIstance() {
        RecentVistiorFragment fragment = new RecentVistiorFragment();
        return fragment;
    }

    /**
     * 创建view
     *
     * @param inflater
     * @param container
     */
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View view, Bundle savedInstanceState) {
        mPagingListView = (PagingListView) view.findViewById(R.id.recent_visitor_listView);
        mLayoutHint = (RelativeLayout) view.findViewById(R.id.rl_hint);
        mClose = (ImageView) view.findViewById(R.id.iv_close);
        mListView = mPagingListView.getListView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: the list manager must exist before initListView, because the adapter is
        // seeded from mListManager.getList().
        initTitle();
        initEmptyLayout();
        initListManager();
        initView();
        initListView();
        // An empty adapter gets a blocking loading dialog, while one that already has rows gets
        // the pull-to-refresh spinner, started after a 500 ms post on the list view.
        if (mAdapter.isEmpty()) {
            showLoadingDialog();
            refreshData();
        } else {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagingListView.setRefreshing(true);
                    refreshData();
                }
            }, 500);
        }
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayoutHint.setVisibility(View.GONE);
                // Persists the dismissal so initView keeps the banner hidden on later visits.
                AppContext.getInstance().userSetting.setRecentVistorsHint();
            }
        });
    }

    private void initTitle() {
        initNavigationbar(this);
        setBack();
        mNavigationBar.setCenterString("最近访客");
    }

    private void initView() {
        boolean recentVistorsHint = AppContext.getInstance().userSetting.getRecentVistorsHint();
        // The stored flag is true once the user has closed the banner, and then the banner stays
        // hidden.
        if (recentVistorsHint) {
            mLayoutHint.setVisibility(View.GONE);
        } else {
            mLayoutHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLeftButtonClick() {
        getActivity().onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recent_visit_list;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    private void refreshData() {
        mListManager.refresh();
    }

    private void loadData() {
        mListManager.next();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initEmptyLayout() {
        // The empty view belongs to the paging list, so it appears automatically when the adapter
        // has no rows; its button is made invisible so it only shows an icon and text.
        mEmptyLayout = mPagingListView.getEmptyView();
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_wenzai_empty_n);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.recent_visitor_empty);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
    }

    /**
     * 初始化listmanage
     */
    private void initListManager() {
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.GET_RECENT_VISITOR);
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        // The manager owns both the request parameters and the accumulated list; refresh and next
        // reuse the same params for each page.
        mListManager = new ListDataManager<>(params, RecentVisitorModel.class, CustomerDBUtil.DBType.TYPE_USER);
        mListManager.setListener(new IDataListener<RecentVisitorModel>() {
            @Override
            public void onEvent(int event, String errorMessage, ListDataManager<RecentVisitorModel> listManager, boolean haveNextRequestAction, int total, int count, HttpResponse response, Bundle keyValue) {
                // Callbacks can arrive after the fragment is detached, so nothing touches views or
                // the activity unless it is still added.
                if (isAdded()) {
                    dismissLoadingDialog();
                    // Every event, whatever its code, ends the refresh spinner and the loading
                    // dialog before the event-specific handling below.
                    if (mPagingListView.isRefreshing()) {
                        mPagingListView.setRefreshing(false);
                    }
                    dismissLoadingDialog();
                    switch (event) {
                        // Code 0 only hides the footer; codes 1 and 3 rebind the whole manager
                        // list and show the footer only when another page can be requested; code 2
                        // shows the error message as a toast.
                        case 0:
                            mPagingListView.hiddenFooterView();
                            break;
                        case 1:
                        case 3:
                            mAdapter.setData(listManager.getList());
                            mAdapter.notifyDataSetChanged();
                            if (haveNextRequestAction) {
                                mPagingListView.showFooterView();
                            } else {
                                mPagingListView.hiddenFooterView();
                            }
                            break;
                        case 2:
                            BJToast.makeToastAndShow(errorMessage);
                            break;
                        default:
                            break;
                    }
                }
            }

        });
    }

    private void initListView() {
        mAdapter = new RecentVisitorAdapter(getActivity());
        mAdapter.setData(mListManager.getList());
        mListView.setAdapter(mAdapter);
        mPagingListView.setDataListener(new PagingListView.DataListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoading() {
                loadData();
            }
        });
        // The footer starts hidden and is only shown after a response reports that another page
        // exists.
        mPagingListView.hiddenFooterView();
        // Fast scroll is enabled so long visitor lists can be dragged through quickly.
        mPagingListView.setFastScrollEnabled(true);
    }

    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        // Returning true from registerReceiver makes the base class register these two actions.
        intentFilter.addAction("ACTION_RECENT_VISITOR_ADDITIONAL");
        intentFilter.addAction("ACTION_RECENT_VISITOR_TOUCH");
    }

    @Override
    public void onReceive(String action, int messageType, Bundle bundle) {
    }

    public class RecentVisitorAdapter extends AbstractAdapter<RecentVisitorModel> {

        private CircleImageView visitorHead;
        private TextView visitorName, lastVisitorTime;
        private List<Integer> numberList = new ArrayList<>();

        public RecentVisitorAdapter(Context context) {
            super(context);
        }

        public void setNumberList(List<Integer> numberList) {
            this.numberList = numberList;
        }

        @Override
        public void initView(int position, View v, final RecentVisitorModel model) {
            // Views are looked up again on every bind, so the holder fields only ever point at the
            // row currently being bound.
            visitorHead = (CircleImageView) v.findViewById(R.id.visitor_head);
            visitorName = (TextView) v.findViewById(R.id.visitor_name);
            lastVisitorTime = (TextView) v.findViewById(R.id.last_visit_time);

            visitorHead.setPlaceholder(R.drawable.icon_head_home);
            // A placeholder is set first, so the head shows the default icon while the avatar
            // loads or when its URL is empty.
            visitorHead.setImageUrl(model.getAvatar(), 1);
            visitorName.setText(model.getDisplay_name());
            lastVisitorTime.setText(model.getVisit_at());
            // The shared click handler reads the model from the row's tag, not from the model
            // parameter.
            v.setTag(model);
            v.setOnClickListener(mOnItemClickListener);

        }

        /**
         * One listener instance is shared by every row; it relies on each row's tag being set in
         * initView before a click can happen.
         */
        private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentVisitorModel model = (RecentVisitorModel) v.getTag();
                // Opens the visitor's home page in the app's web view, then records the click
                // event for analytics.
                Intent intent = ActivityHelper.getWebViewIntent(getActivity(), model.getHome_url());
                startActivity(intent);
                CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.HOMEPAGE_CLICK_RECENT_VISITORS);
            }
        };


        @Override
        public int getLayoutId() {
            return R.layout.item_recent_visitors;
        }
    }

    @Override
    public void onEvent(BJIMEvent event) {
    }

    /**
     * Does nothing for a null or empty uid; otherwise it opens a chat with that uid using the
     * student role value.
     */
    public static void skipToChat(Activity act, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            ChatIMActivity.actionStart(act, uid, IMConstants.IMMessageUserRole.STUDENT.value(), null);
        }
    }


}
