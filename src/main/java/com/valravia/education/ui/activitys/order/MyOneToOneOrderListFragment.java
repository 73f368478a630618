/*
 * Shows a paged, pull-to-refresh list of one-to-one orders filtered by a status code. newInstance
 * stores the status and the list data type in the arguments. createView finds the views and builds
 * the pull helper. init then reads the arguments back, builds the paging manager, wires it into
 * the helper, and on each successful load saves the response's additional JSON to user settings,
 * sends a count broadcast and refills the adapter. Tapping a row opens that order's detail page,
 * and onDestroy cancels and releases the manager.
 */
package com.valravia.education.ui.activitys.order;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.list.IDataListener;
import com.valravia.education.list.ListDataManager;
import com.valravia.education.list.PullListViewHelper;
import com.valravia.education.models.MyOneToOneOrder;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.views.LayoutEmptyPager;
import com.valravia.education.views.dialog.BJToast;

public class MyOneToOneOrderListFragment extends BaseFragment {

    /*
    * UI views
    * */
    private LayoutEmptyPager mEmptyView;
    private ListView mListView;
    private MyOneToOneOrderListAdapter mAdapter;

    /*
    * 分页Helper
    * */
    private PullListViewHelper mHelper;

    /*
    * Other
    * */
    private ListDataManager<MyOneToOneOrder> mManager;
    /**
     * Sent as the status request parameter and used to pick the empty-page text: 1 all, 2 waiting
     * for payment, 3 in progress, 4 waiting for evaluation.
     */
    private int mStatus;
    private String mListDataType;


    /**
     * Both values go into the fields and into the arguments bundle; only the bundle survives when
     * the system recreates the fragment, which is why init reads them back from it.
     */
    public static MyOneToOneOrderListFragment newInstance(int requestStatus, String listDataType) {
        MyOneToOneOrderListFragment fragment = new MyOneToOneOrderListFragment();
        fragment.mStatus = requestStatus;
        fragment.mListDataType = listDataType;

        Bundle bundle = new Bundle();
        bundle.putInt("state", requestStatus);
        bundle.putString("type", listDataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_one_to_one_order_list;
    }

    @Override
    public void createView(LayoutInflater inflatere, ViewGroup container,
                           View parentView, Bundle savedInstanceState) {

        mEmptyView = (LayoutEmptyPager) parentView.findViewById(R.id.emptey_view);
        mHelper = new PullListViewHelper(getActivity());
        // createView must run before init, because init uses mListView, mEmptyView and mHelper.
        mListView = mHelper.getListView(parentView, R.id.list_view);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStatus = bundle.getInt("state");
            mListDataType = bundle.getString("type");
        }

        /*
            设置分页
         */
        mManager = new ListDataManager.Builder().setUrl(UrlConstainer.GET_MY_ONE_TO_ONE_ORDER_URL)
                .put("status", String.valueOf(mStatus))
                .setListDataModelType(mListDataType)
                .setMethod(RequestParams.HttpMethod.POST).setClass(MyOneToOneOrder.class).build();

        mHelper.setData(mManager);

        mManager.setListener(new IDataListener<MyOneToOneOrder>() {
            @Override
            public void onEvent(int type, String msg, ListDataManager<MyOneToOneOrder> list, boolean hasNext, int next, int total, HttpResponse rsp) {
                // Type 1 is a successful load and type 2 a failure; any other event type is
                // ignored.
                switch (type) {
                    case 1: // success
                        // A successful response must carry an additional object; it is stored as
                        // JSON text in user settings, and the broadcast lets other screens know
                        // the counts changed.
                        String additional = rsp.getResultJSONObject().getJSONObject("additional").toJSONString();
                        AppContext.getInstance().userSetting.setMyOneToOneOrderAdditional(additional);
                        AppContext.getBroadcast().sendBroadcast("ACTION_MY_ONE_TO_ONE_ORDER_LIST_COUNT",
                                1048576, null);
                        // mAdapter is only created further down in init, so this callback relies
                        // on the adapter existing by the time a response arrives.
                        mAdapter.setData(list.getList());
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 2: // failure
                        BJToast.makeToastAndShow(getActivity(), msg);
                        break;
                }
            }
        });


        /*
        * 初始化并设置空页面
        * */
        mListView.setEmptyView(mEmptyView);
        // The ListView shows this view whenever the adapter has no rows, with text chosen from
        // mStatus.
        mEmptyView.setEmptyPagerInstructionText(getEmptyMsg());

        mAdapter = new MyOneToOneOrderListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Shows any rows the manager already holds before the first response comes back.
        mAdapter.setData(mManager.getList());
        mAdapter.notifyDataSetChanged();

        //listview item监听，点击跳转
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyOneToOneOrder item = mAdapter.getItem(position);
                // A null item is skipped, so a tap that maps to no order opens nothing.
                if (item != null) {
                    MyOrderDetailActivity.jumpToMyOrderDetail(getActivity(), item.purchase_id);
                }
            }
        });

    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {

    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void refresh() {
        // The helper reloads the list through the manager it was given in init.
        mHelper.refresh();
    }

    private String getEmptyMsg() {
        String emptyMsg;
        // For example, mStatus 3 gives 当前没有进行中订单哦 ("no orders in progress"), and any code outside
        // 1 to 4 falls back to the generic no-data text.
        switch (mStatus) {
            case 1: {
                emptyMsg = "当前没有订单哦";
                break;
            }
            case 2: {
                emptyMsg = "当前没有待支付订单哦";
                break;
            }
            case 3: {
                emptyMsg = "当前没有进行中订单哦";
                break;
            }
            case 4:
                emptyMsg = "当前没有待评价订单哦";
                break;
            default: {
                emptyMsg = "当前没有数据哦";
                break;
            }
        }
        return emptyMsg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending request is cancelled before the manager is released, so its listener is not
        // left waiting to fill the adapter of a destroyed fragment.
        mManager.cancelHttpCall();
        mManager.release();

    }


}
