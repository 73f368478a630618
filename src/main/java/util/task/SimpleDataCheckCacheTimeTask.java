/*
 * Decides whether cached data must be refetched. It completes with 1, which lets the queue go on,
 * when there is no data, when the data was never modified, or when the cache time has run out.
 * Otherwise it completes with 2, which stops the queue.
 */
package util.task;

import me.data.SimpleCacheData;

public class SimpleDataCheckCacheTimeTask extends TaskItem {
	public SimpleCacheData mData;

	@Override
	public int DoTask() {
		if (mData == null) {
			compelete(1);
		} else {
			long lastModify = mData.getLastModify();
			// With cacheTime 60000 and lastModify 1000, the data counts as stale once the current
			// time passes 61000, and the code is 1.
			if (lastModify == 0 || mData.getCacheTime() + lastModify < System.currentTimeMillis()) {
				compelete(1);
			} else {
				compelete(2);
			}
		}
		return 0;
	}

	@Override
	public void CancelTask() {

	}

}
