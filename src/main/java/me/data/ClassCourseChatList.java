/*
 * Fetches the class courses that can be used, through an HTTPS POST with no extra body fields. The
 * result is cached under the AppConfig prefix plus "_canUsedClassCourse".
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class ClassCourseChatList extends SingleApiList {

    public ClassCourseChatList() {
        super(true);
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/course/canUsedClassCourse?&auth_token=");
        return sb;
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    protected boolean useHttpsRequest() {
        return true;
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body,
                                  int command_id) {

        // Adds nothing to the body; the request needs no parameters beyond the base ones.
        return;
    }

    @Override
    protected String getCacheKey() {
        return AppConfig.getCacheKey() + "_canUsedClassCourse";
    }

}
