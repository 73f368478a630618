/*
 * An APITask that sends its request through the APIManager as a GET or a POST. It treats a
 * response whose JSON "code" is 0 as success.
 */
package util.network;

import java.util.Dictionary;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;

public class LeAPITask extends APITask {
	public LeAPITask(util.network2.APIManager queue, String url,
			Dictionary<String, Object> post_body) {
		super(queue, url, post_body);
	}

	public LeAPITask(util.network2.APIManager queue, String url) {
		super(queue, url);
	}

	@Override
	public int DoTask() {
		HttpManagerListener lis = new HttpManagerListener() {

			@Override
			public void httpUploadProgress(int current_pos, int total_size,
					AsyncTaskTransit transit) {
			}

			@Override
			public void httpFinished(HttpManager queue,
					HttpResult httpResult, AsyncTaskTransit transit, int state) {
				// A response without a "code" field reads as HTTP_UNKNOW (-404).
				int code = JsonUtils.getInteger(httpResult.mJson, "code",
						HttpManager.HTTP_UNKNOW);
				// Only code 0 records error code 1 and keeps the JSON; any other code leaves
				// m_nErrorCode and mJson as they were.
				if (code == 0) {
					m_nErrorCode = code;
					if (code == 0) {
						m_nErrorCode = 1;
					}

					mJson = httpResult.mJson;
				}

				// Called on every finish, success or not.
				compelete(m_nErrorCode);
			}

			@Override
			public void httpDownloadProgress(int current_pos, int total_size,
					AsyncTaskTransit transit) {
			}
		};

		// m_bPost, set up by the chosen constructor, picks POST with mPostBody or a plain GET.
		return m_bPost ? mManager.InvokePostApi(mUrl, mPostBody, lis, null, 0)
				: mManager.InvokeGetApi(mUrl, lis, null, 0);
	}

}
