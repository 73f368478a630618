/*
 * Shows class orders in a pull-to-refresh list backed by a ListDataManager that POSTs to the
 * class-order URL and parses MyClassOrder items. On event 1 it stores the response's "additional"
 * JSON in user settings and checks MyOrderManager's permission flag. With permission it fills the
 * adapter and reports onHasPermission; without it, it opens an introduction page and reports
 * onNoPermission. An ACTION_HANDLE_MY_CLASS_ORDER_STATUS broadcast carrying an updated order is
 * passed to the adapter. Tapping a row opens the order's detail URL in a web view.
 */
package com.valravia.education.ui.activitys.order;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.valravia.education.manager.MyOrderManager;
import com.valravia.education.models.MyClassOrder;
import com.valravia.education.ui.BaseFragment;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.LayoutEmptyPager;
import com.valravia.education.views.dialog.BJToast;

import java.io.Serializable;

public class MyClassOrderListFragment extends BaseFragment {

    private ListView mListView;
    private LayoutEmptyPager mEmptyView;
    private ListDataManager<MyClassOrder> mManager;
    private PullListViewHelper mHelper;
    private MyClassOrderListAdapter mAdapter;
    private String mListDataType = "CLASS_ORDER_ALL";

    /**
     * May stay null. Every use checks for null first. It is set by the private constructor or
     * restored from arguments in init.
     */
    private PermissionListener mListener;

    @SuppressLint("ValidFragment")
    private MyClassOrderListFragment(PermissionListener listener) {
        mListener = listener;
    }

    /**
     * No-argument constructor for when the system re-creates the fragment. The listener can then
     * only come from the "listener" argument.
     */
    public MyClassOrderListFragment() {
    }

    /**
     * The listener reaches the instance through the private constructor.
     */
    public static MyClassOrderListFragment newInstance(PermissionListener listener) {
        MyClassOrderListFragment f = new MyClassOrderListFragment(listener);

        Bundle bundle = new Bundle();
        bundle.putSerializable("listener", listener);
        return f;
    }

    /**
     * Extends Serializable so a listener can be stored in a Bundle, which init reads back under
     * "listener".
     */
    public interface PermissionListener extends Serializable {
        void onNoPermission();

        void onHasPermission();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_class_order_list;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView,
                              Bundle savedInstanceState) {

        mEmptyView = (LayoutEmptyPager) parentView.findViewById(R.id.emptey_view);
        mHelper = new PullListViewHelper(getActivity());
        // The list view is obtained through the helper, and init later hands the helper mManager
        // through setData.
        mListView = mHelper.getListView(parentView, R.id.list_view);
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // The argument replaces the constructor's listener only when it is present and non-null.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getSerializable("listener") != null) {
            mListener = (PermissionListener) bundle.getSerializable("listener");
        }

        mManager = new ListDataManager.Builder().setUrl(UrlConstainer.GET_MY_CLASS_ORDER_URL)
                .setListDataModelType(mListDataType).setMethod(RequestParams.HttpMethod.POST)
                .setClass(MyClassOrder.class).build();

        mHelper.setData(mManager);
        mManager.setListener(new IDataListener<MyClassOrder>() {

            @Override
            public void onEvent(int event, String msg, ListDataManager<MyClassOrder> listManager,
                    boolean hasMore, int step, int totalSize, HttpResponse obj) {

                switch (event) {
                case 1:

                    String additional = obj.getResultJSONObject().getJSONObject("additional").toJSONString();
                    AppContext.getInstance().userSetting.setMyClassOrderAdditional(additional);

                    // Both branches post the listener callback 100 ms later on the app handler and
                    // refresh the empty-view text. Only the permitted branch gives the adapter the
                    // loaded list.
                    if (MyOrderManager.getIntance().isHasClassOrderPermission()) {
                        mAdapter.setData(listManager.getList());
                        mAdapter.notifyDataSetChanged();
                        AppContext.getInstance().mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onHasPermission();
                                }
                            }
                        }, 100);
                        updateEmptyMsg();
                    } else {
                        // Without permission the list is not shown. Instead the host's
                        // "/auth/introduction" page opens in WebViewActivity.
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", UrlConstainer.getMHost() + "/auth/introduction");
                        startActivity(intent);
                        AppContext.getInstance().mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onNoPermission();
                                }
                            }
                        }, 100);
                        updateEmptyMsg();
                    }
                    break;
                // Event 2 shows msg as a toast. Other events are ignored.
                case 2:
                    BJToast.makeToastAndShow(getActivity(), msg);
                    break;
                default:

                    break;
                }
            }
        });

        // The empty view and its text are set up before the adapter, so an empty list shows the
        // right message.
        mListView.setEmptyView(mEmptyView);
        updateEmptyMsg();
        mAdapter = new MyClassOrderListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Shows whatever the manager already holds before any load event arrives.
        mAdapter.setData(mManager.getList());
        mAdapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item from the adapter is ignored, so no detail page opens for it.
                MyClassOrder order = mAdapter.getItem(position);
                if (order != null) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", order.order_detail_url);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onReceive(String action, int what, Bundle bundle) {

        // Only what value 1048580 is handled. The bundle's "item" is the updated order, which the
        // adapter matches by number and swaps in.
        if ("ACTION_HANDLE_MY_CLASS_ORDER_STATUS".equals(action)) {

            switch (what) {
            case 1048580:
                MyClassOrder order = (MyClassOrder) bundle.getSerializable("item");
                mAdapter.handleResult(order);
                break;
            default:

                break;
            }
        }
    }

    @Override
    protected void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("ACTION_HANDLE_MY_CLASS_ORDER_STATUS");
    }

    /**
     * Returning true, together with the filter above, is what lets onReceive get the status
     * broadcast.
     */
    @Override
    protected boolean registerReceiver() {
        return true;
    }

    @Override
    public void refresh() {
        mHelper.refresh();
    }

    /**
     * Missing permission takes priority over having no class order. When both checks pass, the
     * default no-orders text stays.
     */
    private void updateEmptyMsg() {
        String emptyMsg = "当前没有订单哦";
        if (!MyOrderManager.getIntance().isHasClassOrderPermission()) {
            emptyMsg = "当前还没有权限哦";
        } else if (!MyOrderManager.getIntance().isHasClassOrder()) {
            emptyMsg = "你可以开设班课了，快去网站上开设吧！";
        }
        mEmptyView.setEmptyPagerInstructionText(emptyMsg);
    }

    /**
     * Any in-flight request is cancelled before the manager is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mManager.cancelHttpCall();
        mManager.release();
    }
}
