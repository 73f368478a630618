/*
 * Signs a POST URL with its body and sends it through the shared mMultiHttpManager.
 */
package util.network;

import java.util.Dictionary;

import me.data.Common;

public class UploadImageUtil {
	public static int uploadImage(String url,
			Dictionary<String, Object> postBody,
			HttpManager.HttpListener listener) {
		// The signature is computed over the same body that is sent, so the body must not change
		// between these two calls.
		String api = util.network2.APIManager.signatureAPIForPost(url, postBody);
		// Sent at priority 0 (HTTP_PRIORITY_NORMAL) with JSON parsing on; the returned id can be
		// passed to cancelTask.
		return Common.GetSingletonsInstance().mMultiHttpManager.post(api, postBody, listener, 0, true);
	}
}
