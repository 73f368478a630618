/*
 * Callbacks a task invokes around its start and at its finish.
 */
package util.task;

public interface TaskItemListener {
	public void TaskWillStart(TaskItem command);

	public void TaskDidStart(TaskItem command);

	public void TaskDidFinished(TaskItem command);
}
