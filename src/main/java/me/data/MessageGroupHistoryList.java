/*
 * Loads one group's message history by POST, caching each group apart, and pages on with the
 * cursor, the last result's timestamp and the group id.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

import util.misc.JsonUtils;

public class MessageGroupHistoryList extends SingleApiList {
    private String group_id;
    private long mTimeStamp;

    public MessageGroupHistoryList(String group_id) {
        // Passes false and loads the cache only after group_id is set, because getCacheKey reads
        // it.
        super(false);
        this.group_id = group_id;
        LoadCache();
    }


    @Override
    protected String getCacheKey() {
        return AppConfig.getCacheKey() + "_messageGroupHistoryList_"+group_id;
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/message/userGroupHistory?&auth_token=&group_id=").append(group_id);
        return sb;
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {

    }
    @Override
    void AppendResult(boolean bPreload, Object jsonroot) {
        super.AppendResult(bPreload, jsonroot);
        // Read after the base merge; without a timestamp the current time in milliseconds is used,
        // so the next get-more sends it as ts.
        mTimeStamp = JsonUtils.getLong(jsonroot, "timestamp", System.currentTimeMillis());
    }

    @Override
    protected void AppendGetMoreKeyValues(StringBuffer keyValues) {
        super.AppendGetMoreKeyValues(keyValues);
        keyValues.append("&ts=").append(mTimeStamp);
        keyValues.append("&group_id=").append(group_id);
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }
}
