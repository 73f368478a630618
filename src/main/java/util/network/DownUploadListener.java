package util.network;

import util.misc.AsyncTaskTransit;

/**
 * Callbacks for one transfer task: progress updates, then completion, keyed by task id.
 */
public interface DownUploadListener {
	/** 
	 * @param task_id
	 * @param current	当前下载长度
	 * @param total		整体长度
	 * @param transit 
	 */
	public void onDownUploadProgress(int task_id, int current, int total, AsyncTaskTransit transit);

	public void onDownUploadFinished(int task_id, HttpResult msg, AsyncTaskTransit transit);
}
