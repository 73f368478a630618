/*
 * Class course order list for the teacher, fetched by a POST with no extra body fields. It passes
 * false to the base constructor, unlike most of the other lists, and then loads its cache
 * directly.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class ClassCourseOrderList extends SingleApiList {

    public ClassCourseOrderList() {
        super(false);
        // The cached copy is loaded at once in the constructor, so data can be shown before any
        // refresh finishes.
        LoadCache();
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/order/teacherClassCourseOrderList?&auth_token=");
        return sb;
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body,
                                  int command_id) {
        return;
    }

    @Override
    protected String getCacheKey() {
        return AppConfig.getCacheKey() + "_class_course_order";
    }

}
