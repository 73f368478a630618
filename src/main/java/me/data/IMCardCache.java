/*
 * Data kept in a cache file under a fixed key with no per-account prefix, loaded at construction.
 */
package me.data;

import util.network.SingleApiTaskChain;
import util.task.APITaskChain;

public class IMCardCache extends SimpleData{

	public IMCardCache() {
		loadCache();
	}
	
	@Override
	protected String getCacheFileKey() {
		return "_im_card_cache";
	}

	@Override
	protected APITaskChain refresh_operation() {
		return new SingleApiTaskChain("xxx");
	}

	
}
