/*
 * Lists comments from the teacher-student comment endpoint by POST, with one cache per comment
 * type, keyed teacher_comments_ plus the type.
 */
package me.data;

import java.util.Dictionary;

public class TeacherCommentsList extends SingleApiList {
	private int mCommentType = 0;
	public TeacherCommentsList(int commentType) {
		super(true);
		mCommentType = commentType;
	}
	
	@Override
	protected String getCacheKey() {
		return "teacher_comments_" + mCommentType;
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("/comment/teacherStudentComment?&auth_token=");
		return sb;
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body,
			int command_id) {
		// Types of 0 or below send no face_type, so the default type 0 posts an empty body.
		if (mCommentType > 0) {
			post_body.put("face_type", String.valueOf(mCommentType));
		}
	}

}
