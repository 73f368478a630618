/*
 * Uploads one file with a post body through the APIManager to a fixed storage path. When the
 * request returns, the task sets its error code from the JSON "code" or the HTTP state, and logs
 * the raw body when no JSON came back.
 */
package util.network;

import android.util.Log;

import java.util.Dictionary;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;

public class UploadImageTask extends APITask {

	public String mFilePath;
	private String mUploadKey;

	public UploadImageTask(util.network2.APIManager queue,
			Dictionary<String, Object> postBody, String filepath,
			String uploadKey) {
		// The URL is fixed; the caller gives only the body, the file path and the form key.
		super(queue,
				"/storage/uploadImage?&auth_token=",
				postBody);
		mFilePath = filepath;
		mUploadKey = uploadKey;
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
				// With HTTP_OK the JSON "code" decides the error code, defaulting to -100 if
				// missing; any other state becomes the error code itself.
				if (state == HttpManager.HTTP_OK) {
					m_nErrorCode = JsonUtils.getInteger(httpResult.mJson,
							"code", -100);
				} else {
					m_nErrorCode = state;
				}

				mJson = httpResult.mJson;
				if (mJson == null) {
					String message = null;
					try {
						// A null mData throws here, and the catch leaves message null.
						message = new String(httpResult.mData);
					} catch (Exception e) {
					}

					if (message == null) {
						// Fallback log text when the response had no body at all.
						message = "服务器什么都没有返回";
					}
					Log.d("error", message);
				}
				compelete(m_nErrorCode);
			}

			@Override
			public void httpDownloadProgress(int current_pos, int total_size,
					AsyncTaskTransit transit) {
			}
		};

		return mManager.uploadImage(mUrl, mFilePath, mUploadKey, mPostBody,
				lis, null);
	}

}
