/*
 * Defines the course-list step: the presenter fetches courses, and the view handles one of three
 * outcomes. These are a loaded model, an empty or missing result, or an error text.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.interestsetting;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.InterestCourseModel;

public interface InterestSettingContract {

    interface InterestSettingPresenter extends TeacherBasePresenter{
        void getInterestCourse();
    }

    interface InterestSettingView extends TeacherBaseView<InterestSettingPresenter>{
        void showErrorMessage(String msg);

        void onGetInterestCourseSuccess(InterestCourseModel list);

        void onGetCourseListFail();
    }


}
