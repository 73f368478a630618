/*
 * Shows, inside a dialog, a paged list of the rewards sent in one room. newInstance stores the
 * room id in the arguments; init reads it back and then builds, in order, the empty view, the
 * ListDataManager that fetches pages from the reward URL for that room number, and the adapter
 * that shares the manager's list. The refresh and load-more callbacks of PagingListView call the
 * manager's refresh and next, and the manager's listener pushes each result back into the adapter
 * and the footer. Each row turns the gift type code into a drink name and shows the sender's
 * avatar and name and the price.
 */
package com.valravia.education.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.valravia.education.R;
import com.valravia.education.base.store.db.util.CustomerDBUtil;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.manager.listdata.IDataListener;
import com.valravia.education.manager.listdata.ListDataManager;
import com.valravia.education.models.RewardTeacherModel;
import com.valravia.education.ui.viewsupport.EmptyLayout;
import com.valravia.education.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.education.views.CircleImageView;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;
import java.util.List;

public class RewardDialogFragment extends BaseDialogFragment implements BJIMManager.BJIMEventListener {

    private ListDataManager mListManager;
    private RewardAdapter mAdapter;
    private ListView mListView;
    private PagingListView mPagingListView;
    private EmptyLayout mEmptyLayout;
    /**
     * Read from the arguments in init and sent as room_no with the list request.
     */
    private long roomId;

    /**
     * The room id travels in the arguments Bundle, which is where init reads it back from.
     */
    public static RewardDialogFragment newInstance(long roomId) {
        Bundle rewardDialogArges = new Bundle();
        rewardDialogArges.putLong("roomId", roomId);
        RewardDialogFragment f = new RewardDialogFragment();
        f.setArguments(rewardDialogArges);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reward;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle arguments) {
        super.title(getString(R.string.live_reward_title_txt))
                .editable(false);
        // contentView is the inflated dialog layout from the base class; the adapter is set on the
        // ListView that PagingListView wraps.
        mPagingListView = (PagingListView)contentView.findViewById(R.id.reward_record_listView);
        mListView = mPagingListView.getListView();
        // 初始化赏金列表数据
        roomId = this.getArguments().getLong("roomId");
        // initViewAndData needs roomId to be set already, because initListManager builds the
        // request parameters from it.
        initViewAndData();
    }

