/*
 * Queues API requests, signs the ones marked for it, sends them through an HttpManager and passes
 * each HTTP outcome back to the caller's HttpManagerListener. The Invoke methods wrap a URL in an
 * APIItem, append it to mApiList and call UpdateItems, which dispatches each not-yet-handled item
 * once. A marked item gets the MD5 signature built by the signature overloads; any other item is
 * sent as it is. HTTP callbacks arrive through HttpListener and are matched to items by HTTP task
 * id. They are forwarded with the caller's own transit object restored, and the item is then
 * removed and freed. The device and version fields are static and shared by all instances.
 */
package util.network;

import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.utils.DLog;
import com.valravia.education.utils.Utils;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.BJUtils;
import util.misc.JsonUtils;
import util.misc.MD5;

// 处理网络API请求,会自动加签名
// 此版本暂时不自启OAuth认证
public class APIManager implements HttpManager.HttpListener {
    final private static String OAUTH_ANONYMOUS = "/auth/anonymous?&user_type=0";
    /**
     * Path appended to the API host when handleRefreshOauth posts a token refresh.
     */
    final private static String REFRESH_OAUTH_TOKEN_URL = "/auth/refresh_token.json?refresh_token";

    /**
     * Supplies the random suffix of each request timestamp, so timestamps taken in the same
     * millisecond can still differ.
     */
    public final static Random mRandom = new SecureRandom();
	private HttpManager mHttpManager;
	/**
	 * HTTP task id of the refresh request in flight on the shared multi-HTTP manager; it is
	 * cancelled before a new refresh is posted and reset to 0 when the refresh finishes.
	 */
	private int mNeedRefreshTokenId;
	/**
	 * Pending requests in the order they were invoked; an item leaves this list when its callback
	 * runs, when it is cancelled, on Logout or on recycle.
	 */
	private Vector<APIItem> mApiList;

	private static String current_version;
	private static String api_version;
	private static String platform;
	private static String platform_os;
	private static String device_uuid;
	private static String app_channel;

    /**
     * Stores process-wide values that the signature overloads add to every signed request; each
     * value left null is omitted from the query string or post body.
     */
    public static final synchronized void setGlobalApiParamsWithCurrentVersion(
		String version,
		String _api_version,
		String _device_plat,
		String _device_system,
		String _device_uuid,
        String channel) {
        
        current_version = version;
        api_version = _api_version;
        platform = _device_plat;
        platform_os = _device_system;
        device_uuid = _device_uuid;
        app_channel = channel;
    }

	public APIManager(HttpManager http) {
		mHttpManager = http;
		mApiList = new Vector<APIItem>();
	}

	/**
	 * Recycles the HTTP manager, then frees and drops every pending item without calling any
	 * listener, so callers get no result for requests that were still open.
	 */
	public synchronized void recycle() {
		mHttpManager.recycle();

		Iterator<APIItem> iterator =  mApiList.iterator();

		while (iterator.hasNext()) {
			APIItem item =  iterator.next();
			freeItem(item);
			iterator.remove();
		}
	}

	public synchronized int InvokeGetApi(String url,
			HttpManagerListener listener, AsyncTaskTransit transit,
			int priority) {
		return InvokeGetApiForAccount(url, listener, transit, priority);
	}

	public synchronized int InvokePostApi(String url,
			Dictionary<String, Object> post_body, HttpManagerListener listener,
			AsyncTaskTransit transit, int priority) {
		return InvokePostApiForAccount(url, post_body, listener, transit,
				priority);
	}

