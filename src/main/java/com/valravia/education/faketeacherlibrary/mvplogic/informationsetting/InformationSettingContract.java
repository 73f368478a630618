/*
 * Pairs the settings view with its presenter. The presenter fetches the auto-reply list and picks
 * a message from it, and the view shows the list result, the chosen message or an error.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.informationsetting;

import com.baijiahulian.hermes.engine.models.AutoResponseList;
import com.baijiahulian.hermes.engine.models.AutoResponseModel;
import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;

/**
 * 信息设置合约类 （中转类）
 */
public interface InformationSettingContract {

    interface InformationSettingView extends TeacherBaseView<InformationSettingPresenter> {
        void showErrorMsg(String msg);
        void showContentListData(AutoResponseList list);
        void showAutoReplyMsg(String msg);
    }

    interface InformationSettingPresenter extends TeacherBasePresenter {
        void getAutoReplyInfo();
        void getAutoReplyMsg(AutoResponseModel[] list);
    }
}
