/*
 * Base for background runnables that report back through an Android Handler: each post wraps a
 * code, a payload and the sender in an ITCMsg so the receiving side can route it to the sender's
 * handleMessage.
 */
package util.network;

import android.os.Handler;
import android.os.Message;

public abstract class AsyncRunnable implements Runnable {
	protected Handler mHandler;

	protected void postMessage(int what, Object obj) {
		if(mHandler == null)
			throw new NullPointerException("(mHandler == null)");
		ITCMsg msg = new ITCMsg();
		msg.master = this;
		msg.what = what;
		msg.obj = obj;
		Message m = mHandler.obtainMessage();
		m.obj = msg;
		// Immediate posts carry message code 0, while delayed ones carry the caller's code, so
		// removeMessage(what) only matches delayed posts with that code.
		m.what = 0;
		m.sendToTarget();
	}

	protected void postMessageDelay(int what, Object obj, long delayMills) {
		if(mHandler == null)
			throw new NullPointerException("(mHandler == null)");
		ITCMsg msg = new ITCMsg();
		msg.master = this;
		msg.what = what;
		msg.obj = obj;
		Message m = mHandler.obtainMessage();
		m.obj = msg;
		m.what = what;
		mHandler.sendMessageDelayed(m, delayMills);
	}

	protected void removeMessage(int what) {
		if(mHandler == null)
			throw new NullPointerException("(mHandler == null)");
		mHandler.removeMessages(what);
	}

	protected void handleMessage(int what, Object obj) {}

	protected final class ITCMsg {
		AsyncRunnable master;
		int what;
		Object obj;
	}

}
