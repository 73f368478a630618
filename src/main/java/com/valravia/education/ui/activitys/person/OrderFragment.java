/*
 * Lists orders of one type and opens an order's detail when an item is tapped. onCreate reads the
 * type from the "order_type" argument, falling back to 1. getTransit passes that type as m_iArg0
 * to the OrderList data, which the ListDataFragment base loads and shows through OrderListAdapter.
 * DataEvent forwards each load outcome to the parent fragment, which is expected to implement
 * OnPageDataListener.
 */
package com.valravia.education.ui.activitys.person;

import android.os.Bundle;

import com.valravia.education.ListDataFragment;
import com.valravia.education.R;
import com.valravia.education.adapter.ListDataAdapter;
import com.valravia.education.adapter.OrderListAdapter;
import com.valravia.education.ui.activitys.order.MyOrderDetailActivity;
import com.valravia.education.views.fragments.OnPageDataListener;

import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.OrderList;

import util.misc.JsonUtils;

public class OrderFragment extends ListDataFragment implements DataListener {
    public static final String INTENT_IN_ORDER_TYPE = "order_type";

    private static final String TAG = "OrderFragment";

    private int mOrderType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrderType = getArguments().getInt(INTENT_IN_ORDER_TYPE, 1);
        } else {
            mOrderType = 1;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
        // Registered before Refresh so that the first load result reaches DataEvent, and removed
        // again in onDestroy.
        mData.AddListener(this);
        Refresh();
    }

    @Override
    public void onDestroy() {
        mData.RemoveListener(this);
        super.onDestroy();
    }

    @Override
    protected Class<? extends Data> getDataClass() {
        return OrderList.class;
    }

    @Override
    protected DataTransit getTransit() {
        DataTransit transit = new DataTransit();
        transit.m_iArg0 = mOrderType;
        return transit;
    }

    @Override
    protected Class<? extends ListDataAdapter> getAdapterClass() {
        return OrderListAdapter.class;
    }

    @Override
    protected int getFrameLayoutID() {
        return R.layout.layout_pull_list;
    }

    @Override
    public void DataEvent(Data data, int state, int type, String msg,
            Object[] args) {
        try {
            // On success the parent receives mData; otherwise it receives null with the message. A
            // missing parent, or one that does not implement OnPageDataListener, ends in the catch
            // and is only logged.
            if (state == Data.ERROR_SUCCESSFULL) {
                ((OnPageDataListener) getParentFragment()).onDataLoadFinished(mData, msg);
            } else {
                ((OnPageDataListener) getParentFragment()).onDataLoadFinished(null, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(String tag, int which, Object obj) {
        // purchase_id falls back to an empty string when the item lacks it, and is passed on as
        // is.
        String purchaseId = JsonUtils.getString(obj, "purchase_id", "");
        MyOrderDetailActivity.jumpToMyOrderDetail(getActivity(), purchaseId);
    }
}