	public synchronized int InvokePostApiForAccount(String url,
			Dictionary<String, Object> post_body, HttpManagerListener listener,
			AsyncTaskTransit transit, int priority) {
		APIItem item = new APIItem();
		item.m_nPriority = priority;
		item.m_bPost = true;

        // A URL containing the marker '&auth_token=' is marked for signing and the 12-character
        // marker is cut out, keeping what follows it; e.g. '/x?a=1&auth_token=&b=2' becomes
        // '/x?a=1&b=2'. Such a path is later prefixed with the API host by handleApiItem, while a
        // URL without the marker is sent exactly as given.
        int token_pos = url.indexOf("&auth_token=");
        if (token_pos != -1) {
            item.mUrl = url.substring(0, token_pos);
            item.mUrl += url.substring(token_pos + 12);
            item.m_bSignature = true;
        } else {
            item.mUrl = url;
            item.m_bSignature = false;
        }

		item.mListener = listener;
		// The transit is copied so the caller's own object can be kept in m_nTemp while the copy's
		// obj points back at this item; callerTransit reverses the swap for each callback.
		item.mTransit = new AsyncTaskTransit(transit);

		item.m_nTemp = item.mTransit.obj;
		item.mTransit.obj = item;
		item.mManager = this;
		item.mPostBody = post_body;
		// This id, not the HTTP task id, is what the caller gets back and what cancelSpecify
		// matches.
		item.m_nTaskID = Utils.generateUniqueId();

		mApiList.add(item);
		UpdateItems();

		return item.m_nTaskID;
	}

	public synchronized int InvokeGetApiForAccount(String url,
			HttpManagerListener listener, AsyncTaskTransit transit,
			int priority) {
		APIItem item = new APIItem();
		item.m_nPriority = priority;
		item.m_bPost = false;
        // Same marker handling as the POST variant: the marker decides between signed and raw
        // dispatch.
        int token_pos = url.indexOf("&auth_token=");
        if (token_pos != -1) {
            item.mUrl = url.substring(0, token_pos);
            item.mUrl += url.substring(token_pos + 12);
            item.m_bSignature = true;
        } else {
            item.mUrl = url;
            item.m_bSignature = false;
        }
		item.mListener = listener;
		item.mTransit = new AsyncTaskTransit(transit);

		item.m_nTemp = item.mTransit.obj;
		item.mTransit.obj = item;
		item.mManager = this;
		item.m_nTaskID = Utils.generateUniqueId();

		mApiList.add(item);
		UpdateItems();

		return item.m_nTaskID;
	}

	/**
	 * m_bCheckHandled makes each item dispatch at most once, so this can run after every add or
	 * removal without resending requests already in flight.
	 */
	private synchronized void UpdateItems() {
		Iterator<APIItem> iterator = mApiList.iterator();

		while (iterator.hasNext()) {
			APIItem item = iterator.next();

			if (!item.m_bCheckHandled) {
				item.m_bCheckHandled = true;
				if (item.m_bSignature) {
					handleApiItem(item);
				} else {
					handleHttpItem(item);
				}
			}
		}
	}

	/**
	 * Cancels any earlier refresh, then posts a signed refresh request through the shared
	 * multi-HTTP manager rather than this instance's manager, so the refresh is not an entry of
	 * mApiList.
	 */
	private void handleRefreshOauth() {

		Common.GetSingletonsInstance().mMultiHttpManager
				.cancelTaskAndUpdate(mNeedRefreshTokenId);

        String login_url = UrlConstainer.getApiHost() + REFRESH_OAUTH_TOKEN_URL;

		Dictionary<String, Object> post_body = new Hashtable<String, Object>();

		login_url = signature(login_url, "YOUR_APP_KEY", ServiceApi.getInstance()
				.getAuthToken(), post_body);

		HttpManager.HttpListener listen = new HttpManager.HttpListener() {

			public void uploadProgress(int taskId, int current, int total) {

			}

			public void httpFinish(int taskId, HttpResult result) {

				handleRefreshOauthTokenResult(result);
				mNeedRefreshTokenId = 0;
			}

			public void downloadProgress(int taskId, int current, int total) {

			}
		};

		mNeedRefreshTokenId = Common.GetSingletonsInstance().mMultiHttpManager
				.post(login_url, post_body, listen, 1, true);
	}

