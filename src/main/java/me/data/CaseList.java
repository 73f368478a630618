/*
 * List of cases fetched by a POST to the case list API. The body has no extra fields, and the list
 * is cached under the account's AppConfig prefix plus "_case".
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class CaseList extends SingleApiList {

    public CaseList() {
        super(true);
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/teacher_center/caseList?&auth_token=");
        return sb;
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    @Override
    protected String getCacheKey() {
        return AppConfig.getCacheKey()+"_case";
    }

    /**
     * Left empty, so the request carries only the base body.
     */
    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body,
                                  int command_id) {

    }
}
