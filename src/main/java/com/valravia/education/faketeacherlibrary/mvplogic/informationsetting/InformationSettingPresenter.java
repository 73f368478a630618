/*
 * Presenter that fetches the auto-reply list from the IM manager singleton and passes either the
 * result or the failure message to the view. getAutoReplyMsg gives the view the content of the
 * first reply marked selected. destroy nulls the view so that fetch callbacks arriving later are
 * dropped.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.informationsetting;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.engine.models.AutoResponseList;
import com.baijiahulian.hermes.engine.models.AutoResponseModel;
import com.baijiahulian.hermes.listeners.OnGetAutoResponseListListener;

/**
 * 信息设置 实现类
 */
public class InformationSettingPresenter implements InformationSettingContract.InformationSettingPresenter {

    private InformationSettingContract.InformationSettingView settingView;

    public InformationSettingPresenter(InformationSettingContract.InformationSettingView view) {
        this.settingView = view;
    }

    @Override
    public void getAutoReplyInfo() {
        BJIMManager.getInstance().getAutoResponseList(new OnGetAutoResponseListListener() {
            @Override
            public void onGetAutoResponseList(AutoResponseList list) {
                // This null check drops results that arrive after destroy.
                if (settingView != null) {
                    settingView.showContentListData(list);
                }
            }

            @Override
            public void onGetAutoResponseListFail(int code, String msg) {
                if (settingView != null) {
                    settingView.showErrorMsg(msg);
                }
            }
        });
    }

    @Override
    public void getAutoReplyMsg(AutoResponseModel[] list) {
        // A null array, an empty array or an array with no selected entry leads to no view call.
        // With three entries where only the second is selected, the second entry's content is
        // shown.
        if (list == null || list.length <= 0) return;
        for (int i = 0; i < list.length; i++) {
            if (list[i].selected) {
                settingView.showAutoReplyMsg(list[i].content);
                return;
            }
        }
    }

    @Override
    public void destroy() {
        settingView = null;
    }
}
