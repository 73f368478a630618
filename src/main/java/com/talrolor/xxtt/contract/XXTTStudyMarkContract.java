/*
 * Pairs a presenter that fetches channels with a view that receives the resulting channel beans.
 */
package com.talrolor.xxtt.contract;

import com.talrolor.model.xxh.XxhChannelsModel;

import java.util.List;

public interface XXTTStudyMarkContract {
    interface view{
        public void updateData(List<XxhChannelsModel.ChannelsBean> list);
    }

    interface Presenter{
        public void getXxhChannels();
    }
}
