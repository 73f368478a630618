/*
 * Teacher order list filtered by a status type and fetched by POST. The type is sent as the status
 * field and also appended to the cache key, so each type keeps its own cache.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class GrapStudentList extends SingleApiList {

	/**
	 * Replaced by the constructor argument; TYPE_NEW (1) and TYPE_OLD (2) are the named values.
	 */
	private int mType = -1;
	public static final int TYPE_NEW = 1;
	public static final int TYPE_OLD = 2;
	public GrapStudentList(int type) {
		super(true);
		mType = type;
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer  sb = new StringBuffer();
		sb.append("/seek_teacher/teacherOrderList?&auth_token=");
		return sb;
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}

	@Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey() + "_seek_teacher_teacherOrderList_" + mType ;
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body,
			int command_id) {
		post_body.put("status", String.valueOf(mType));
		
	}

}
