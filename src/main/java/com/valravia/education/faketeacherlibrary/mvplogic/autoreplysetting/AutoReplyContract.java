/*
 * Defines the MVP contract for auto-reply settings. The presenter loads the reply list, turns
 * auto-reply on or off, adds new reply text and selects one reply by id, and the view gets a
 * matching success callback for each or an error message. getAutoReplySelectedId works on an array
 * that is already loaded and reports the selected entry's id.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.autoreplysetting;

import com.baijiahulian.hermes.engine.models.AutoResponseList;
import com.baijiahulian.hermes.engine.models.AutoResponseModel;
import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;

public interface AutoReplyContract {

    interface AutoReplyView extends TeacherBaseView<AutoReplyPresenter> {

        void showErrorMsg(String msg);

        void showContentListData(AutoResponseList autoResponseList);

        void showChangeStateSuccess(boolean isOpen);

        void showAutoReplySelectedId(AutoResponseModel[] list, long selectId);

        void showAddContentSuccess(long responseId);

        void showSelectedSuccess();
    }

    interface AutoReplyPresenter extends TeacherBasePresenter {

        void getAutoReplyList();

        void changeAutoReplyState(boolean isOpen);

        void getAutoReplySelectedId(AutoResponseModel[] list);

        void addNewContent(String content);

        void setSelectedContent(long responseId);
    }

}
