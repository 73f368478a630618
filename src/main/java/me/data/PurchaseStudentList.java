/*
 * Checks payment status by POSTing the given url string over HTTPS; overriding useHttpsRequest
 * makes SingleApiList set the task's mSecurity flag.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class PurchaseStudentList extends SingleApiList {

    String mUrl;

    public PurchaseStudentList(String url) {
        super(false);
        this.mUrl = url;
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/purchase/checkPayStatus?&auth_token=");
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
    protected String getCacheKey() {
        // The key does not include mUrl, so every instance shares one cache file.
        return AppConfig.getCacheKey() + "_purchase_student_";
    }

    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {
        // A null mUrl is sent as the text null, because String.valueOf renders null that way.
        post_body.put("url", String.valueOf(mUrl));
    }
}
