/*
 * Runs AsyncRunnable jobs on a fixed thread pool and hands their messages back to the main thread.
 * executor gives each runnable the main-looper Handler before starting it. ITCHandle unpacks each
 * message and calls the owning runnable's handleMessage.
 */
package util.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutors {

    private ExecutorService mExecutors = null;
    private ITCHandle mHandle;

    private final class ITCHandle extends Handler {
        public ITCHandle() {
        }

        public ITCHandle(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an ITCMsg; master names the runnable that should handle it.
            final AsyncRunnable.ITCMsg obj = (AsyncRunnable.ITCMsg) msg.obj;
            final AsyncRunnable runnable = obj.master;
            runnable.handleMessage(obj.what, obj.obj);
        }
    }

    public ThreadExecutors(int threads) {
        mExecutors = Executors.newFixedThreadPool(threads);
        // Bound to the main looper, so handleMessage, and each runnable's handleMessage, runs on
        // the UI thread.
        mHandle = new ITCHandle(Looper.getMainLooper());
    }

    public void executor(final AsyncRunnable runnable) {
        if (runnable == null) throw new NullPointerException("(runnable == null)");
        // Set before execute so the runnable has a handler as soon as it runs.
        runnable.mHandler = mHandle;
        mExecutors.execute(runnable);
    }

    public void quit() {
        // Running jobs continue, but the shut-down pool rejects any later executor call.
        mExecutors.shutdown();
        mHandle = null;
    }
}
