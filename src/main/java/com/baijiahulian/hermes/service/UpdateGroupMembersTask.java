/*
 * Saves one page of a group's members from the server on a worker thread. For each member it
 * upserts the user, then creates or refreshes that user's membership row in the group. It removes
 * itself from the service when done.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.GroupMember;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;
import com.baijiahulian.hermes.utils.IMAsyncTask;

/**
 * Stores a page of a group's members and their users.
 */
public class UpdateGroupMembersTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final long groupId;
    private final GroupMembersModel model;

    /**
     * The hashCode argument is accepted but not kept.
     */
    public UpdateGroupMembersTask(long groupId, GroupMembersModel model, int hashCode) {
        this.groupId = groupId;
        this.model = model;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        // With no data or no list nothing is written, but the task still finishes and removes
        // itself.
        if (model.data != null && model.data.list != null) {
            for (GroupMembersModel.GroupMemberInfo info : model.data.list) {
                IMConstants.IMMessageUserRole role = IMConstants.IMMessageUserRole.valueOf(info.user_role);
                // The user row is written first, so the membership row below refers to a stored
                // user.
                imService.getDBStorage().getUserDao().insertOrUpdateUser(new User(info.user_number, info.user_name, info.avatar, role));
                // A member is identified by group, user number and role together, so the same
                // number with two roles gives two rows.
                GroupMember member = imService.getDBStorage().getGroupMemberDao().queryGroupMember(groupId, info.user_number, role);
                if (member == null) {
                    // A new member gets a null id, and both trailing numeric fields start at 0.
                    member = new GroupMember(null, groupId, info.user_number, role, info.is_admin, 0, 0);
                } else {
                    // An existing member only has its admin flag refreshed; its other stored
                    // fields are kept.
                    member.setIs_admin(info.is_admin);
                }
                imService.getDBStorage().getGroupMemberDao().insertOrUpdateGroupMember(member);
            }
        }
        return imService;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        imService.removeTask(this);
    }
}
