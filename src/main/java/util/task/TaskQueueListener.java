/*
 * Called when a TaskQueue finishes, with that queue and an object.
 */
package util.task;

public interface TaskQueueListener {
	public void taskQueueFinished(TaskQueue task, Object obj);
}