	private void handleRefreshOauthTokenResult(HttpResult httpResult) {

		// A missing code counts as 1, which means success and re-runs UpdateItems. At -100 or
		// below, every pending item is failed with state -1 and an empty result; codes in between
		// change nothing.
		int lastError = JsonUtils.getInteger(httpResult.mJson, "code", 1);

		if (lastError == 1) {
			// 刷新成功，那么重新调用刚才的会话
			UpdateItems();
		} else if (lastError <= -100) {
			HttpResult failResult = new HttpResult();
			// Iterates over a snapshot because callbackTask removes items from mApiList during the
			// loop; the contains check skips items already removed by earlier callbacks.
			Vector<APIItem> temp = new Vector<APIItem>();
			Iterator<APIItem> iterator = mApiList.iterator();

			while (iterator.hasNext()) {
				APIItem item = iterator.next();
				temp.addElement(item);
			}

			iterator = temp.iterator();
			while (iterator.hasNext()) {
				APIItem item = iterator.next();

				if (mApiList.contains(item)) {
					callbackTask(failResult, item, -1);
				}
			}
			temp.removeAllElements();
		}
	}

	/**
	 * Sends the stored URL and body unchanged, with this manager registered as the HTTP listener.
	 */
	synchronized void handleHttpItem(APIItem item) {
		if (item.m_bPost) {
			item.m_nHttpTaskID = mHttpManager.post(item.mUrl, item.mPostBody,
					this, 0, true);
		} else {
			item.m_nHttpTaskID = mHttpManager.get(item.mUrl, this,
                    0, true);
		}
	}

	/**
	 * Prefixes the API host to the item path and signs it. For POST the query parameters and
	 * signing fields go into a fresh body; for GET they are appended to the URL.
	 */
	public synchronized void handleApiItem(APIItem item) {
		String temp;

		StringBuffer url = new StringBuffer();
		url.append(UrlConstainer.getApiHost());
		url.append(item.mUrl);
		
		if (item.m_bPost) {
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			temp = signature(url.toString(), "YOUR_APP_KEY", ServiceApi
					.getInstance().getAuthToken(), post_body);

			// Caller keys are copied after the signing fields, so a caller key with the same name
			// as a signing field replaces it.
			if (item.mPostBody != null) {
				Enumeration<String> enumeration = item.mPostBody.keys();

				while (enumeration.hasMoreElements()) {
					String key = enumeration.nextElement();

					Object value = item.mPostBody.get(key);
					post_body.put(key, value);
				}
			}

			item.m_nHttpTaskID = mHttpManager.post(temp, post_body, this,
                    0, true);
		} else {
			temp = signature(url.toString(), "YOUR_APP_KEY", ServiceApi
					.getInstance().getAuthToken());

			item.m_nHttpTaskID = mHttpManager.get(temp, this,
                    0, true);
		}
	}

	/**
	 * The result is copied and the item is removed from mApiList. Then the listener gets the
	 * caller's transit, the item is freed, and any other unhandled items are dispatched.
	 */
	synchronized void callbackTask(HttpResult pResult, APIItem item, int state) {
		HttpResult result = new HttpResult(pResult);

		mApiList.remove(item);

        // 复制一份transit,并把调用者原来的obj交回给回调
		if (item.mListener != null) {
			item.mListener.httpFinished(mHttpManager, result, callerTransit(item), state);
		}

		freeItem(item);

		UpdateItems();
	}

	//处理API返回
	private void apiFinished(APIItem item, HttpResult httpResult) {
		// state starts as the HTTP status, and the JSON code defaults to -100 when absent. Without
		// parsed JSON, the raw body is logged as UTF-8 and state becomes -1.
		HttpResult result = new HttpResult(httpResult);
		int state = result.mCode;	
		item.m_nHttpTaskID = 0;
		
		// json解析返回的code
		int lastError = JsonUtils.getInteger(result.mJson, "code", -100);

		if(result.mJson == null){
			try {
				String serverValue = new String(result.mData, "UTF-8");
				DLog.e("api error " + serverValue, null);
			} catch (Exception e) {

			}

			state = -1;
		}
		
		//根据lastError判断是否需要登出
		if (lastError == 1003) {
			// logout
			if (AppContext.getInstance().isLogon)
				AppContext.getInstance().onLogoff(true);
			else
				callbackTask(result, item, state);
		} else if (lastError == 1004) {
			// Codes 1004 and 1005 trigger logoff without going through callbackTask; 1003 does so
			// only while a user is logged on, and otherwise delivers the result.
			AppContext.getInstance().onLogoff(true);
		} else if (lastError == 1005) {
			AppContext.getInstance().onLogoff(true);
		} else {
			JsonUtils.getObject(result.mJson, "messageNo");
			callbackTask(result, item, state);
		}
	}

