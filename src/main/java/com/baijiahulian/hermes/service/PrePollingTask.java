/*
 * Finds where the owner's message history stands and asks the engine to pull everything newer. On
 * a worker thread it reads the largest one-to-one message id and each group's last message id. On
 * the main thread it hands those ids and the currently open group to the engine, then removes
 * itself from the service's task list. The three fields carry values from doInBackground to
 * onPostExecute, which IMAsyncTask runs only after doInBackground has returned.
 */
package com.baijiahulian.hermes.service;

import android.database.Cursor;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.utils.CommonUtils;
import com.baijiahulian.hermes.utils.IMAsyncTask;

/**
 * Works out where the owner's messages stand and asks the engine for what came since: the largest
 * id received in one-to-one chats (command messages included), and per group its last id as
 * "group_id:msg_id", comma separated.
 */
public class PrePollingTask extends IMAsyncTask<BJIMService, Void, BJIMService> {

    private String userLastMsgId;
    private String groupsLastMsgId;
    private long currentGroupId;

    @Override
    protected BJIMService doInBackground(BJIMService... params) {
        BJIMService imService = params[0];
        // Messages still being sent or that failed to send are left out of the maximum. With no
        // matching rows, MAX still returns one row holding NULL, so maxChat stays null.
        Cursor cursor = imService.getDBStorage().getDaoSession().getDatabase().rawQuery(
                "SELECT MAX(MSG_ID) FROM 'IMMESSAGE' WHERE CHAT_T = ? AND STATUS NOT IN (?, ?)",
                new String[]{String.valueOf(IMConstants.IMChatType.Chat.value()),
                        String.valueOf(IMConstants.IMMessageStatus.SENDING.value()),
                        String.valueOf(IMConstants.IMMessageStatus.SEND_FAIL.value())});
        String maxChat = null;
        try {
            if (cursor.moveToFirst()) {
                maxChat = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        String maxCmd = imService.getCMDMaxMessageId();
        // Ids are compared as numbers, not text: maxCmd "120" against maxChat "99" gives 120 > 99,
        // so "120" is kept, where a string comparison would keep "99". On a tie maxChat is kept.
        userLastMsgId = CommonUtils.messageIdDoubleValue(maxCmd) > CommonUtils.messageIdDoubleValue(maxChat) ? maxCmd : maxChat;

        StringBuilder groups = new StringBuilder();
        User owner = IMEnvironment.getInstance().getOwner();
        for (Group group : imService.getGroupsWithUser(owner)) {
            // Groups with a null or empty last id are left out. A comma goes only between entries,
            // giving for example "12:340,15:88".
            if (group.getLast_message_id() != null && group.getLast_message_id().length() > 0) {
                if (groups.length() > 0) {
                    groups.append(',');
                }
                groups.append(group.getGroup_id()).append(':').append(group.getLast_message_id());
            }
        }
        groupsLastMsgId = groups.toString();
        currentGroupId = IMEnvironment.getInstance().getCurrentChatToGroup();
        return imService;
    }

    @Override
    protected void onPostExecute(BJIMService imService) {
        // The third argument is always empty; currentGroupId is the group that was open while
        // doInBackground ran.
        imService.getIMEngine().postPullRequest(userLastMsgId, groupsLastMsgId, "", currentGroupId);
        imService.removeTask(this);
    }
}
