/*
 * Shows the signed-in user's wallet records as a paged, pull-to-refresh list, loading either trade
 * records or balance records depending on the static PAGE_TYPE. A swipe, or changePage, calls
 * refresh, which resets mPageNum to the first page and calls getData. Load-more calls getData
 * directly with the page number the last success left behind. getData posts the page number to one
 * of two endpoints through the payment SDK. Its callback replaces or appends the adapter's rows,
 * shows the no-data text when a first page is empty, and advances mPageNum while has_more is 1.
 */
package com.valravia.education.ui.activitys.wallet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baijiahulian.pay.sdk.BJPay;
import com.baijiahulian.pay.sdk.api.utils.AbsHttpResponse;
import com.baijiahulian.pay.sdk.api.utils.HttpResponseError;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.BaseFragment;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.WalletRecordModel;
import com.valravia.education.views.CustomBottomLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WalletDetailFragment extends BaseFragment {

    //钱包fragment分页类型:交易明细
    public static final int PAGE_TYPE_TRADE = 1;
    //钱包fragment分页类型:余额明细
    public static final int PAGE_TYPE_BALANCE = 2;
    /**
     * Static, so it is shared by every instance of this fragment; getData reads it to pick the
     * endpoint, and the adapter reads it again each time it binds a row to pick the amount colour.
     */
    public static int PAGE_TYPE = 1;
    private View view = null;
    private CustomBottomLoadMoreListView listView;
    private MyAdapter adapter;
    private static final int FIRST_PAGE = 1;
    /**
     * Number of the next page to request; refresh sets it to FIRST_PAGE, and only a success
     * reporting has_more == 1 moves it forward.
     */
    private int mPageNum;
    private boolean mHasMore = true;
    /**
     * True only while a pull-to-refresh request is in flight; both callbacks clear it once the
     * spinner is stopped.
     */
    private boolean isRefresh = false;
    private TextView txtNoData;
    private SwipeRefreshLayout refreshView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the view is not attached here; the fragment framework
        // attaches the returned view.
        view = inflater.inflate(R.layout.fragment_wallet_detail, null);
        initView();
        return view;
    }

    private void initView() {
        listView = (CustomBottomLoadMoreListView)view.findViewById(R.id.fragment_wallet_detail_list);
        refreshView = (SwipeRefreshLayout)view.findViewById(R.id.fragment_wallet_detail_refreshView);
        txtNoData = (TextView)view.findViewById(R.id.fragment_wallet_detail_no_data);
        // The adapter is built now but only handed to the list when a first-page response arrives,
        // so the list has no adapter before then.
        adapter = new MyAdapter(getActivity());

        refreshView.setColorSchemeColors(getResources().getColor(R.color.orange_n));
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                refresh();
            }
        });

        // Load-more asks for mPageNum, which already points at the page after the last one
        // received.
        listView.setLoadMoreListen(new CustomBottomLoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                getData();
            }
        });
    }

    /**
     * Stores the new type and reloads from page 1; because PAGE_TYPE is static, the change is seen
     * by every instance of this fragment.
     */
    public void changePage(int page_type){
        PAGE_TYPE = page_type;
        if(PAGE_TYPE == PAGE_TYPE_BALANCE){

        }
        refresh();
    }

    private void refresh() {
        mPageNum = FIRST_PAGE;
        getData();
    }

    private void getData() {
        if (mPageNum == FIRST_PAGE && !isRefresh){

        }
        if(isRefresh) {
            refreshView.setRefreshing(isRefresh);
        }
        // The user number and auth token are registered with the payment SDK before every request,
        // not once per fragment.
        BJPay.registerUserId(AppContext.getInstance().userAccount.number, 0, AppContext.getInstance().commonSetting.getAuthToken());
        HashMap<String, String> map = new HashMap<>();
        // The page goes as a string, for example "1" after a refresh and "2" after a first page
        // with has_more == 1.
        map.put("page", mPageNum+"");
        String url = "wallet/tradeRecord";
        if(PAGE_TYPE == PAGE_TYPE_BALANCE){
            url = "wallet/balanceRecord";
        }
        // The type is captured at send time so the callback can compare it with whatever PAGE_TYPE
        // holds when the reply arrives.
        final int requestType = PAGE_TYPE;
        BJPay.commonAPI(getActivity(), url, map, WalletRecordModel.class, new AbsHttpResponse<WalletRecordModel>(){
            @Override
            public void onSuccess(@NonNull WalletRecordModel walletRecordModel, int i) {
                // A reply for the tab the user has left is dropped; the shown tab's own request,
                // sent by changePage, answers for it.
                if (requestType != PAGE_TYPE) {
                    return;
                }
                if(refreshView.isRefreshing()) {
                    isRefresh = false;
                    refreshView.setRefreshing(isRefresh);
                }
                // A first-page response replaces the list contents, and later pages append. An
                // empty first page hides the list and the refresh view and shows the no-data text
                // instead; a first page with records shows them again.
                if(mPageNum == FIRST_PAGE){
                    if (walletRecordModel.data == null || walletRecordModel.data.records == null|| walletRecordModel.data.records.size()<1){
                        refreshView.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                    } else {
                        refreshView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);
                    }
                    if(adapter != null){
                        adapter.clearData();
                        adapter.addData(walletRecordModel.data == null ? null : walletRecordModel.data.records);
                        // Setting the adapter again on every first page is what attaches it to the
                        // list the first time.
                        listView.setAdapter(adapter);
                    }
                }else{
                    // Later pages are appended; null records add nothing but still notify the
                    // list.
                    adapter.addData(walletRecordModel.data == null ? null : walletRecordModel.data.records);
                }
                // For example, page 1 with has_more == 1 sets mPageNum to 2 and re-arms load-more,
                // so the next load-more asks for page 2. A page with has_more != 1, or with no
                // data, leaves mPageNum unchanged and tells the list no more data exists.
                if (walletRecordModel.data != null && walletRecordModel.data.has_more == 1) {
                    mHasMore = true;
                    mPageNum++;
                } else {
                    mHasMore = false;
                }
                if (mHasMore) {
                    listView.onLoadComplete();
                } else {
                    listView.onNoMoreData();
                }
            }

            @Override
            public void onFailed(@NonNull HttpResponseError httpResponseError, int i) {
                // A failure leaves mPageNum untouched, so the next load-more asks for the same
                // page again.
                if(refreshView.isRefreshing()) {
                    isRefresh = false;
                    refreshView.setRefreshing(isRefresh);
                }
                ToastUtils.showShortToast(getActivity(), httpResponseError.getReason());
            }
        });
    }

    /**
     * Holds the accumulated records in arrival order; clearData and addData each notify the list,
     * so every change is redrawn.
     */
    private class MyAdapter extends BaseAdapter{
        private List<WalletRecordModel.Data> list = new ArrayList<>();
        private Context context;

        public MyAdapter(Context context){
            this.context = context;
        }

        public void clearData(){
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * A null list is skipped but the list is still notified.
         */
        public void addData(List<WalletRecordModel.Data> records){
            if (records != null) {
                list.addAll(records);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, so they change whenever the list is cleared and
            // refilled.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Standard holder pattern: a row view is inflated once, its five text views are looked
            // up and stored in its tag, and the stored holder is reused when that view is
            // recycled.
            BalanceItemViewHolder viewHolder;
            if (view == null){
                view = View.inflate(context, R.layout.item_my_money, null);
                viewHolder = new BalanceItemViewHolder();
                viewHolder.tvAction = (TextView)view.findViewById(R.id.item_my_money_tv_action);
                viewHolder.tvNum = (TextView)view.findViewById(R.id.item_my_money_tv_num);
                viewHolder.tvTime = (TextView)view.findViewById(R.id.item_my_money_tv_time);
                viewHolder.tvInfo = (TextView)view.findViewById(R.id.item_my_money_tv_info);
                viewHolder.tvStatus = (TextView)view.findViewById(R.id.item_my_money_tv_status);
                view.setTag(viewHolder);
            } else {
                viewHolder = (BalanceItemViewHolder) view.getTag();
            }
            viewHolder.tvAction.setText(list.get(i).op_type_name);
            viewHolder.tvStatus.setText(list.get(i).settlement);
            // When the colour string is empty, the status keeps whatever text colour this row view
            // already had; a non-empty string must be a format Color.parseColor accepts.
            if (!TextUtils.isEmpty(list.get(i).op_status_color)){
                viewHolder.tvStatus.setTextColor(Color.parseColor(list.get(i).op_status_color));
            }
            viewHolder.tvNum.setText(list.get(i).op_money);
            // The balance tab colours the amount with the record's status colour, while the trade
            // tab always uses the fixed grey.
            if (PAGE_TYPE == PAGE_TYPE_BALANCE){
                viewHolder.tvNum.setText(list.get(i).op_money);
                if (!TextUtils.isEmpty(list.get(i).op_status_color)){
                    viewHolder.tvNum.setTextColor(Color.parseColor(list.get(i).op_status_color));
                }
            } else {
                viewHolder.tvNum.setTextColor(context.getResources().getColor(R.color.gray_500_n));
            }
            viewHolder.tvTime.setText(list.get(i).create_time);
            viewHolder.tvInfo.setText(list.get(i).op_info_original);
            return view;
        }
    }

    private static class BalanceItemViewHolder{

        public TextView tvAction;
        public TextView tvNum;
        public TextView tvTime;
        public TextView tvInfo;
        public TextView tvStatus;
    }

}
