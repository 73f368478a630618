/*
 * Declares both sides of the quick-reply settings screen. The presenter side takes requests to
 * load, add, edit and delete quick replies. The view side receives each successful result or an
 * error message. Edit and delete take a list position that comes back in their success callbacks,
 * so the view can update that row without searching for it.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.quickreplysetting;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.QuickReplyListModel;

import java.util.ArrayList;

public interface QuickReplyContract {
    interface QuickReplyView extends TeacherBaseView<QuickReplyPresenter> {
        //显示错误信息
        void showErrorMsg(String msg);

        //获取快捷回复列表成功
        void onGotQuickReplyList(ArrayList<QuickReplyListModel.QuickReplyItem> quickReplyItems);

        //新增快捷回复成功
        void onAddQuickReplySuccess(QuickReplyListModel.QuickReplyItem itemAdd);

        //编辑快捷回复成功
        void editQuickReplySuccess(String msg, int position);

        //删除快捷回复成功
        void deleteQuickReplySuccess(int position);
    }

    interface QuickReplyPresenter extends TeacherBasePresenter {
        //获取快捷回复列表
        void getQuickReplyList();

        //添加快捷回复
        void addQuickReply(String content);

        //编辑快捷回复
        void editQuickReply(long id, String content, int position);

        //删除快捷回复
        void deleteQuickReply(long id, int position);
    }
}
