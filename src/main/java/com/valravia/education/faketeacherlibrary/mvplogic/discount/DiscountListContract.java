/*
 * Connects the discount list view and its presenter. The presenter fetches discounts for a course
 * type, and the view receives either the list or a message to show.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.discount;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.DiscountModel;

import java.util.List;

public interface DiscountListContract {

    interface DiscountListView extends TeacherBaseView<DiscountListPresenter> {
        void showMsg(String msg);

        void onGetDiscountList(List<DiscountModel> dataList);
    }

    interface DiscountListPresenter extends TeacherBasePresenter {
        void getDiscountList(int courseType);
    }

}
