/*
 * List of bundles fetched by a POST to the bundle list API. The body has no extra fields, and the
 * list is cached for each account through the AppConfig key prefix.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class BundleList extends SingleApiList {

    public BundleList() {
        super(true);
    }

    @Override
    protected StringBuffer getAPI(int command_id) {
        StringBuffer sb = new StringBuffer();
        sb.append("/teacher_center/bundleList?&auth_token=");
        return sb;
    }

    @Override
    protected boolean usePostRequest() {
        return true;
    }

    /**
     * Left empty, so no fields are added to the POST body.
     */
    @Override
    protected void updatePostBody(Dictionary<String, Object> post_body,
                                  int command_id) {
    }

    @Override
    protected String getCacheKey() {
        return AppConfig.getCacheKey() + "_bundles";
    }
}
