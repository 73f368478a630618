/*
 * Fetches question notification settings through a POST with an empty body. The result is cached
 * under a question_permission key, and the constructor restores that cache.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;
import java.util.Hashtable;

import util.network.SingleApiTaskChain;

public class QuestionPermission extends SimpleData {

	@Override
	protected String getCacheFileKey() {
		return AppConfig.getCacheKey() + "_question_permission";
	}

	@Override
	protected SingleApiTaskChain refresh_operation() {
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		return new SingleApiTaskChain("/wenda/getNotification?&auth_token=", post_body);
	}
	
	public QuestionPermission() {
		loadCache();
	}
}
