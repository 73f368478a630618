/*
 * Sends the same POST to mUrl with mParams again and again through the shared mMultiTaskManager.
 * start() sends the first request at once. Each response, while the manager is still active, goes
 * to the listener and schedules the next poll after mDeltaTime through the Handler. stop() cancels
 * the request in flight, clears pending poll messages and drops the Handler, so a later start()
 * polls once but never schedules again.
 */
package util.network2;

import android.os.Handler;
import android.os.Message;

import java.util.Dictionary;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class PollingManager {

	private String mUrl;
	private Dictionary<String, Object> mParams;
	/**
	 * The default interval is 1000 * 60 * 2 = 120000 ms, which is two minutes.
	 */
	private long mDeltaTime = 1000 * 60 * 2;
	private int POLLING_MESSAGE_FLAG = Integer.MAX_VALUE - 10000;
	private boolean mIsActive = false;
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the manager must
	 * be built on a thread that has one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == POLLING_MESSAGE_FLAG) {
				polling();
			}
		};
	};
	private PollingManagerListener mPollingListener;
	private int mTaskId;

	public PollingManager(String url, Dictionary<String, Object> params) {
		mUrl = url;
		mParams = params;
	}

	public void setDeltaTime(long time) {
		mDeltaTime = time;
	}

	public void start() {
		mIsActive = true;
		polling();
	}

	public void stop() {
		mIsActive = false;
		Common.GetSingletonsInstance().mMultiTaskManager
				.cancelSpecify(mTaskId);
		if (mHandler != null) {
			mHandler.removeMessages(POLLING_MESSAGE_FLAG);
		}
		mHandler = null;
	}

	public void setPollingManagerListener(PollingManagerListener listener) {
		mPollingListener = listener;
	}

	public boolean isPollingActive() {
		return mIsActive;
	}

	/**
	 * mTaskId is overwritten on each poll, so stop() cancels only the latest request. The active
	 * check inside the callback drops a response that arrives after stop().
	 */
	private void polling() {
		if (isPollingActive()) {
			mTaskId = Common.GetSingletonsInstance().mMultiTaskManager
					.InvokePostApi(mUrl, mParams,
							new SimpleHttpManagerListener() {
								@Override
								public void httpFinished(HttpManager queue,
										HttpResult httpResult,
										AsyncTaskTransit transit, int what) {
									if (isPollingActive()) {
										if (mPollingListener != null) {
											mPollingListener
													.onPollingCallback(mUrl,
															mParams,
															httpResult.mJson);
										}
										if (mHandler != null) {
											mHandler.sendEmptyMessageDelayed(
													POLLING_MESSAGE_FLAG,
													mDeltaTime);
										}
									}
								};
							}, null, 0);
		}
	}

	public interface PollingManagerListener {
		public void onPollingCallback(String url,
				Dictionary<String, Object> params, Object value);
	}
}
