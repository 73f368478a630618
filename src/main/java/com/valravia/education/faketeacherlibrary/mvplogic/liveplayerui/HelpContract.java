/*
 * Pairs a help view, told whether the help-call request succeeded or failed with a message, with a
 * presenter whose getHelpTel starts that request and returns its cancelable call.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.liveplayerui;

import com.baijiahulian.common.network.RequestCall;
import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;

interface HelpContract {
    interface View extends TeacherBaseView<HelpPresenter>{

        void onGetHelpTelSucceed();
        void onGetHelpTelFailed(String info);

    }

    interface HelpPresenter extends TeacherBasePresenter{
        RequestCall getHelpTel();
    }
}
