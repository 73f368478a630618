/*
 * Integral list from the wenda endpoint, fetched by POST with no extra body fields and cached per
 * account under the app cache key.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class IntegralList extends SingleApiList {

	public IntegralList() {
		super(true);
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("/wenda/integralList?&auth_token=");
		return sb;
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}

	@Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey() + "_integralists";
	}

	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body,
			int command_id) {
		
	}
}
