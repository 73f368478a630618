/*
 * Shows a paged list of groups under a swipeable banner header, fed by a ListDataManager that
 * requests the group-list URL. The init step builds the pieces in a fixed order, and the
 * PagingListView's pull-to-refresh and load-more callbacks are forwarded to the manager. The
 * manager's listener then pushes results into the adapter; on a refresh it also replaces the
 * banner images with the response's banner list and caches them in app settings. Join/quit notices
 * update the matching item's join flag in a tracked AsyncTask, and banner auto-turning runs only
 * while more than one image is shown.
 */
package com.valravia.social.ui.activity.group;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.utils.Logger;
import com.valravia.common.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.navigation.NavBarLayout;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.common.UrlConstainer;
import com.valravia.social.listdata.IDataListener;
import com.valravia.social.listdata.ListDataManager;
import com.valravia.social.model.BannerModel;
import com.valravia.social.model.GroupModel;
import com.valravia.social.ui.activity.AbstractAdapter;
import com.valravia.social.ui.activity.BaseFragment;
import com.valravia.social.ui.viewsupport.CustomerBannerView;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.social.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends BaseFragment {
    
    private PagingListView mPagingListView;
    
    private ListView mListView;
    
    private GroupListAdapter mAdapter;
    
    private ListDataManager<GroupModel> mListDataManager;
    
    private CustomerBannerView mCustomerBanner;
    
    /**
     * Join/quit tasks that have not finished: each is added before execute, removes itself in
     * onPostExecute, and any left over are cancelled in onDestroy.
     */
    private List<AsyncTask> mTaskList = new ArrayList<AsyncTask>();
    
    public static GroupListFragment newInstance() {
        GroupListFragment fragment = new GroupListFragment();
        return fragment;
    }
    
    @Override
    public int getLayoutId() {
        
        return R.layout.fragment_group_list;
    }
    
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        // The helpers called from init dereference mPagingListView and mListView, so these fields
        // must be set before init runs.
        mPagingListView = (PagingListView) parentView.findViewById(R.id.listView);
        HubbleStatisticsSDK.onEvent(this, "2", "Club_pv", "", null) ;
        mListView = mPagingListView.getListView();
    }
    
    @Override
    public void init(Bundle savedInstanceState) {
        // Order matters: initListView reads and attaches mCustomerBanner and seeds the adapter
        // from mListDataManager, so both must already exist.
        initEmptyLayout();
        initBanner();
        initListDataManager();
        initListView();
    }

    private void initListDataManager() {
        mListDataManager = new ListDataManager<GroupModel>(UrlConstainer.REQUEST_GROUP_LIST_URL, "GROUP_LIST",GroupModel.class);
        mListDataManager.setListTag("group_list");
        mListDataManager.setListener(new IDataListener<GroupModel>() {
            
            @Override
            public void onEvent(int action, String msg, ListDataManager<GroupModel> list, boolean hasNext, int firstPageCount, int targetPage, HttpResponse httpResponse, Bundle bundle) {
                
                // Every callback, whatever its action, ends whichever indicator startRefresh
                // showed, the swipe spinner or the progress dialog.
                if (mPagingListView.isRefreshing()) {
                    mPagingListView.setRefreshing(false);
                }
                dismissProgressDialog();
                switch (action) {
                    case IDataListener.NO_NEXT:
                        mPagingListView.hiddenFooterView();
                        break;
                    case IDataListener.REQUEST_FAILED:
                        // A failed request only shows the message; rows already shown stay in the
                        // adapter.
                        ToastUtils.showLongToast(getContext(), msg);
                        break;
                    case IDataListener.REFRESH:
                        // If the response has no "banner_list" array or it fails to parse, the
                        // exception is caught and the old banner stays, but the list is still
                        // updated by the fall-through below.
                        try {
                            List<BannerModel> bannerModelList = JSON.parseArray(httpResponse.getResultJSONObject().getJSONArray("banner_list").toJSONString(), BannerModel.class);
                            // Caching the list lets initBanner show these banners at once the next
                            // time the fragment is built.
                            AppContext.getInstance().commonSetting.setGroupBannerList(bannerModelList);
                            mCustomerBanner.setImageList(bannerModelList);
                            showOrHiddenBanner(bannerModelList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // falls through to also refresh the list
                    case IDataListener.LOAD_MORE:
                        
                        // Both refresh and load-more hand the adapter the manager's whole
                        // accumulated list, so pages are appended by the manager rather than here.
                        mAdapter.setData(list.getList());
                        mAdapter.notifyDataSetChanged();
                        
                        Logger.d("ListDataManager > onEvent hasNext : " + mListDataManager.hasNext());
                        // The footer that triggers the next load is shown only while the manager
                        // reports another page.
                        if (mListDataManager.hasNext()) {
                            mPagingListView.showFooterView();
                        } else {
                            mPagingListView.hiddenFooterView();
                        }
                        break;
                }
            }
        });
    }
    
    private void initListView() {
        
        // The banner was seeded from the cached list in initBanner, so the header's visibility is
        // decided here before any network reply.
        List bannerLst = mCustomerBanner.getImageList();

        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        mListView.addHeaderView(mCustomerBanner);
        
        showOrHiddenBanner(bannerLst);
        
        
        mAdapter = new GroupListAdapter(getContext());
        mAdapter.setData(mListDataManager.getList());
        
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
        // The footer stays hidden until a response reports that more pages exist.
        mPagingListView.hiddenFooterView();
        mListView.setOnItemClickListener(mItemClickListener);
    }
    
    @Override
    public void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setVisibility(View.GONE);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Rows whose tag is null or whose group id is 0 or less open nothing.
            GroupModel model = (GroupModel) view.getTag();
            if (model != null && model.getGroupId() > 0) {
                Intent intent = IntentCommonBuilder.getGroupHomeIntent(model);
                startActivity(intent);
            }
        }
    };
    
    private void refreshData() {
        mListDataManager.refresh();
    }
    
    private void loadData() {
        mListDataManager.next();
    }
    
    /**
     * Requests only when forced or when the list is empty, and never while a swipe refresh is
     * already running. With rows on screen the swipe spinner is used; otherwise a progress dialog
     * is shown. Example: forceUpdate false with 10 loaded groups does nothing, while forceUpdate
     * true with 10 groups shows the spinner and refreshes.
     */
    public void startRefresh(boolean forceUpdate) {
        if (forceUpdate || isEmpty()) {
            
            if (!mPagingListView.isRefreshing()) {
                if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                    mPagingListView.setRefreshing(true);
                } else {
                    showProgressDialog();
                }
                refreshData();
            }
            
        }
    }
    
    public void initEmptyLayout() {
        mPagingListView.setEmptyViewTip(R.string.no_group);
    }
    
    private void initBanner() {
        
        // May be null before any refresh has cached banners; showOrHiddenBanner treats null the
        // same as an empty list.
        List mBannerModelLst = AppContext.getInstance().commonSetting.getGroupBannerList();
        
        mCustomerBanner = new CustomerBannerView(getContext());
        
        View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerBannerView.BaseBannerModel bannerModel = (CustomerBannerView.BaseBannerModel) v.getTag(R.id.banner_view_tag_data);
                String local_action = bannerModel.getLocalAction();
                // A local action is tried first; if the listener reports it handled, the web link
                // is skipped. Otherwise a non-empty link opens in the web view, and with both
                // empty the click does nothing.
                if (!TextUtils.isEmpty(local_action)) {
                    
                    boolean notify = AppContext.getInstance().compatListener.notifyReceivedAction(getActivity(), Uri.parse(local_action));
                    if (notify == true) {
                        return;
                    }
                }
                
                String link = bannerModel.getLink();
                if (!TextUtils.isEmpty(link)) {
                    AppContext.getInstance().getSocialHandler().onWebView(getActivity(), link, "");
                }
            }
        };
        mCustomerBanner.init(CustomerBannerView.TYPE_NET, mBannerModelLst, imageClickListener);
        mCustomerBanner.setPageTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger moves over the banner the swipe layout is disabled, so dragging
                // the pages does not start a pull-to-refresh; up or cancel re-enables it.
                // Returning false leaves the event to the banner.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mPagingListView.getSwipeLayout().setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mPagingListView.getSwipeLayout().setEnabled(false);
                        break;
                }
                return false;
            }
        });
    }
    
    public class GroupListAdapter extends AbstractAdapter<GroupModel> {
        
        public GroupListAdapter(Context context) {
            super(context);
        }
        
        @Override
        public int getLayoutId(int position) {
            return R.layout.layout_group_item;
        }
        
        @Override
        public void initView(int position, View convertView, GroupModel item) {

            ResourceImageView groupAvatarIV = (ResourceImageView) convertView.findViewById(R.id.layout_group_item_avatar);
            TextView groupTitleTV = (TextView) convertView.findViewById(R.id.layout_group_item_name);
            TextView groupDescTV = (TextView) convertView.findViewById(R.id.layout_group_item_desc);
            TextView groupFlagTV = (TextView) convertView.findViewById(R.id.layout_group_item_join_flag);
            ImageView groupTypeFlagTV = (ImageView) convertView.findViewById(R.id.layout_group_item_type_flag);
            groupTitleTV.setText(item.getName());
            
            groupDescTV.setText(item.getBrief());
            
            // Visibility is set in every branch so that, if a row view is reused, it never keeps
            // the previous item's join flag or badge.
            if (item.getIsJoin() == 1) {
                groupFlagTV.setVisibility(View.VISIBLE);
            } else {
                groupFlagTV.setVisibility(View.GONE);
            }

            // Flag 1 shows the new icon, 2 the hot icon, and any other value hides the badge.
            if (item.getFlag() == 1) {
                groupTypeFlagTV.setImageResource(R.drawable.ic_bbs_new_n);
                groupTypeFlagTV.setVisibility(View.VISIBLE);
            } else if (item.getFlag() == 2){
                groupTypeFlagTV.setImageResource(R.drawable.ic_bbs_hot_n);
                groupTypeFlagTV.setVisibility(View.VISIBLE);
            } else {
                groupTypeFlagTV.setVisibility(View.GONE);
            }
            
            
            if (!TextUtils.isEmpty(item.getAvatar())) {
                groupAvatarIV.setImageUrl(CommonUtils.getThumbnailsUrl(item.getAvatar()));
            } else {
                // An empty avatar passes null instead of leaving the previous URL on the image
                // view.
                groupAvatarIV.setImageUrl(null);
            }
        }
    }
    
    public boolean isRegisterEvent() {
        return true;
    }
    
    public void onEventMainThread(GroupModel.JoinOrQuit model) {
        handleForJoinOrQuit(model);
    }
    
    private void handleForJoinOrQuit(final GroupModel.JoinOrQuit model) {
        // Only a result code of 1 changes data: the first item with the same group id takes the
        // event's join state, and other codes change nothing. Example: a successful join of group
        // 42 sets item 42's isJoin to 1, and the refreshed row then shows the join flag. The
        // adapter is reloaded in onPostExecute in every case.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            
            @Override
            protected Void doInBackground(Void... params) {
                if (model.result.resultCode == 1) {
                    List<GroupModel> list = mListDataManager.getList();
                    int count = list == null ? 0 : list.size();
                    for (int i = 0; i < count; i++) {
                        GroupModel listItemModel = list.get(i);
                        if (listItemModel.getGroupId() == model.model.getGroupId()) {
                            listItemModel.setIsJoin(model.model.getIsJoin());
                            break;
                        }
                    }
                }
                return null;
            }
            
            protected void onPostExecute(Void result) {
                // Removing itself leaves only unfinished tasks for onDestroy to cancel.
                mTaskList.remove(this);
                mAdapter.setData(mListDataManager.getList());
                mAdapter.notifyDataSetChanged();
            }
        };
        mTaskList.add(task);
        task.execute();
    }
    
    public boolean isEmpty() {
        List<GroupModel> list = mListDataManager.getList();
        return list == null || list.size() == 0;
    }

    /**
     * Interval passed to the banner's startTurning.
     */
    public static final int BANNER_TURNING_TIME = 3000;
    public void startTurning() {
        // Stopping first keeps repeated calls from stacking timers. Turning and the indicator
        // start only with two or more images; a single image stays still with no indicator.
        stopTurning();
        List bannerLst = mCustomerBanner.getImageList();
        if (bannerLst != null && bannerLst.size() > 1) {
            mCustomerBanner.setIndicatorVisable(true);
            mCustomerBanner.startTurning(BANNER_TURNING_TIME);
        }
    }
    
    public void stopTurning() {
        mCustomerBanner.setIndicatorVisable(false);
        mCustomerBanner.stopTurning();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluating the banner here restarts the turning that onPause stopped, as long as
        // images remain.
        List bannerLst = mCustomerBanner.getImageList();
        showOrHiddenBanner(bannerLst);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        stopTurning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding join/quit tasks before releasing the data manager.
        for (AsyncTask task : mTaskList) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
        }
        mListDataManager.release();
    }
    
    private void showOrHiddenBanner(List<BannerModel> bannerModelList) {
        // A non-empty list shows the banner and calls startTurning, which still leaves a one-image
        // banner still. A null or empty list hides the banner and stops turning.
        if (bannerModelList != null && bannerModelList.size() > 0) {
            mCustomerBanner.showBanner();
            startTurning();
        } else {
            mCustomerBanner.hiddenBanner();
            stopTurning();
        }
    }
}
