/*
 * Runs TaskItems in dependency order. Each item names prerequisite tags and starts once all of
 * them reach FINISH. update() starts every ready item and reports the queue finished when all
 * items reach FINISH. A result other than 1 from any item cancels the queue and reports it
 * finished.
 */
package util.task;

import java.util.Vector;

public class TaskQueue {
	Vector<TaskItem> mTasks = new Vector<TaskItem>();
	public TaskQueueListener mListener;
	private boolean m_bStart;
	private Object mParam;
	private int mError;
	public Object mResult;

	/**
	 * Called from TaskItem.compelete. A result of 1 moves the task to FINISH and lets update()
	 * start its dependents. Any other result leaves the task WAIT, cancels the queue and reports
	 * it finished, which is how a fresh cache stops a SingleCacheAPiTaskChain.
	 */
	void ATaskFinished(TaskItem task, int error_n) {
		task.mTaskID = 0;
		mError = error_n;
		if (task.mStatus == TaskItem.DOING) {
			task.mStatus = TaskItem.WAIT;
			if (task.mListener != null) {
				task.mListener.TaskDidFinished(task);
			}
			if (error_n == 1)
				task.mStatus = TaskItem.FINISH;
			if (task.mStatus == TaskItem.FINISH) {
				update();
			} else {
				cancel();
				if (mListener != null) {
					mListener.taskQueueFinished(this, mParam);
				}
			}
		} else {
			// This branch runs when the task is no longer DOING, for example after it was
			// cancelled. A failure here only ends the queue while the queue is still started.
			task.mStatus = TaskItem.WAIT;
			if (error_n == 1)
				task.mStatus = TaskItem.FINISH;
			if (task.mStatus != TaskItem.FINISH && m_bStart) {
				cancel();
				if (mListener != null) {
					mListener.taskQueueFinished(this, mParam);
				}
			}
		}
		task.mTaskChain = null;
	}

	/**
	 * task_tag is unique for a TaskQueue
	 * 
	 * */
	public void AddTask(int task_tag, TaskItem ope, int... pre) {
		if (ope != null) {
			ope.mTaskChain = this;
			ope.mPreTask = pre;
			ope.mTaskTag = task_tag;
			ope.mStatus = TaskItem.WAIT;
			mTasks.addElement(ope);
			// A task added to a queue that is already running starts as soon as its prerequisites
			// allow.
			if (m_bStart) {
				update();
			}
		}
	}

	public void start(Object param) {
		if (m_bStart == false) {
			m_bStart = true;
			mParam = param;
			update();
		}
	}

	public Object getParam() {
		return mParam;
	}

	public void cancel() {
		if (m_bStart) {
			m_bStart = false;
			for (TaskItem itor : mTasks) {
				if (itor.mStatus == TaskItem.DOING) {
					itor.mStatus = TaskItem.WAIT;
					itor.CancelTask();
					itor.mTaskID = 0;
					itor.mTaskChain = null;
				}

			}
		}
	}

	public void clean() {
		this.cancel();
		for (TaskItem item : mTasks) {
			if (item.mStatus == TaskItem.DOING) {
				item.CancelTask();
				item.mTaskID = 0;
			}
			item.mListener = null;
			item.mTaskChain = null;
			item.mPreTask = null;
		}
		mTasks.removeAllElements();
		mListener = null;
		mParam = null;
	}

	/**
	 * The mStatus is set to DOING before DoTask runs, so a task that calls compelete inside DoTask
	 * goes through the DOING branch of ATaskFinished.
	 */
	void update() {
		for (TaskItem itor : mTasks) {
			if (check(itor)) {
				itor.mStatus = TaskItem.DOING;
				itor.mTaskChain = this;
				itor.mParam = mParam;
				if (itor.mListener != null) {
					itor.mListener.TaskWillStart(itor);
				}
				itor.mTaskID = itor.DoTask();
				if (itor.mListener != null) {
					itor.mListener.TaskDidStart(itor);
				}
			}
		}
		boolean bCompelete = true;
		for (TaskItem itor : mTasks) {
			if (itor.mStatus != TaskItem.FINISH) {
				bCompelete = false;
				break;
			}
		}
		// An empty queue counts as complete, so starting it reports finished at once.
		if (bCompelete) {
			m_bStart = false;
			if (mListener != null) {
				mListener.taskQueueFinished(this, mParam);
			}
			mParam = null;
		}

	}

	/**
	 * Only WAIT items can start, and then only if every listed prerequisite is FINISH. An item
	 * with no prerequisites is ready at once.
	 */
	boolean check(TaskItem item) {
		if (item.mStatus == TaskItem.WAIT) {
			int len = item.mPreTask == null ? 0 : item.mPreTask.length;
			for (int i = 0; i < len; ++i) {
				if (status(item.mPreTask[i]) != TaskItem.FINISH) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	int status(int task_tag) {
		for (TaskItem itor : mTasks) {
			if (itor.mTaskTag == task_tag) {
				return itor.mStatus;
			}
		}
		// An unknown tag reads as WAIT, so a prerequisite that names a tag not in the queue keeps
		// its dependent from ever starting.
		return TaskItem.WAIT;
	}

	public int GetError() {
		return mError;
	}
}
