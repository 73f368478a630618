/*
 * A task chain holding exactly one APITask at position 0, run on the shared mMultiTaskManager. The
 * chain registers itself as that task's listener and copies the task's JSON into its own when the
 * task finishes.
 */
package util.network;

import java.util.Dictionary;

import me.data.Common;

import util.task.APITaskChain;
import util.task.TaskItem;
import util.task.TaskItemListener;

public class SingleApiTaskChain extends APITaskChain implements TaskItemListener {

	public Dictionary<String, Object> mPostBody;
	public String mUrl;
	public SingleApiTaskChain(String url) {
		mUrl = url;
		// GET form: no post body is given to the task.
		APITask item = new APITask(Common.GetSingletonsInstance().mMultiTaskManager, url);
		item.mListener = this;
		AddTask(0, item);
	}

	public SingleApiTaskChain(String url,
			Dictionary<String, Object> post_body) {
		mUrl = url;
		mPostBody = post_body;
		APITask item = new APITask(Common.GetSingletonsInstance().mMultiTaskManager, url,
				post_body);
		item.mListener = this;
		AddTask(0, item);
	}

	@Override
	public void TaskWillStart(TaskItem command) {
	}

	@Override
	public void TaskDidFinished(TaskItem command) {
		// The only task this chain listens to is the APITask built in its constructor.
		mJson = ((APITask) command).mJson;
	}

	@Override
	public void TaskDidStart(TaskItem command) {
	}

}
