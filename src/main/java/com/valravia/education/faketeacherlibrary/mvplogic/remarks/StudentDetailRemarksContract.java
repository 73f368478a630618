/*
 * Defines the two sides of the remarks screen: the requests a presenter accepts for a student
 * identified by number and role, and the callbacks it uses to push results or error text back to
 * the view.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.remarks;

import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.RemarkDescModel;

public interface StudentDetailRemarksContract {
    /**
     * The view is typed on the nested presenter interface below.
     */
    interface StudentDetailRemarksView extends TeacherBaseView<StudentDetailRemarksPresenter> {

        void showErrorMsg(String message);

        void onPostRemarkDesc();

        void onGetRemarkDesc(RemarkDescModel result);

        void getRemarkName(String txt);
    }

    interface StudentDetailRemarksPresenter extends TeacherBasePresenter {

        /**
         * The name and the description are saved and loaded through separate calls, which may
         * report back independently.
         */
        void postRemarkName(String remarksName, long userNumber, int userRole);

        void postRemarkDesc(String remarksDesc, long userNumber, int userRole);

        void getRemarkDesc(long userNumber, int userRole);

        void getRemarkName(long userNumber, int userRole);
    }
}
