/*
 * Lists related students as a paged list through a POST to the order endpoint with an empty body.
 * Its student_list cache key has no AppConfig prefix.
 */
package me.data;

import java.util.Dictionary;

public class StudentsList1 extends SingleApiList {

	public StudentsList1() {
		super(true);
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		return new StringBuffer("/order/teacherRelatedStudents?&auth_token=");
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}

	@Override
	protected String getCacheKey() {
		return "student_list";
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body,
			int command_id) {

	}

}
