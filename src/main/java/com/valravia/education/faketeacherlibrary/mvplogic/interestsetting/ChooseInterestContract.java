/*
 * Defines the save step of the installment-interest screen: the presenter takes course type,
 * course number and the comma-joined term list. The view gets back either an error text or the
 * save result.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.interestsetting;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.InterestSettingModel;

public interface ChooseInterestContract{
    interface ChooseInterestPresenter extends TeacherBasePresenter{
        void saveInterestSetting(int course_type, String course_number, String free_info);
    }

    interface ChooseInterestView extends TeacherBaseView<ChooseInterestPresenter>{
        void showErrorMessage(String msg);

        void onSaveInterestSettingSuccess(InterestSettingModel result);
    }
}
