/*
 * Presenter for the remarks screen. It sends block-list changes and checks to the IM manager
 * singleton, and fetches student, institution and teacher details through ContactDetailsApi.
 * Results arrive in listener callbacks, which forward them to the view. Each listener callback
 * checks the view for null first, so after destroy() their results are dropped. The block-list
 * check is the exception: it reads the list at once and reports before it returns.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.remarks;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.valravia.education.faketeacherlibrary.api.ContactDetailsApi;
import com.valravia.education.faketeacherlibrary.model.InstitutionDetailsModel;
import com.valravia.education.faketeacherlibrary.model.StudentDetailsModel;
import com.valravia.education.faketeacherlibrary.model.TeacherDetailsModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

import java.util.List;

public class StudentRemarksPresenter implements StudentRemarksContract.StudentRemarksPresenter {
    /**
     * Set to null by destroy(). Every listener callback below tests it before touching the view.
     */
    private StudentRemarksContract.StudentRemarksView remarksView;
    private ContactDetailsApi contactDetailsApi;

    public StudentRemarksPresenter(StudentRemarksContract.StudentRemarksView remarksView) {
        this.remarksView = remarksView;
        // One API instance is shared by the three detail requests of this presenter.
        contactDetailsApi = new ContactDetailsApi();

    }

    @Override
    public void addToBlackList(long studentID, IMConstants.IMMessageUserRole role) {
        // The result comes back through the listener. Success triggers the view's add callback,
        // and failure passes the manager's error text to the view unchanged.
        BJIMManager.getInstance().addBlack(studentID, role, new BJIMManager.BlackOperationListener() {
            @Override
            public void onBlackOperationSuccess() {
                if (remarksView != null) {
                    remarksView.onAddToBlackListSuccess();
                }
            }

            @Override
            public void onBlackOperationFailure(String errorMsg) {
                if (remarksView != null) {
                    remarksView.showErrorMsg(errorMsg);
                }
            }
        });
    }

    @Override
    public void removeFromBlackList(long studentID, IMConstants.IMMessageUserRole role) {
        // Same shape as addToBlackList. Only the success callback on the view differs.
        BJIMManager.getInstance().removeBlack(studentID, role, new BJIMManager.BlackOperationListener() {
            @Override
            public void onBlackOperationSuccess() {
                if (remarksView != null) {
                    remarksView.onRemoveFromBlackListSuccess();
                }
            }

            @Override
            public void onBlackOperationFailure(String errorMsg) {
                if (remarksView != null) {
                    remarksView.showErrorMsg(errorMsg);
                }
            }
        });
    }

    @Override
    public void whetherInBlackList(long user_id) {
        // Runs synchronously against the manager's current list, and the view hears the result
        // before this returns. A null list gives no callback at all, while an empty list reports
        // false. Example: user_id 42 against entries 7 and 42 reports true at index 1 and stops
        // there.
        List<User> blackList = BJIMManager.getInstance().getBlackList();
        if (blackList != null) {
            for (int i = 0; i < blackList.size(); i++) {
                if (user_id == blackList.get(i).getUser_id()) {
                    remarksView.showBlackListCheckResult(true);
                    return;
                }
            }
            remarksView.showBlackListCheckResult(false);
        }
    }

    /**
     * 获取学生细节
     */
    @Override
    public void getStudentDetails(long userNumber) {
        contactDetailsApi.getStudentDetails(userNumber, new NetworkManager.NetworkListener<StudentDetailsModel>() {
            @Override
            public void onSuccess(StudentDetailsModel result) {
                // A null result reaches neither the success callback nor showErrorMsg, so the view
                // hears nothing.
                if (result != null && remarksView != null) {
                    remarksView.onGetStudentDetailsSuccess(result);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                if (remarksView != null) {
                    // The view gets only the exception's message, not the exception itself.
                    remarksView.showErrorMsg(exception.getMessage());
                }
            }

        });
    }

    /**
     * 获取机构细节
     */
    @Override
    public void getInstitutionDetails(long userNumber) {
        contactDetailsApi.getInstitutionDetails(userNumber, new NetworkManager.NetworkListener<InstitutionDetailsModel>() {
            @Override
            public void onSuccess(InstitutionDetailsModel result) {
                // Same null rule as the student request: a null model produces no callback.
                if (result != null && remarksView != null) {
                    remarksView.onGetInstitutionDetailsSuccess(result);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                if (remarksView != null) {
                    remarksView.showErrorMsg(exception.getMessage());
                }
            }

        });
    }

    /**
     * 获取教师细节
     */
    @Override
    public void getTeacherDetails(long userNumber) {
        contactDetailsApi.getTeacherDetails(userNumber, new NetworkManager.NetworkListener<TeacherDetailsModel>() {
            @Override
            public void onSuccess(TeacherDetailsModel result) {
                // A null model produces no callback here either.
                if (result != null && remarksView != null) {
                    remarksView.onGetTeacherDetailsSuccess(result);
                }
            }


            @Override
            public void onFailure(NetworkException exception) {
                if (remarksView != null) {
                    remarksView.showErrorMsg(exception.getMessage());
                }
            }

        });
    }

    @Override
    public void destroy() {
        // Only drops the view reference. Requests already started are not cancelled here, and
        // their callbacks find a null view and do nothing.
        remarksView = null;
    }
}
