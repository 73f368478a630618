/*
 * A unit of work scheduled by a TaskQueue. The queue sets the status, tag, id and prerequisites,
 * and the subclass starts its work in DoTask and reports the result through compelete.
 */
package util.task;

public abstract class TaskItem {
	public static final int WAIT = 0;
	public static final int DOING = 1;
	public static final int FINISH = 2;

	public Object mParam;
	public TaskItemListener mListener;

	public abstract int DoTask();

	public abstract void CancelTask();

	int mStatus;
	int mTaskTag;
	int mTaskID;
	public TaskQueue mTaskChain;
	int[] mPreTask;
	int last_error;

	/**
	 * An error_n of 1 counts as success and lets dependent tasks start. Any other value stops the
	 * queue. The queue is told before the listener is cleared, because ATaskFinished still calls
	 * it.
	 */
	public void compelete(int error_n) {
		last_error = error_n;
		if (mTaskChain != null) {
			mTaskChain.ATaskFinished(this, error_n);
			mTaskChain = null;
		}
		mListener = null;
	}

	public int getTaskID() {
		return mTaskID;
	}

	public int getTaskTag() {
		return mTaskTag;
	}

	public int getStatus() {
		return mStatus;
	}

	public int getLastError() {
		return last_error;
	}
}
