/*
 * List of the class courses, fetched by a POST with no extra body fields. The cache key comes from
 * the signed-in user's person id instead of the AppConfig prefix used by the other lists.
 */
package me.data;

import com.valravia.education.application.AppContext;

import java.util.Dictionary;

public class ClassCourseList extends SingleApiList {

    public ClassCourseList() {
        super(true);
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        return new StringBuffer("/class_course/list?&auth_token=");
    }

    @Override
    protected String getCacheKey() {
        // Reads the person id from the user account held by the AppContext singleton, so the
        // account must be set up before this key is asked for.
        return AppContext.getInstance().userAccount
                .getPersonID() + "_class_course_list";
    }

    public void setCourseStatus(int row,int status){
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    /**
     * Adds nothing, so the POST carries only the base body.
     */
    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body,
                                  int command_id) {
        return;

    }

}
