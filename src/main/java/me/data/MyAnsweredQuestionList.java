/*
 * Fetches the list at the teacherQuestionList path by POST with no extra body fields, cached under
 * an app-wide key.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class MyAnsweredQuestionList extends SingleApiList {

    public MyAnsweredQuestionList(int numType) {
        super(false);
        // The cache is loaded here, after the base constructor, which was told not to load it.
        LoadCache();
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/wenda/teacherQuestionList?&auth_token=");
        return sb;
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    protected String getCacheKey() {
        return AppConfig.getCacheKey() + "_answered_question_";
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {

    }

}
