/*
 * Loads visitor records by POST and pages with a last_time cursor. Each finished task stores
 * result.last_time from its response, and command 1 sends that value back.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

import util.misc.JsonUtils;
import util.network.APITask;
import util.task.TaskItem;

public class VisitorsList extends SingleApiList {
    /**
     * Starts at 0, and falls back to 0 when a response has no last_time.
     */
    private long mLastTime = 0;

    public VisitorsList() {
        super(true);

    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/teacher_center/visitor?&auth_token=");
        return sb;
    }

    @Override
    protected String getCacheKey() {
        return AppConfig.getCacheKey() + "_visitors";
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {
        if (command_id == 1) {
            post_body.put("last_time", String.valueOf(mLastTime));
        }
    }

    @Override
    public void TaskDidFinished(TaskItem task_item) {
        super.TaskDidFinished(task_item);
        // Read after the base class has handled the task, for every finished task whatever its
        // command.
        mLastTime = JsonUtils.getLong(JsonUtils.getObject(((APITask) task_item).mJson, "result"), "last_time", 0);
    }
}
