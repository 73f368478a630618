/*
 * Callbacks that do nothing, so a subclass overrides only the ones it needs.
 */
package util.network;

import util.misc.AsyncTaskTransit;

public class SimpleHttpManagerListener implements HttpManagerListener {
	@Override
	public void httpUploadProgress(int current_pos, int total_size,
			AsyncTaskTransit transit) {
	}

	@Override
	public void httpDownloadProgress(int current_pos, int total_size,
			AsyncTaskTransit transit) {
	}

	@Override
	public void httpFinished(HttpManager queue, HttpResult httpResult,
			AsyncTaskTransit transit, int state) {
	}
}
