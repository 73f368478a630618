/*
 * Wraps one GET or POST API call as a TaskItem. DoTask hands the request to the network2
 * APIManager together with a listener that turns the outcome into m_nErrorCode and ends the task
 * through compelete. CancelTask cancels the request by the task's id, and mSecurity selects the
 * HTTPS invoke variants.
 */
package util.network;

import android.util.Log;

import java.util.Dictionary;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.task.TaskItem;

public class APITask extends TaskItem {

	public boolean m_bPost;
	public String mUrl;
	public Dictionary<String, Object> mPostBody;
	public Object mJson;
	public int m_nErrorCode;
	public boolean mSecurity;

	util.network2.APIManager mManager;

	public APITask(util.network2.APIManager queue, String url) {
		mManager = queue;
		m_bPost = false;
		mUrl = url;
	}

	public APITask(util.network2.APIManager queue, String url, Dictionary<String, Object> post_body) {
		mManager = queue;
		m_bPost = true;
		mUrl = url;
		mPostBody = post_body;
	}

	@Override
	public int DoTask() {
		HttpManagerListener lis = new HttpManagerListener() {

			public void httpUploadProgress(int current_pos, int total_size,
					AsyncTaskTransit transit) {
			}

			public void httpDownloadProgress(int current_pos, int total_size,
					AsyncTaskTransit transit) {
			}

			public void httpFinished(HttpManager queue, HttpResult httpResult,
					AsyncTaskTransit transit, int state) {
				// A 200 status takes the JSON code, defaulting to -100 when it is missing; any
				// other state becomes the error code itself. mJson is stored even when null, and
				// in that case the raw body is logged.
				if (state == 200)
					m_nErrorCode = JsonUtils.getInteger(httpResult.mJson,
							"code", -100);
				else
					m_nErrorCode = state;

				mJson = httpResult.mJson;
				if (mJson == null) {
					String text = null;
					try {
						text = new String(httpResult.mData);
					} catch (Exception e) {
					}
					if (text == null)
						text = "服务器什么都没有返回";
					Log.d("error", text);
				}
				compelete(m_nErrorCode);
			}
		};

		if (mManager != null) {
			if (m_bPost)
				if (mSecurity)
					return mManager.InvokePostApiWithHTTPS(mUrl, mPostBody, lis, null, 0);
				else
					return mManager.InvokePostApi(mUrl, mPostBody, lis, null, 0);
			else
				if (mSecurity)
					return mManager.InvokeGetApiWithHTTPS(mUrl, lis, null, 0);
				else
					return mManager.InvokeGetApi(mUrl, lis, null, 0);
		}

		// Without a manager nothing is sent and 0 is returned.
		return 0;
	}

	@Override
	public void CancelTask() {
		if (mManager != null)
			mManager.cancelSpecify(getTaskID());
	}

}
