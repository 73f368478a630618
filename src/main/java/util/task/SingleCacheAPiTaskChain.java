/*
 * A two-step queue in which tag 0 checks the freshness of the cache and tag 1 calls the API. The
 * API step only runs when the check finishes with 1. When the API task finishes, its JSON is
 * copied into mJson for whoever reads the queue result.
 */
package util.task;

import java.util.Dictionary;

import me.data.Common;
import me.data.SimpleCacheData;

import util.network.APITask;

public class SingleCacheAPiTaskChain extends APITaskChain implements TaskItemListener {
	public String mUrl;
	public Dictionary<String, Object> mPostBody;

	public SingleCacheAPiTaskChain(SimpleCacheData data, String url) {
		SimpleDataCheckCacheTimeTask check = new SimpleDataCheckCacheTimeTask();
		check.mData = data;
		this.AddTask(0, check);
		mUrl = url;
		APITask task = new APITask(Common.GetSingletonsInstance().mMultiTaskManager, url);
		task.mListener = this;
		// The trailing 0 makes the API task wait for the cache check at tag 0 to reach FINISH.
		AddTask(1, task, 0);
	}

	public SingleCacheAPiTaskChain(SimpleCacheData data, String url, Dictionary<String, Object> post_body) {
		SimpleDataCheckCacheTimeTask check = new SimpleDataCheckCacheTimeTask();
		check.mData = data;
		this.AddTask(0, check);
		mUrl = url;
		mPostBody = post_body;
		APITask task = new APITask(Common.GetSingletonsInstance().mMultiTaskManager, url, post_body);
		task.mListener = this;
		AddTask(1, task, 0);
	}

	@Override
	public void TaskWillStart(TaskItem command) {

	}

	@Override
	public void TaskDidStart(TaskItem command) {

	}

	@Override
	public void TaskDidFinished(TaskItem command) {
		// This is called from ATaskFinished before the queue moves on, so mJson is set by the time
		// the queue listener sees the end.
		if (command instanceof APITask) {
			APITask task = (APITask) command;
			this.mJson = task.mJson;
		}

	}
}
