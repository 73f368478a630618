/*
 * Declares the view and presenter roles for the group member detail screen. Each presenter method
 * takes a group id, member id and IM role and starts one IM request, and the view hears back
 * through the matching callback, or through showErrorMsg on failure.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.groupcontactdetails;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.engine.models.GroupMemberProfileModel;
import com.valravia.education.faketeacherlibrary.TeacherBasePresenter;
import com.valravia.education.faketeacherlibrary.TeacherBaseView;

public interface GrouperDetailsContract {
    interface GrouperDetailsView extends TeacherBaseView<GrouperDetailsPresenter>{
        void onGetGagAndAdminInfo(GroupMemberProfileModel profileModel);
        /**
         * status is the value that was requested: 1 to set, 0 to clear.
         */
        void onSetGagInfoComplete(int status);
        void onSetAdiminInfoComplete(int status);
        void onRemoveGroupMemberComplete();
        void showErrorMsg(String msg);
    }
    interface GrouperDetailsPresenter extends TeacherBasePresenter{
        void getGagAndAdminInfo(long groupId, long memberId, IMConstants.IMMessageUserRole IMRole);
        void setGagInfo(long groupId, long memberId, IMConstants.IMMessageUserRole IMRole,int status);
        void setAdminInfo(long groupId, long memberId, IMConstants.IMMessageUserRole IMRole,int status);
        void removeGroupMember(long groupId, long memberId, IMConstants.IMMessageUserRole IMRole);
    }
}
