/*
 * Defines the two halves of the blacklist screen. The view receives the loaded list, removal
 * results, messages and loading or empty-page switches. The presenter offers loading the list and
 * removing one entry, with the row position carried through so the view can drop that row on
 * success.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.blacklist;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;

import java.util.ArrayList;

public interface BlackListContract {

    /**
     * Implemented by the activity; the presenter drives it entirely through these callbacks.
     */
    interface BlackListView extends TeacherBaseView<BlackListPresenter> {
        /**
         * 获取到黑名单列表
         *
         * @param datalist
         */
        void onGotBlackList(ArrayList<User> datalist);

        /**
         * 移除某个成员的黑名单成功
         *
         * @param position
         */
        void onDeleteBlackListSuccess(int position);

        /**
         * 移除某个成员的黑名单失败
         *
         * @param msg
         */
        void onDeleteBlackListFailed(String msg);

        /**
         * 提示消息
         *
         * @param message
         */
        void showMessage(String message);

        /**
         * 展示加载中
         */
        void showLoadintDialog();

        /**
         * 去除对话框
         */
        void dismissLoadingDialog();

        /**
         * 设置空页面
         */
        void setEmptyPage();

        /**
         * 去除空页面
         */
        void dismissEmptyPage();
    }

    /**
     * In the presenter shown, position takes no part in the removal itself; it is only passed back
     * to onDeleteBlackListSuccess.
     */
    interface BlackListPresenter extends TeacherBasePresenter {

        /**
         * 获取黑名单列表
         */
        public void getBlackList();

        /**
         * 删除黑名单
         *
         * @param userId
         * @param role
         * @param position
         */
        void deleteBlackList(long userId, IMConstants.IMMessageUserRole role, final int position);
    }
}
