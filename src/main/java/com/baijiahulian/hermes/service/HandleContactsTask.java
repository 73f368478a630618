/*
 * doInBackground saves each listed user and replaces the owner's contact list in one call. It then
 * upserts every listed group together with the owner's membership in it. A final pass drops the
 * owner's membership from stored groups the server left out. The group rows themselves stay.
 * onPostExecute reports a contacts change and unregisters the task.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.GroupMember;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.GroupModel;
import com.baijiahulian.hermes.engine.models.MyContactsModel;
import com.baijiahulian.hermes.engine.models.UserModel;
import com.baijiahulian.hermes.utils.IMAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the stored contacts and groups of the owner those of the server's list.
 */
public class HandleContactsTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final MyContactsModel model;

    public HandleContactsTask(MyContactsModel model) {
        this.model = model;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        User owner = IMEnvironment.getInstance().getOwner();
        // Without data or a logged-in owner nothing is stored, yet onPostExecute still reports a
        // change.
        if (model.data == null || owner == null) {
            return imService;
        }
        // Teachers come first, then students, then institutions. The list holds the objects
        // returned by insertOrUpdateUser, not the freshly built ones.
        List<User> contacts = new ArrayList<>();
        addUsers(imService, model.data.teacher_list, contacts);
        addUsers(imService, model.data.student_list, contacts);
        addUsers(imService, model.data.institution_list, contacts);
        imService.getDBStorage().getContactDao().replaceContacts(owner, contacts);

        List<Long> groupIds = new ArrayList<>();
        if (model.data.group_list != null) {
            for (GroupModel groupModel : model.data.group_list) {
                Group group = UpdateGroupProfileTask.toGroup(groupModel);
                imService.getDBStorage().getGroupDao().insertOrUpdateGroup(group);
                // This is the owner's own membership row, carrying the message and push policies
                // the server reported for this group.
                GroupMember member = new GroupMember(null, group.getGroup_id(), owner.getUser_id(), owner.getRole(),
                        0, groupModel.msg_status, groupModel.push_status);
                imService.getDBStorage().getGroupMemberDao().insertOrUpdateGroupMember(member);
                // Records which groups the server still lists, for the cleanup pass below.
                groupIds.add(group.getGroup_id());
            }
        }
        // If group_list was null, groupIds stays empty, so the owner loses membership in every
        // stored group.
        for (Group group : imService.getGroupsWithUser(owner)) {
            if (!groupIds.contains(group.getGroup_id())) {
                imService.getDBStorage().getGroupMemberDao().deleteGroupMember(group.getGroup_id(),
                        owner.getUser_id(), owner.getRole());
            }
        }
        return imService;
    }

    private static void addUsers(BJIMService imService, UserModel[] models, List<User> contacts) {
        if (models == null) {
            return;
        }
        for (UserModel model : models) {
            contacts.add(imService.getDBStorage().getUserDao().insertOrUpdateUser(toUser(model)));
        }
    }

    /**
     * The role is converted from the server's raw value by IMMessageUserRole.valueOf. The header
     * and remark fields are copied across as given.
     */
    static User toUser(UserModel model) {
        User user = new User(model.user_number, model.user_name, model.avatar,
                IMConstants.IMMessageUserRole.valueOf(model.user_role));
        user.setName_header(model.name_header);
        user.setRemark_name(model.remark_name);
        user.setRemark_header(model.remark_header);
        return user;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        imService.notifyMyContactsChanged();
        imService.removeTask(this);
    }
}
