/*
 * Saves a group profile fetched from the server on a worker thread. On the main thread it reports
 * the saved group to the service with the owner's receive policy and whether the owner may leave
 * or dismiss the group. The request's hashCode goes back with the result, and the task then
 * removes itself.
 */
package com.baijiahulian.hermes.service;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.engine.models.GroupModel;
import com.baijiahulian.hermes.engine.models.GroupProfileModel;
import com.baijiahulian.hermes.utils.IMAsyncTask;

import java.util.Date;

/**
 * Stores a group's profile and hands it, with what the owner may do, to the waiting listener.
 */
public class UpdateGroupProfileTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private final GroupProfileModel model;
    /**
     * The hashCode is passed back unchanged so the service can match the result to the caller that
     * asked for it.
     */
    private final int hashCode;
    private Group group;

    public UpdateGroupProfileTask(GroupProfileModel model, int hashCode) {
        this.model = model;
        this.hashCode = hashCode;
    }

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        // The Group returned by the DAO is kept, not the one toGroup built, and that is the one
        // reported.
        group = imService.getDBStorage().getGroupDao().insertOrUpdateGroup(toGroup(model.data));
        return imService;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        // Only the value 1 means allowed: can_leave 0 or 2 both give false.
        imService.notifyGetGroupProfile(group, IMConstants.IMReceiveGroupMessagePolicy.valueOf(model.data.msg_status),
                model.data.can_leave == 1, model.data.can_dismiss == 1, hashCode);
        imService.removeTask(this);
    }

    /**
     * Maps the server's group model field by field onto a new Group. It is package-visible so
     * other tasks in this package can reuse the mapping.
     */
    static Group toGroup(GroupModel model) {
        Group group = new Group();
        group.setGroup_id(model.group_id);
        group.setGroup_name(model.group_name);
        group.setAvatar(model.avatar);
        group.setDescription(model.description);
        group.setStatus(model.status);
        group.setOwner_id(model.user_id);
        group.setOwner_role(IMConstants.IMMessageUserRole.valueOf(model.user_role));
        // The Date constructor takes create_time as milliseconds since the epoch.
        group.setCreate_time(new Date(model.create_time));
        group.setMembercount(model.member_count);
        group.setMsg_status(model.msg_status);
        group.setPush_status(model.push_status);
        return group;
    }
}
