/*
 * Lists questions in the answer area, filtered by a status code sent in the POST body, with one
 * cache file per status.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class QuestionAreaList extends SingleApiList {

	/**
	 * The TYPE_ values are sent as status unchanged; for example, TYPE_NOT_ANSWER posts status 10.
	 */
	public final static int TYPE_NEW = 0;
	public final static int TYPE_NOT_ANSWER = 10;
	public final static int TYPE_ACCEPT = 20;
	private int mType;
	public QuestionAreaList(int type) {
	    super(false);
	    mType = type;
	    // This runs after mType is set because getCacheKey reads mType.
	    LoadCache();
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("/wenda/answerArea?&auth_token=");
		return sb;
	}

	@Override
	protected boolean usePostRequest() {
	    return true;
	}
	
	@Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey() + "_question_area_" + mType;
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {
	    post_body.put("status", String.valueOf(mType));
	}
}
