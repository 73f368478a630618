/*
 * Contract for one list tab page. The presenter refreshes or loads in a XXTTBaseListView direction
 * and handles SubBusClass events. The view takes new item lists and is told when the HTTP work
 * finishes.
 */
package com.talrolor.xxtt.contract;

import com.talrolor.model.xxh.XxhSubscribeList;
import com.talrolor.xxtt.presenter.XXTTHomeSubscribePresenter;
import com.talrolor.xxtt.view.XXTTBaseListView;

import java.util.List;

public interface XXTTStudyMarkTabPageContract {

    interface view {
        public void upDataList(List<XxhSubscribeList.XxhIntosBean> resultBeans);
        /**
         * The isFooter flag tells the view whether the list came from a footer load.
         */
        public void upDataList(List<XxhSubscribeList.XxhIntosBean> resultBeans , boolean isFooter);
        public void onFinishHttp();
    }

    interface presenter {
        public void refreshORLoad(XXTTBaseListView.RefreshDirection direction);
        public void subBusDataDeal(XXTTHomeSubscribePresenter.SubBusClass subBusClass);
    }

}
