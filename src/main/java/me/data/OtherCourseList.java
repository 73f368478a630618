/*
 * Fetches the course subject list by POST with no extra body fields.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class OtherCourseList extends SingleApiList {
	
	public OtherCourseList() {
			// With true, the cache is read during construction; the key is a fixed app-wide value,
			// so it needs no field of this class.
			super(true);
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/course/subject?&auth_token=");
        return sb;
	}

    @Override
    protected boolean usePostRequest() {
       return true;
    }

	@Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey() + "_other_course";
	}

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {

    }


}
