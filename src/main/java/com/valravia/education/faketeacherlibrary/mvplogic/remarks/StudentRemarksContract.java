/*
 * Pairs the calls the remarks screen makes on its presenter with the view callbacks that answer
 * them: detail lookups by student, institution or teacher id, blacklist add and remove, and a
 * membership check. Each of the six requests has its own success callback, and showErrorMsg
 * carries a message string back to the view.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.remarks;

import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;
import com.valravia.education.faketeacherlibrary.model.InstitutionDetailsModel;
import com.valravia.education.faketeacherlibrary.model.StudentDetailsModel;
import com.valravia.education.faketeacherlibrary.model.TeacherDetailsModel;

public interface StudentRemarksContract {

    interface StudentRemarksPresenter extends TeacherBasePresenter {
        void getStudentDetails(long studentId);
        void getInstitutionDetails(long institutionId);
        void getTeacherDetails(long teacherId);
        /**
         * Add and remove take the contact's role as well as the id, while the membership check
         * takes only the id.
         */
        void addToBlackList(long userId, IMConstants.IMMessageUserRole role);
        void removeFromBlackList(long userId, IMConstants.IMMessageUserRole role);
        void whetherInBlackList(long userId);
    }

    interface StudentRemarksView extends TeacherBaseView<StudentRemarksPresenter>{
        void showErrorMsg(String msg);
        void onGetStudentDetailsSuccess(StudentDetailsModel result);
        void onGetInstitutionDetailsSuccess(InstitutionDetailsModel result);
        void onGetTeacherDetailsSuccess(TeacherDetailsModel result);
        void onAddToBlackListSuccess();
        void onRemoveFromBlackListSuccess();
        void showBlackListCheckResult(boolean isIn);
    }

}
