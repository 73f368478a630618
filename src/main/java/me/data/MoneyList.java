/*
 * Fetches the cash list by HTTPS POST with no extra body fields, cached under a fixed app-wide
 * key.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class MoneyList extends SingleApiList {
	public MoneyList() {
        // The cache is read in the base constructor, which works here because the key uses no
        // field of this class.
        super(true);
	}

	@Override
	protected StringBuffer getAPI(int command_id) {

        StringBuffer sb = new StringBuffer();
        sb.append("/teacher_center/cash?&auth_token=");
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
    protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {

    }

	@Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey() + "_money";
	}
}
