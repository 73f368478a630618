/*
 * Carries out the remarks screen's requests and splits them between two back ends. Remark names go
 * through the BJIMManager instance, and descriptions go through StudentRemarkApi over the network.
 * Results come back through listeners and are handed to the view, while empty or null data is
 * dropped instead of forwarded. The view reference is held from construction until destroy clears
 * it.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.remarks;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.valravia.education.faketeacherlibrary.api.StudentRemarkApi;
import com.valravia.education.faketeacherlibrary.model.RemarkDescModel;
import com.valravia.education.faketeacherlibrary.network.NetworkException;
import com.valravia.education.faketeacherlibrary.network.NetworkManager;

public class StudentDetailRemarksPresenter implements StudentDetailRemarksContract.StudentDetailRemarksPresenter {
    private StudentRemarkApi studentRemarkApi;
    private StudentDetailRemarksContract.StudentDetailRemarksView remarksView;

    public StudentDetailRemarksPresenter(StudentDetailRemarksContract.StudentDetailRemarksView remarksView) {
        this.remarksView = remarksView;
        this.studentRemarkApi = new StudentRemarkApi();
    }

    @Override
    public void postRemarkName(String remarksName, long userNumber, int useRole) {
        // The int role is converted to the IM library's enum before the call.
        IMConstants.IMMessageUserRole userRole = IMConstants.IMMessageUserRole.valueOf(useRole);
        BJIMManager.getInstance().changeRemarkName(userNumber, userRole, remarksName, new BJIMManager.ChangeRemarkNameListener() {
            // A failed name change is reported to the view; the IM service passes an empty errorMsg.
            @Override
            public void onChangeRemarkName(boolean success, String errorMsg) {
                // Success produces no callback, so the view relies on the description post to
                // close.
                if (!success) {
                    remarksView.showErrorMsg("备注名修改失败");
                }
            }
        });
    }

    @Override
    public void postRemarkDesc(String remarksDesc, long userNumber, int useRole) {
        studentRemarkApi.postRemarkDesc(remarksDesc, userNumber, useRole, new NetworkManager.NetworkListener<RemarkDescModel>() {
            @Override
            public void onSuccess(RemarkDescModel result) {
                // The view is notified only when the response carries a description; otherwise
                // nothing happens and the screen stays open.
                if (result != null) {
                    if (result.remark_desc != null) {
                        remarksView.onPostRemarkDesc();
                    }
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                // The exception's message is shown as it is.
                remarksView.showErrorMsg(exception.getMessage());
            }
        });
    }

    @Override
    public void getRemarkDesc(long userNumber, int userRole) {
        // Loads the stored description through the API's getRemarksName call, and the result is
        // read as a RemarkDescModel.
        studentRemarkApi.getRemarksName(userNumber, userRole, new NetworkManager.NetworkListener<RemarkDescModel>() {
            @Override
            public void onSuccess(RemarkDescModel result) {
                // For example, a remark_desc of "" produces no callback and the field stays blank.
                if (result.remark_desc != null && !(result.remark_desc.equals(""))) {
                    remarksView.onGetRemarkDesc(result);
                }
            }

            @Override
            public void onFailure(NetworkException exception) {
                remarksView.showErrorMsg(exception.getMessage());
            }
        });
    }

    @Override
    public void getRemarkName(long userId, int userRole) {
        IMConstants.IMMessageUserRole role = IMConstants.IMMessageUserRole.valueOf(userRole);
        // Unlike the other three requests, this lookup is synchronous: it uses no listener and the
        // name is read at once.
        User user = BJIMManager.getInstance().getUser(userId, role, null);
        String txt = user.getRemark_name();
        // Null or empty names are not forwarded, so the field keeps its layout default.
        if (txt != null && !txt.equals("")) {
            remarksView.getRemarkName(txt);
        }
    }

    @Override
    public void destroy() {
        // Drops both references so that this presenter holds nothing after its owner finishes.
        remarksView = null;
        studentRemarkApi = null;
    }
}
