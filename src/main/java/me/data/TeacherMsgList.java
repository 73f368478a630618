/*
 * Fetches the teacher's system messages by POST and caches them under the app cache key plus
 * "_msg". Before a task starts it keeps a snapshot of the current items and marks each one read.
 * After the queue finishes, any refreshed message whose msg_id was in that snapshot is marked read
 * again, so only ids not seen before keep the read value the server sent. Loading more pages
 * passes the last item's msg_id as eid.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

import util.misc.JsonUtils;
import util.task.TaskItem;
import util.task.TaskQueue;

public class TeacherMsgList extends SingleApiList {
    public TeacherMsgList() {
        super(true);
    }

    protected StringBuffer getAPI(int command_id){
        StringBuffer sb = new StringBuffer();
        sb.append("/message/teacherSystem?&auth_token=");
        return sb;
    }

    protected boolean usePostRequest(){
        return true;
    }

    @Override
    protected String getCacheKey() {
        return AppConfig.getCacheKey()+"_msg";
    }

    @Override
    protected void updatePostBody(Dictionary<String,Object> post_body,int command_id) {

    }

    /**
     * Items shown before the latest task started, used to tell already-seen msg_ids from new ones.
     */
    private Object[] mOldLists;

    @Override
    public void TaskWillStart(TaskItem command) {
        // System.arraycopy copies references, so the snapshot shares its item objects with mList,
        // and the read flag set below shows in both.
        mOldLists = new Object[mList.length];
        System.arraycopy(mList, 0, mOldLists, 0, mList.length);
        for (int i = 0; i < mList.length; i++) {
            JsonUtils.setInteger(mList[i], "read", 1);
        }
        super.TaskWillStart(command);
    }

    @Override
    public void taskQueueFinished(TaskQueue task, Object obj) {
        super.taskQueueFinished(task, obj);

        /**
         * 比较新旧列表中的msg_id，
         * 如果相同则标记为已读。
         */

        for (int i = 0; i < mList.length; i++) {
            Object newItem = mList[i];
            String new_msg_id = JsonUtils.getString(newItem, "msg_id", "0");

            for (int j = 0; j < mOldLists.length; j++) {
                // The two defaults differ ("0" for new items, "-1" for old), so two items that
                // both lack msg_id never count as the same message.
                String old_msg_id = JsonUtils.getString(mOldLists[j], "msg_id", "-1");
                if(new_msg_id.equals(old_msg_id)) {
                    JsonUtils.setInteger(newItem, "read", 1);
                    break;
                }
            }

        }
    }

    @Override
    protected void AppendGetMoreKeyValues(StringBuffer buffer) {
        if(mList.length>0){
            // Example: if the last loaded message has msg_id 500, the next page request gets
            // "&eid=500". With no items, nothing is appended.
            long eMsgId = JsonUtils.getLong(mList[mList.length-1], "msg_id", 0);
            buffer.append("&eid=").append(eMsgId);
        }
    }
}
