/*
 * Account draw-cash data, loaded from a per-account cache file at construction and refreshed
 * through a single API request.
 */
package me.data;

import com.valravia.education.common.AppConfig;

import util.network.SingleApiTaskChain;
import util.task.APITaskChain;

public class DrawCash extends SimpleData {

	public DrawCash(){
		loadCache();
	}
	
	@Override
	protected String getCacheFileKey() {
		return AppConfig.getCacheKey() + "_drawCash";
	}

	@Override
	protected APITaskChain refresh_operation() {
		return new SingleApiTaskChain("/account/drawCash?&auth_token=");
	}

	
}
