/*
 * Forwards each screen request to the BJIMManager singleton and turns its listener callbacks into
 * calls on the single view given at construction. It keeps no state beyond that view reference.
 * The mute and admin results report the status that was requested rather than one read back from
 * the IM service.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.groupcontactdetails;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.engine.models.GroupMemberProfileModel;

public class GrouperDetailsPresenter implements GrouperDetailsContract.GrouperDetailsPresenter{
    private GrouperDetailsContract.GrouperDetailsView view;
    public GrouperDetailsPresenter(GrouperDetailsContract.GrouperDetailsView view) {
        this.view=view;
    }

    @Override
    public void getGagAndAdminInfo(long groupId, long memberId, IMConstants.IMMessageUserRole IMRole) {
        BJIMManager.getInstance().getGroupMemberProfile(groupId, memberId, IMRole,
                new BJIMManager.OnGetGroupMemberProfileListener() {
            @Override
            public void onGetGroupMemberProfileSuccess(GroupMemberProfileModel groupMemberProfileModel) {
                // A null profile produces no callback at all, so the view keeps its loading
                // dialog.
                if (groupMemberProfileModel!= null) {
                    view.onGetGagAndAdminInfo(groupMemberProfileModel);
                }
            }

            @Override
            public void onGetGroupMemberProfileFailed(String s) {
                view.showErrorMsg(s);
            }
        });
    }

    @Override
    public void setGagInfo(long groupId, long memberId, IMConstants.IMMessageUserRole IMRole, final int status) {
        BJIMManager.getInstance().setForbidStatus(groupId, memberId,IMRole,status, new BJIMManager.ForbidOperationListener() {
            @Override
            public void onForbidOperationSuccess() {
                view.onSetGagInfoComplete(status);
            }

            @Override
            public void onForbidOperationFailure(String s) {
                view.showErrorMsg(s);
            }
        });
    }

    @Override
    public void setAdminInfo(long groupId, long memberId, IMConstants.IMMessageUserRole IMRole, final int status) {
        BJIMManager.getInstance().setGroupAdmin(groupId, memberId, IMRole,status,new BJIMManager.SetGroupAdminListener() {
            @Override
            public void OnSetGroupAdminFinished(boolean result, String reason) {
                if (result){
                    view.onSetAdiminInfoComplete(status);
                }else{
                    view.showErrorMsg(reason);
                }
            }
        });
    }

    @Override
    public void removeGroupMember(long groupId, long memberId, IMConstants.IMMessageUserRole IMRole) {
        BJIMManager.getInstance().removeGroupMember(groupId, memberId, IMRole,new BJIMManager.RemoveGroupMemberListener() {
            @Override
            public void OnRemoveGroupMemberFinished(boolean result, String reason) {
                // Only a true result reaches the view's completion callback, which closes the
                // screen.
                if (result){
                    view.onRemoveGroupMemberComplete();
                }else{
                    view.showErrorMsg(reason);
                }
            }
        });
    }

    @Override
    public void destroy() {

    }
}
