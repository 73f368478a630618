/*
 * Lists subway entries for one area ID, sent as p_id in a POST body. Each ID has its own cache
 * file, loaded at construction.
 */
package me.data;

import java.util.Dictionary;

public class SubwayList extends SingleApiList {

	private long mPid;
    
	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("/area/listSubWay?&auth_token=");
		return sb;
	}

	@Override
	protected String getCacheKey() {
		return "subway_" + mPid;
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {
	    post_body.put("p_id", String.valueOf(mPid));
	}

	public SubwayList(long id) {
		super(false);
		mPid = id;
		// This follows the mPid assignment because getCacheKey reads mPid.
		LoadCache();
	}

}
