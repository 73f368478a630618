/*
 * Lists all question subjects through a POST with an empty body. The constructor restores any
 * cached list at once, before a refresh is requested.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class QuestionSubjectList extends SingleApiList {

	public QuestionSubjectList() {
		super(false);
		LoadCache();
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("/wenda/allSubject?&auth_token=");
		return sb;
	}

	@Override
	protected boolean usePostRequest() {
	    return true;
	}
	
	@Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey() + "_question_subject_";
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {

	}
}
