/*
 * List of unfinished purchase orders fetched by HTTPS POST from one endpoint and cached under the
 * app cache key with a fixed suffix.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;

public class F2FOrderList extends SingleApiList {

	public F2FOrderList() {
		super(true);
	}

	@Override
	protected StringBuffer getAPI(int command_id) {
		StringBuffer sb = new StringBuffer();
		sb.append("/purchase/unFinishList?&auth_token=");
		return sb;
	}

	/**
	 * Left empty, so the request sends no extra body fields.
	 */
	@Override
	protected void updatePostBody(Dictionary<String, Object> post_body, int command_id) {
		
	}

	@Override
	protected boolean useHttpsRequest() {
		return true;
	}

	@Override
	protected boolean usePostRequest() {
		return true;
	}
	
	@Override
	protected String getCacheKey() {
		return AppConfig.getCacheKey() + "_f2f_select_order_list";
	}

}
