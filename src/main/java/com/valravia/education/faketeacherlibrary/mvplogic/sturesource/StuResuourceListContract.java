/*
 * Pairs the list view's callbacks with the presenter's page request. In the shown presenter, each
 * response leads to exactly one of the three view methods.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.sturesource;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.StuResourceModel;

import java.util.List;

public interface StuResuourceListContract {
    public interface StuResourceListView extends TeacherBaseView<StuResourceListPresenter> {

        void onGetListDataFail();

        void showErrorMsg(String msg);

        void onGetListDataSuccess(List<StuResourceModel.ReservationsItem> datas, StuResourceModel.PagerInfo pagerInfo);


    }

    public interface StuResourceListPresenter extends TeacherBasePresenter {
        /**
         * The activity asks for page 1 first and raises the number as the user scrolls.
         */
        void getListData(int currentPage);
    }
}