	/**
	 * Only responses for items still in mApiList are handled; the result id is rewritten to the
	 * caller's task id before apiFinished sees it.
	 */
	public synchronized void httpFinish(int taskId, HttpResult result) {
		APIItem item = findApiItem(taskId);

		if (item != null) {
			result.mID = item.m_nTaskID;
            apiFinished(item, result);
			freeItem(item);
			mApiList.remove(item);

			UpdateItems();
		}
	}

	/**
	 * Progress is forwarded only while the item is pending and has a listener; the transit handed
	 * over carries the caller's original object.
	 */
	public void uploadProgress(int taskId, int current, int total) {
		APIItem item = findApiItem(taskId);
		if (item != null && item.mListener != null) {
			item.mListener.httpUploadProgress(current, total, callerTransit(item));
		}
	}

	public void downloadProgress(int taskId, int current, int total) {
		APIItem item = findApiItem(taskId);
		if (item != null && item.mListener != null) {
			item.mListener.httpDownloadProgress(current, total, callerTransit(item));
		}
	}

	/**
	 * A copy of the item's transit that carries the caller's own obj again, as the caller passed it.
	 */
	private static AsyncTaskTransit callerTransit(APIItem item) {
		AsyncTaskTransit transit = new AsyncTaskTransit(item.mTransit);
		transit.obj = item.m_nTemp;
		return transit;
	}

	/**
	 * Fails every pending item with state 2 and an empty result whose data is null, using the same
	 * snapshot pattern as a failed token refresh.
	 */
	synchronized void Logout() {
		HttpResult result = new HttpResult();
		result.mData = null;

		Vector<APIItem> temp = new Vector<APIItem>();
		Iterator<APIItem> iterator = mApiList.iterator();

		while (iterator.hasNext()) {
			APIItem item = iterator.next();
			temp.addElement(item);
		}

		iterator = temp.iterator();
		while (iterator.hasNext()) {
			APIItem item = iterator.next();

			if (mApiList.contains(item)) {
				callbackTask(result, item, 2);
			}
		}
		temp.removeAllElements();
	}

	/**
	 * Matches on the HTTP task id assigned at dispatch and returns the first such item, or null
	 * when none matches.
	 */
	public synchronized APIItem findApiItem(int httpTaskId) {
		APIItem item;
		Iterator<APIItem> iterator = mApiList.iterator();

		while (iterator.hasNext()) {
			item = iterator.next();
			if (item.m_nHttpTaskID == httpTaskId) {
				return item;
			}
		}

		return null;
	}


	/**
	 * Matches the caller-facing id returned by the Invoke methods; the listener of a cancelled
	 * item is not called.
	 */
	public synchronized void cancelSpecify(int taskId) {
	 	Iterator<APIItem> iterator = mApiList.iterator();
		APIItem item = null;

		while (iterator.hasNext()) {
			APIItem temp = iterator.next();
			if (temp.m_nTaskID == taskId) {
				item = temp;
				break;
			}
		}

		if (item != null) {
			freeItem(item);
			mApiList.remove(item);

			UpdateItems();
		}
	}

	/**
	 * Cancels the item's HTTP task and clears its references; the item is not removed from
	 * mApiList here, so callers remove it separately.
	 */
	public synchronized void freeItem(APIItem item) {
		if (item.m_bPost) {
			item.mPostBody = null;
		}

		mHttpManager.cancelTaskAndUpdate(item.m_nHttpTaskID);

		item.mTransit = null;
		item.mManager = null;
		item.m_nTemp = null;
		item.mListener = null;
		item.mUrl = null;
		item.mCode = null;
		item.mRcode = null;
		item.mActionCode = null;
	}

