/*
 * Course list fetched by a POST with no extra body fields and cached under the AppConfig prefix
 * plus "_course".
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class CourseList extends SingleApiList {

    public CourseList() {
        super(true);
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/course/list?&auth_token=");
        return sb;
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    protected String getCacheKey() {
        return AppConfig.getCacheKey()+"_course";
    }

    /**
     * Empty, so only the base POST body is sent.
     */
    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body,
                                  int command_id) {
    }
}
