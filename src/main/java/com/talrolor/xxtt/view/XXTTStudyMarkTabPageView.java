/*
 * Single tab page in a channel view, listing items for one channel through a presenter built with
 * that channel. Pull-down and footer are disabled, and one downward load is requested as soon as
 * it is constructed. The presenter sends results back through upDataList and onFinishHttp. While
 * attached, the page listens on the application's Otto bus for subscription events and forwards
 * them to the presenter. The list adapter is created on the first data delivery.
 */
package com.talrolor.xxtt.view;

import android.content.Context;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.talrolor.model.xxh.XxhChannelsModel;
import com.talrolor.model.xxh.XxhSubscribeList;
import com.talrolor.utils.DipToPx;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.adapter.baseadapter.CommonListVAdapter;
import com.talrolor.xxtt.contract.XXTTStudyMarkTabPageContract;
import com.talrolor.xxtt.presenter.XXTTHomeSubscribePresenter;
import com.talrolor.xxtt.presenter.XXTTStudyMarkTabPagePreseter;

import java.util.List;

/**
 * 资讯会主页单个view
 */


public class XXTTStudyMarkTabPageView extends XXTTBaseListView<ViewGroup, CommonListVAdapter> implements XXTTStudyMarkTabPageContract.view {

    private XXTTStudyMarkTabPageContract.presenter presenter;
    /**
     * Guards bus registration so that it stays paired with attach and detach.
     */
    private boolean registerd;
    /**
     * Null until the first upDataList call creates it.
     */
    private XXTTStudyMarkTabPagePreseter.ListAdapter adapter;

    public XXTTStudyMarkTabPageView(Context context, XxhChannelsModel.ChannelsBean channelsBean) {
        super(context);
        // The channel is passed to the presenter so this page loads only that channel's list.
        presenter = new XXTTStudyMarkTabPagePreseter(context, this, channelsBean);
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
        presenter.subBusDataDeal(busEvent);
    }

    public void doFirstRefresh() {
        // Pull-down is turned off before loading, so the page loads without the user dragging.
        refreshLayout.setPullDownEnable(false);
        refreshLayout.setNoFoot(true);
        refreshORLoad(RefreshDirection.DOWN_REFRESH);
    }

    @Override
    protected ViewGroup getListViewHead() {
        return null;
    }

    @Override
    protected int setContentView() {
        return R.layout.xxtt_home_listview;
    }


    @Override
    protected void refreshORLoad(RefreshDirection refreshDirection) {
        presenter.refreshORLoad(refreshDirection);
    }


    @Override
    public void upDataList(List<XxhSubscribeList.XxhIntosBean> xxhIntos, boolean haveMore) {
        // Forwards to the single-argument version.
        upDataList(xxhIntos);
    }

    @Override
    public void upDataList(List<XxhSubscribeList.XxhIntosBean> xxhIntos) {
        // The adapter and the side margins are set up only once, on the first delivery; later
        // calls only replace the data.
        if (adapter == null) {
            adapter = new XXTTStudyMarkTabPagePreseter.ListAdapter();
            listView.setAdapter(adapter);
            // Casting requires the list's layout params to support margins; top and bottom margins
            // are kept and only left and right become 15 dp converted to pixels.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
            int dis = DipToPx.dip2px(15);
            layoutParams.setMargins(dis, layoutParams.topMargin, dis, layoutParams.bottomMargin);
        }
        adapter.updateData(xxhIntos);
    }

    @Override
    public void onFinishHttp() {
        // Ends the refresh indicator when the request finishes.
        refreshLayout.refreshFinish();
    }

}