	private final static synchronized String signature(String api,
			String APP_KEY, String auth_token, String timestamp) {
		StringBuffer apiGroup = new StringBuffer();
		String apiName = "";

		int protocal_index = api.indexOf("://") + 3;
		if (protocal_index > 0) {
			int path_index = api.indexOf('/', protocal_index);
			// Without a '?', indexOf gives -1 and the path runs to the end of the string.
			int path_end = api.indexOf("?", path_index);
			if (path_end <= 0)
				path_end = api.length();

			while (path_index > 0 && path_index < path_end
					&& path_index > protocal_index) {
				int next_index = api.indexOf('/', path_index + 1);
				if (next_index > path_index)
					apiGroup.append(api.subSequence(path_index + 1, next_index));
				else
					break;
				path_index = next_index;
			}

			apiName = api.substring(path_index + 1, path_end);
		}

		String temp_api_group = apiGroup.toString();
		String temp = (auth_token == null ? "" : auth_token) + temp_api_group
				+ apiName + timestamp + APP_KEY;

		return MD5.getMD5(temp);
	}

	/**
	 * Signs the URL and appends the timestamp, the signature, the encoded token and each non-null
	 * global value as query parameters. A '?' starts the query only if the URL contains neither
	 * '?' nor '&'.
	 */
	public final static synchronized String signature(String api,
			String APP_KEY, String auth_token) {
		// The timestamp is milliseconds, an underscore and a random int that may be negative, e.g.
		// '123_-42'.
		String timestamp = System.currentTimeMillis() + "_" + mRandom.nextInt();

		String signature = signature(api, APP_KEY, auth_token, timestamp);

		if (api.indexOf('&') == -1 && api.indexOf('?') == -1)
			api += "?timestamp=" + timestamp + "&signature=" + signature;
		else
			api += "&timestamp=" + timestamp + "&signature=" + signature;

		if (auth_token != null)
			api += "&auth_token=" + BJUtils.URLEncode(auth_token);

		if (current_version != null) {
			api += "&version=" + BJUtils.URLEncode(current_version);
		}

		if (api_version != null) {
			api += "&api=" + BJUtils.URLEncode(api_version);
		}

		if (platform != null) {
			api += "&platform=" + BJUtils.URLEncode(platform);
		}

		if (platform_os != null) {
			api += "&os=" + BJUtils.URLEncode(platform_os);
		}

		if (device_uuid != null) {
			api += "&uuid=" + BJUtils.URLEncode(device_uuid);
		}

		if (app_channel != null) {
			api += "&channel=" + BJUtils.URLEncode(app_channel);
		}

		return api;
	}

	// 与上面的函数不同，这里的api可能带着参数，参数和签名都放进post_body
	public final static synchronized String signature(String _api,
			String APP_KEY, String auth_token, Dictionary<String, Object> post_body) {
		// Splits off the query and puts each 'k=v' pair, URL-decoded, into post_body; pairs
		// without '=' are dropped. For example, '/x?a=1%202&b' yields a='1 2' and returns '/x'.
		// Only the bare path is signed, and auth_token is put in every case, as an empty string
		// when null.
		int temp = _api.indexOf("?");
		String api, params;

		if (temp == -1) {
			api = _api;
			params = "";
		} else {
			api = _api.substring(0, temp);
			params = _api.substring(temp + 1);
		}

		String[] paramArray = params.split("&");

		if (paramArray != null) {
			for (String s : paramArray) {
				String[] v = s.split("=", 2);
				if (v.length > 1) {
					post_body.put(v[0], URLDecoder.decode(v[1]));
				}
			}
		}
		String timestamp = System.currentTimeMillis() + "_" + mRandom.nextInt();

		String signature = signature(api, APP_KEY, auth_token, timestamp);

		if (auth_token != null)
			post_body.put("auth_token", auth_token);
		else
			post_body.put("auth_token", "");

		post_body.put("timestamp", timestamp);
		post_body.put("signature", signature);

		if (current_version != null)
			post_body.put("version", current_version);

		if (api_version != null)
			post_body.put("api", api_version);

		if (platform != null)
			post_body.put("platform", platform);

		if (platform_os != null)
			post_body.put("os", platform_os);

		if (device_uuid != null)
			post_body.put("uuid", device_uuid);

		if (app_channel != null)
			post_body.put("channel", app_channel);

		return api;
	}
}
