package util.task;

public interface TaskQueueListener {
}
