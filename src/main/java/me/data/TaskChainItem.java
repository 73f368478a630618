package me.data;

import java.util.Vector;

import util.task.TaskQueue;

/**
 * A running operation's task queue and the sequence numbers of the callers waiting on it.
 */
public class TaskChainItem {
	public TaskQueue task;
	public Vector<Integer> mEnvironment = new Vector<Integer>();
}
