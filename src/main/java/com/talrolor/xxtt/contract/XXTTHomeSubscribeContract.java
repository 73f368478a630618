/*
 * Declares the view and presenter for the home subscription list. The presenter loads data in a
 * XXTTBaseListView direction, optionally with a dialog, and can choose a full or a local refresh.
 * The view receives item lists, refresh completion and the empty state, and subBusDataDeal takes
 * the presenter's own SubBusClass event type.
 */
package com.talrolor.xxtt.contract;

import com.talrolor.model.xxh.XxhSubscribeList;
import com.talrolor.xxtt.presenter.XXTTHomeSubscribePresenter;
import com.talrolor.xxtt.view.XXTTBaseListView;

import java.util.List;

public interface XXTTHomeSubscribeContract {
    interface view {
        public void updateData(List<XxhSubscribeList.XxhIntosBean> resultBeans);
        public void finishRefresh();
        public void showNoDataView();
    }

    interface Presenter{
        public void refreshORLoad(XXTTBaseListView.RefreshDirection direction , boolean isShowDialog);
        public boolean shouldLocalRefresh();
        public void localRefresh();
        public boolean shouldRefresh();
        public void subBusDataDeal(XXTTHomeSubscribePresenter.SubBusClass subBusClass);
    }
}
