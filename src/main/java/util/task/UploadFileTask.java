/*
 * Uploads mPostBody to mUrl from offset mSeek through the shared file transfer manager, and
 * returns that manager's task id to the queue. Progress and finish events go to the listeners
 * registered in mDownUploadPool under that id. Progress also updates the matching UploadVideoList
 * entry. The finishing code is read from the response JSON or the HTTP result and passed to
 * compelete, so the queue goes on only when it is 1.
 */
package util.task;

import com.valravia.education.utils.DLog;

import java.util.Dictionary;
import java.util.Vector;

import me.data.Common;
import me.data.UploadVideoList;

import util.misc.JsonUtils;
import util.network.DownUploadListener;
import util.network.HttpManager;
import util.network.HttpResult;

public class UploadFileTask extends TaskItem {

	public Dictionary<String, Object> mPostBody;
	public int mSeek;
	public Object mJson;
	public String mUrl;
	/**
	 * Holds -1 until the upload finishes.
	 */
	public int mCode = -1;
	public int progress;
	public int total;

	@Override
	public int DoTask() {
		int task_id = Common.GetSingletonsInstance().getFileTransManager()
				.uploadFile(mUrl, mPostBody, mSeek, new HttpManager.HttpListener() {

					@Override
					public void httpFinish(int taskId, HttpResult result) {
						Vector<DownUploadListener> listeners = Common
								.GetSingletonsInstance().mDownUploadPool
								.getTaskListeners(taskId);
						for (int i = 0; listeners != null
								&& i < listeners.size(); ++i) {
							listeners.get(i).onDownUploadFinished(taskId,
									result, null);
						}
						// The JSON "code" is used when it is present, with a default of 0, and
						// otherwise the HTTP result code is used. For example, {"code":1}
						// completes the task successfully.
						UploadFileTask.this.mJson = result.mJson;
						if (UploadFileTask.this.mJson != null)
							UploadFileTask.this.mCode = JsonUtils.getInteger(
									UploadFileTask.this.mJson, "code", 0);
						else
							UploadFileTask.this.mCode = result.mCode;
						compelete(UploadFileTask.this.mCode);

						// Unregistering comes after compelete, so the pooled listeners have
						// already seen the finish.
						Common.GetSingletonsInstance().mDownUploadPool
								.unRegisterTaskListener(taskId);

					}

					@Override
					public void uploadProgress(int taskId, int current, int total) {
						DLog.d("@@@ VideoUploading  " + current + "   " + total
								+ "   ");
						UploadFileTask.this.progress = current;
						UploadFileTask.this.total = total;
						Vector<DownUploadListener> listeners = Common
								.GetSingletonsInstance().mDownUploadPool
								.getTaskListeners(taskId);
						if (listeners != null) {
							for (int i = 0; i < listeners.size(); ++i) {
								listeners.get(i).onDownUploadProgress(taskId,
										current, UploadFileTask.this.total,
										null);
							}
							UploadVideoList videos = (UploadVideoList) Common
									.GetSingletonsInstance().mDataFactory
									.FindData(UploadVideoList.class, null);
							if (videos != null) {
								int index = videos.findItemById(videos,
										(Integer) UploadFileTask.this.mParam);
								if (index >= 0) {
									JsonUtils.setInteger(videos.mList[index],
											"progress", current);
									JsonUtils.setInteger(videos.mList[index],
											"total", total);
								}
							}
						}

					}

					@Override
					public void downloadProgress(int taskId, int current,
							int total) {

					}
				});

		// Registration happens after uploadFile returns, because the task id is only known then.
		Common.GetSingletonsInstance().mDownUploadPool
				.registerTaskListener(task_id);
		return task_id;
	}

	@Override
	public void CancelTask() {
		// Cancels through mMultiTaskManager using the id that DoTask returned.
		Common.GetSingletonsInstance().mMultiTaskManager
				.cancelSpecify(getTaskID());
		mPostBody = null;
	}

}
