/*
 * Lists resume entries from the teacher center endpoint through a POST with an empty body, cached
 * under a resume key prefixed with AppConfig.getCacheKey().
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class ResumeList extends SingleApiList {
	
	public ResumeList() {
		super(true);
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("/teacher_center/resumeList?&auth_token=");
		return sb;
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}

	@Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey() + "_" + "resume";
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body,
			int command_id) {
		
	}

}
