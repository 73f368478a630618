/*
 * Keeps, per task id, a list of progress listeners. A task must be registered before listeners can
 * be inserted for it, and insertTaskListener keeps each listener attached to at most one task.
 * Unregistering drops the task and empties its list, while clearAllListener empties every list but
 * keeps the tasks registered.
 */
package util.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class DownUploadPool {

	// ===========================================================
	// Fields
	// ===========================================================
	// 一个任务id可能有好几个Listener

	protected HashMap<Integer, Vector<DownUploadListener>> mAllListeners;

	// ===========================================================
	// Constructors
	// ===========================================================

	public DownUploadPool() {
		mAllListeners = new HashMap<Integer, Vector<DownUploadListener>>();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void registerTaskListener(int task) {
		// Re-registering keeps an existing list, so listeners already attached survive.
		Vector<DownUploadListener> vector = mAllListeners.get(task);
		if (vector == null) {
			vector = new Vector<DownUploadListener>();
		}
		mAllListeners.put(task, vector);
	}

	public void unRegisterTaskListener(int task) {
		Vector<DownUploadListener> vector = mAllListeners.get(task);
		if (vector != null) {
			vector.clear();
		}
		mAllListeners.remove(task);
	}

	/**
	 * Returns the live list, or null for an unregistered task.
	 */
	public Vector<DownUploadListener> getTaskListeners(int task) {
		return mAllListeners.get(task);
	}

	public void insertTaskListener(int task, DownUploadListener listener) {
		Set<Integer> keys = mAllListeners.keySet();
		Iterator<Integer> iterator = keys.iterator();
		// Removing the listener from every task first moves it rather than duplicating it;
		// matching uses equals.
		while (iterator.hasNext()) {
			Integer key = iterator.next();
			Vector<DownUploadListener> cacheVector = mAllListeners.get(key);
			if (cacheVector.contains(listener)) {
				cacheVector.remove(listener);
			}
		}

		Vector<DownUploadListener> vector = mAllListeners.get(task);
		// For an unregistered task the listener ends up attached to nothing.
		if (vector != null) {
			vector.add(listener);
		}

	}

	public void clearAllListener() {
		Set<Integer> keys = mAllListeners.keySet();
		Iterator<Integer> iterator = keys.iterator();
		while (iterator.hasNext()) {
			Integer key = iterator.next();
			Vector<DownUploadListener> cacheVector = mAllListeners.get(key);
			cacheVector.clear();
		}
	}
}
