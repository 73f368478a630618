/*
 * Base for lists served by one API call per request. A refresh builds a queue holding a tag-0
 * task, and a get-more builds one holding a tag-1 task. Just before each task starts,
 * TaskWillStart fills in its URL from getAPI, plus a fresh body from updatePostBody for POST
 * subclasses. When the task finishes, its JSON is stored in mRefreshJson or mGetMoreJson according
 * to the tag.
 */
package me.data;

import java.util.Dictionary;
import java.util.Hashtable;

import util.network.APITask;
import util.task.TaskItem;
import util.task.TaskItemListener;
import util.task.TaskQueue;

public abstract class SingleApiList extends ListData implements TaskItemListener {

	public SingleApiList(boolean loadcache) {
		super(loadcache);
	}

	@Override
	public void TaskWillStart(TaskItem command) {
		StringBuffer buffer = getAPI(command.getTaskTag());
		if (usePostRequest()) {
			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			// A new Hashtable for every task keeps parameters from an earlier request out of this
			// one.
			updatePostBody(post_body, command.getTaskTag());
			((APITask)command).mPostBody = post_body;
		}
		
		// tag 0: refresh, tag 1: get more
		if (command.getTaskTag() == 0) {
			((APITask)command).mUrl = buffer.toString();
		}
		else if (command.getTaskTag() == 1) {
			// Only get-more requests pass through AppendGetMoreKeyValues, which appends to the
			// same buffer before the URL is set.
			this.AppendGetMoreKeyValues(buffer);
			((APITask)command).mUrl = buffer.toString();
		}
	}

	@Override
	public void TaskDidStart(TaskItem command) {
	}
	
	@Override
	public void TaskDidFinished(TaskItem command) {
		if (command.getTaskTag() == 0) {
			APITask request = (APITask) command;
			mRefreshJson = request.mJson;
		} else if (command.getTaskTag() == 1) {
			APITask request = (APITask) command;
			mGetMoreJson = request.mJson;
		}
	}

	@Override
	protected TaskQueue GenRefreshTaskChain() {
		TaskQueue ope = new TaskQueue();
		APITask item = null;
		if (this.usePostRequest()) {
			// POST subclasses get the three-argument constructor, and GET subclasses get the
			// two-argument one.
			item = new APITask(Common.GetSingletonsInstance().mMultiTaskManager,
					null, null);
		} else {
			item = new APITask(Common.GetSingletonsInstance().mMultiTaskManager,
					null);
		}
		// useHttpsRequest defaults to false; subclasses override it to set mSecurity.
		item.mSecurity = useHttpsRequest();
		ope.AddTask(0, item);
		item.mListener = this;
		return ope;
	}

	@Override
	protected TaskQueue GenGetMoreTaskChain() {
		TaskQueue ope = new TaskQueue();
		APITask item = null;
		if (this.usePostRequest()) {
			item = new APITask(Common.GetSingletonsInstance().mMultiTaskManager,
					null, null);
		} else {
			item = new APITask(Common.GetSingletonsInstance().mMultiTaskManager,
					null);
		}
		item.mSecurity = useHttpsRequest();
		ope.AddTask(1, item);
		item.mListener = this;
		return ope;
	}

	@Override
	protected boolean MessageHandler(String message, int param1, int param2,
			Object[] params) {
		return true;
	}

	protected abstract StringBuffer getAPI(int command_id);

	protected abstract boolean usePostRequest();

	protected abstract void updatePostBody(Dictionary<String, Object> post_body,
			int command_id);
	
	protected boolean useHttpsRequest(){
	    return false;
	}
}
