/*
 * Loads message history with the user named by mOtherEasemob by POST, and pages on with the
 * cursor, the last result's timestamp and that name.
 */
package me.data;

import java.util.Dictionary;

import util.misc.JsonUtils;

public class MessageHistoryList extends SingleApiList {
	private String mOtherEasemob;
    private long mTimeStamp;

	public MessageHistoryList(String other_easemob) {
        super(false);
        mOtherEasemob = other_easemob;
		LoadCache();
	}

	@Override
	protected String getCacheKey() {
		// String.valueOf turns a null name into the key text "null" rather than turning caching
		// off.
		return String.valueOf(mOtherEasemob);
	}
	
	@Override
	protected StringBuffer getAPI(int command_id){
		StringBuffer sb = new StringBuffer();
		sb.append("/message/teacherHistory?&auth_token=&easemob_username=").append(mOtherEasemob);
		return sb;
	}

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {

    }
    @Override
    void AppendResult(boolean bPreload, Object jsonroot) {
        super.AppendResult(bPreload, jsonroot);
        // Without a timestamp, the current time in milliseconds is stored and sent as ts on the
        // next get-more.
        mTimeStamp = JsonUtils.getLong(jsonroot, "timestamp", System.currentTimeMillis());
    }

    @Override
    protected void AppendGetMoreKeyValues(StringBuffer keyValues) {
        super.AppendGetMoreKeyValues(keyValues);
        keyValues.append("&ts=").append(mTimeStamp);
        keyValues.append("&easemob_username=").append(mOtherEasemob);
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }
}
