/*
 * Home tab list of subscriptions, backed by a presenter that loads data and calls updateData,
 * showNoDataView and finishRefresh. Construction starts an initial refresh at once. While attached
 * to a window the view is registered on the application's Otto bus, so subscription events go to
 * the presenter and one event code triggers a downward refresh. Becoming visible refreshes again
 * when the presenter says so. The empty state is inflated lazily from a ViewStub and shown while
 * the list is emptied.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.squareup.otto.Subscribe;
import com.talrolor.model.BusEvent;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.model.xxh.XxhSubscribeList;
import com.talrolor.xxtt.ItemView.SubscribeItemView;
import com.talrolor.xxtt.ItemView.SubscribeMoreItemView;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.StudyMarkActivity;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.adapter.baseadapter.AdapterItem;
import com.talrolor.xxtt.adapter.baseadapter.CommonListVAdapter;
import com.talrolor.xxtt.contract.XXTTHomeSubscribeContract;
import com.talrolor.xxtt.presenter.XXTTHomeSubscribePresenter;

import java.util.ArrayList;
import java.util.List;

public class XXTTHomeSubscribeView extends XXTTBaseListView<ViewGroup, CommonListVAdapter> implements XXTTHomeSubscribeContract.view {


    /**
     * Filled only on the first showNoDataView call.
     */
    private ViewStub viewStub;
    /**
     * Keeps bus registration paired with attach and detach, so repeated attaches don't register
     * twice and a detach never unregisters a view that was never registered.
     */
    private boolean registerd;
    /**
     * Stays null until the empty state is first needed, which is why updateData and showNoDataView
     * check it.
     */
    private View noData;

    private XXTTHomeSubscribeContract.Presenter presenter;

    public XXTTHomeSubscribeView(Context context, XXTT_ChannelModel.ChannelsBean channelsBean) {
        super(context);
        // The presenter gets this view as its callback target before the first refresh is
        // requested below.
        presenter = new XXTTHomeSubscribePresenter(context, this);
        refreshLayout.setNoFoot(true);
        // Loading starts in the constructor, before the view is attached or registered on the bus.
        doFirstRefresh();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registerd) {
            ToutiaoApplication.bus.register(this);
            registerd = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registerd) {
            ToutiaoApplication.bus.unregister(this);
            registerd = false;
        }
    }

    @Subscribe
    public void updataSubscribr(XXTTHomeSubscribePresenter.SubBusClass busEvent) {
        // Subscription changes from the bus are passed to the presenter to handle.
        presenter.subBusDataDeal(busEvent);
    }


    @Subscribe
    public void updateUnread(BusEvent busEvent) {
        switch (busEvent.getWhat()) {
            // Only this event code reacts; other codes fall through and are ignored.
            case 276:
                refreshORLoad(RefreshDirection.DOWN_REFRESH);
                break;
        }
    }

    public void doFirstRefresh() {
        refreshLayout.setRefreshing(true, false);
        // Passes true here and false from refreshORLoad, so the presenter can tell the first load
        // apart from later ones.
        presenter.refreshORLoad(RefreshDirection.DOWN_REFRESH, true);
    }

    @Override
    protected ViewGroup getListViewHead() {
        return null;
    }

    @Override
    protected int setContentView() {
        return R.layout.xxtt_home_subscribe_view_listview;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void baseInitAdapter() {

        // Starts empty; rows arrive through updateData.
        List<XxhSubscribeList.XxhIntosBean> list = new ArrayList<>();
        // Two view types: getItemViewType returns "0" or "1", and getItemView maps "0" to the more
        // row and any other value to a normal row.
        articleAdapter = new CommonListVAdapter<XxhSubscribeList.XxhIntosBean>(list, 2) {
            @Override
            public AdapterItem<XxhSubscribeList.XxhIntosBean> getItemView(Object type) {
                if ("0".equals(type)) {
                    return new SubscribeMoreItemView();
                } else {
                    return new SubscribeItemView();
                }
            }

            @Override
            public Object getItemViewType(XxhSubscribeList.XxhIntosBean item) {
                // -100 marks the "subscribe more" entry
                if (-100 == item.getUnRead()) {
                    // E.g. an item with unRead -100 becomes type "0" and gets
                    // SubscribeMoreItemView, while unRead 3 gives "1" and a normal row.
                    return "0";
                }
                return "1";
            }
        };

        listView.setAdapter(articleAdapter);
    }

    @Override
    protected void refreshORLoad(RefreshDirection refreshDirection) {
        presenter.refreshORLoad(refreshDirection, false);

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // shouldRefresh is checked first; shouldLocalRefresh is only asked when no full refresh is
        // needed.
        if (visibility == VISIBLE && presenter.shouldRefresh()) {
            refreshLayout.setRefreshing(true, false);
            refreshORLoad(RefreshDirection.DOWN_REFRESH);
        } else if (visibility == VISIBLE && presenter.shouldLocalRefresh()) {
            presenter.shouldLocalRefresh();
        }
    }

    @Override
    public void updateData(List<XxhSubscribeList.XxhIntosBean> data) {
        // Data hides the empty state if it was ever inflated.
        if (noData != null) {
            noData.setVisibility(INVISIBLE);
        }
        ((CommonListVAdapter) articleAdapter).updateData(data);
    }

    @Override
    public void showNoDataView() {
        if (noData == null) {
            // A ViewStub can be inflated only once, so the inflated view is kept in noData and
            // reused on later calls.
            viewStub = (ViewStub) findViewById(R.id.home_subscribe_view_vs_nodata);
            noData = viewStub.inflate();
            noData.findViewById(R.id.ll_subscribe_more_item).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StudyMarkActivity.into(v.getContext());
                }
            });
        }
        noData.setVisibility(VISIBLE);
        // Clears the rows by passing null to the adapter.
        if (articleAdapter != null) {
            ((CommonListVAdapter) articleAdapter).updateData(null);
        }
    }

    @Override
    public void finishRefresh() {
        refreshLayout.refreshFinish();
    }
}