    //初始化列表视图和列表内容
    private void initViewAndData() {
        // Order matters: initListView reads mListManager, so the manager must exist first, and the
        // empty check below needs mAdapter to exist.
        initEmptyLayout();
        initListManager();
        initListView();
        //判断列表是否为空来决定刷新数据
        if (mAdapter.isEmpty()) {
            refreshData();
        } else {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPagingListView.setRefreshing(true);
                    refreshData();
                }
            },500);
        }
    }

    //执行加载的操作
    private void loadData() {
        mListManager.next();
    }

    //执行刷新的操作
    private void refreshData() {
        mListManager.refresh();
    }

    private void initListView() {
        mAdapter = new RewardAdapter(getActivity());
        // The adapter starts with the manager's own list; the listener hands it
        // dataManager.getList() again after each load.
        mAdapter.setData(mListManager.getList());
        mListView.setAdapter(mAdapter);
        // 设置刷新和加载回调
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
        // The footer starts hidden and is shown only when a load reports that more pages exist.
        mPagingListView.hiddenFooterView();

        mPagingListView.setFastScrollEnabled(true);
    }

    private void initListManager() {
        //列表Manage(赏金) 设置初始化
        RequestParams params = new RequestParams();
        params.setUrl(UrlConstainer.Reward_TEACHER_LIST);
        // The first request asks for page 1 of the rewards for this room.
        params.put("page", "1");
        params.put("room_no", String.valueOf(roomId));
        params.setHttpMethod(RequestParams.HttpMethod.GET);
        mListManager = new ListDataManager<>(params, RewardTeacherModel.class, CustomerDBUtil.DBType.TYPE_USER);
        mListManager.lastTagForList = "query_order_gift_paged";
        mListManager.setSaveMode(ListDataManager.SaveMode.NEVER);
        @SuppressWarnings("unchecked")
        IDataListener<RewardTeacherModel> mDataListener = new IDataListener<RewardTeacherModel>() {
            @SuppressWarnings("synthetic-access")
            @Override
            public void onEvent(int flag, String msg, ListDataManager<RewardTeacherModel> dataManager, boolean hasMore, int count, int currentOffset,
                                HttpResponse response, Bundle extra) {
                // Responses can arrive after the dialog has been detached; they are dropped then,
                // so no view of a detached fragment is touched.
                if (!isAdded()) {
                    return;
                }
                // Any event ends the refresh spinner, whether the load succeeded or not.
                if (mPagingListView.isRefreshing())
                    mPagingListView.setRefreshing(false);
                // Flag 0 only hides the footer; 1 and 3 both rebind the adapter and show the
                // footer only if hasMore; 2 shows msg as a toast; any other flag changes nothing
                // beyond stopping the spinner.
                switch (flag) {
                    case 0:
                        mPagingListView.hiddenFooterView();
                        break;
                    case 1:
                    case 3:
                        mAdapter.setData(dataManager.getList());
                        mAdapter.notifyDataSetChanged();
                        if (hasMore) {
                            mPagingListView.showFooterView();
                        } else {
                            mPagingListView.hiddenFooterView();
                        }
                        break;
                    case 2:
                        BJToast.makeToastAndShow(msg);
                        break;
                }
            }
        };
        mListManager.setListener(mDataListener);
    }

    private void initEmptyLayout() {
        // The empty state reuses the view PagingListView already owns; its button is made
        // INVISIBLE rather than GONE, so it still takes up its space in the layout.
        mEmptyLayout = mPagingListView.getEmptyView();
        mEmptyLayout.setEmptyLayoutIcon(R.drawable.ic_wenzai_empty_n);
        mEmptyLayout.setEmptyLayoutInstructionText(R.string.empty_list_no_reward);
        mEmptyLayout.setEmptyLayoutButtonVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //列表适配器
    public class RewardAdapter extends AbstractAdapter<RewardTeacherModel> {
        private List<Integer> numberList = new ArrayList<>();

        public RewardAdapter(Context context) {
            super(context);
        }

        public void setNumberList(List<Integer> numberList) {
            this.numberList = numberList;
        }

        /**
         * These row views live in adapter fields and are looked up again on every initView call,
         * so they always point at the row being bound at that moment.
         */
        private CircleImageView stuAvatar;
        private TextView stuName;
        private TextView stuGift;
        private TextView stuMoney;

        @Override
        public void initView(int position, View convertView, RewardTeacherModel rewardTeacherModel) {

            String gift_t = "";
            // Five gift type codes map to drink names; a code outside these five leaves the
            // sentence without a drink name.
            switch (rewardTeacherModel.gift_type) {
                case "COLA":
                    gift_t = "可乐";
                    break;
                case "COFFEE":
                    gift_t = "咖啡";
                    break;
                case "ORANGE_JUICE":
                    gift_t = "橙汁";
                    break;
                case "ICE_TEA":
                    gift_t = "冰茶";
                    break;
                case "BARLEY_TEA":
                    gift_t = "大麦茶";
                    break;
            }
            stuAvatar = (CircleImageView)convertView.findViewById(R.id.item_reward_user_avatar);
            stuName = (TextView)convertView.findViewById(R.id.item_reward_user_name);
            stuGift = (TextView)convertView.findViewById(R.id.item_reward_gift_tag);
            stuMoney = (TextView)convertView.findViewById(R.id.item_reward_price);
            stuAvatar.setPlaceholder(R.drawable.icon_head_home);
            stuAvatar.setImageUrl(rewardTeacherModel.sender.avatar_url, 1);
            stuName.setText(rewardTeacherModel.sender.display_name);
            stuGift.setText("送给你一杯" + gift_t);
            // The price is printed just as String.valueOf renders it, after the yuan sign, with no
            // further formatting.
            stuMoney.setText("￥" + String.valueOf(rewardTeacherModel.gift_price));
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_reward;
        }
    }

    @Override
    public void onEvent(BJIMEvent bjimEvent) {
    }
}
