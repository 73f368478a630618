/*
 * Lists orders that a student can subscribe to, filtered by student ID in the POST body and cached
 * per student. The cache is loaded once mStudent_id is set.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class TeacherCanSubscribeOrderList extends SingleApiList {

	public long mStudent_id;

	public TeacherCanSubscribeOrderList(long student_id) {
		super(false);
		mStudent_id = student_id;
		LoadCache();
	}

	/*
	 * /order/teacherCanSubscribedOrders
	 */
	@Override
	protected StringBuffer getAPI(int command_id) {
		return new StringBuffer(
				"/order/teacherCanSubscribedOrders?&auth_token=");
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}

	@Override
	protected String getCacheKey() {
		// The key includes the student id, so each student has its own cache file.
		return AppConfig.getCacheKey() + "_teacherCanSubscribedOrdersList_" + mStudent_id;
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body,
			int command_id) {
		// An ID of 0 leaves student_id out of the body, although the cache key still ends in 0.
		if (mStudent_id != 0)
			post_body.put("student_id", String.valueOf(mStudent_id));
	}

}
