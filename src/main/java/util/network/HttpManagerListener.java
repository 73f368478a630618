/*
 * Receives an HTTP transfer's upload and download progress, and its finish with the result,
 * transit and state.
 */
package util.network;

import util.misc.AsyncTaskTransit;

public interface HttpManagerListener {
	public void httpUploadProgress(int current_pos, int total_size, AsyncTaskTransit transit);

	public void httpDownloadProgress(int current_pos, int total_size, AsyncTaskTransit transit);

	public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state);
}
