/*
 * Base class for a single JSON value fetched by one API task chain and mirrored in a disc cache.
 * refresh starts the chain from refresh_operation and records caller sequence numbers.
 * taskQueueFinished stores the response, saves it when the server code is 1, and invokes
 * callbacks. Cache file names put the logged-in person ID in front of getCacheFileKey, and a null
 * or empty key turns caching off.
 */
package me.data;

import android.text.TextUtils;

import com.valravia.education.application.AppContext;
import com.valravia.education.utils.DLog;

import util.misc.JsonUtils;
import util.task.APITaskChain;
import util.task.TaskQueue;
import util.task.TaskQueueListener;

public abstract class SimpleData extends Data implements TaskQueueListener {
	Object data;
	/**
	 * Non-null only while a refresh is running; isConnection reports this.
	 */
	TaskChainItem task;
	public static final int OPERATION_REFRESH = 0;
	public SimpleData() {
	}
		
	public void saveCache() {
		String key = getCacheFileKey();
		String json = JsonUtils.Encode(data);
		if(!TextUtils.isEmpty(key) && json != null) {
			key = AppContext.getInstance().userAccount.getPersonID() + "_" + key;
			Common.GetSingletonsInstance().mFileManager.getDataDiscCacheAware().writeToFile(key, json);
		}
	}
		
	public void deleteCache(){
		String key = getCacheFileKey();
		if(!TextUtils.isEmpty(key)) {
			key = AppContext.getInstance().userAccount.getPersonID() + "_" + key;
			Common.GetSingletonsInstance().mFileManager.getDataDiscCacheAware().deleteFile(key);
		}
	}
	
	void loadCache() {
		String key = getCacheFileKey();
		String json = null;
		if(!TextUtils.isEmpty(key)) {
			key = AppContext.getInstance().userAccount.getPersonID() + "_" + key;
			json = Common.GetSingletonsInstance().mFileManager.getDataDiscCacheAware().readAsStr(key);
		}
		if(json != null) {
			// A missing cache file leaves data untouched, so getData later supplies an empty
			// object.
			data = JsonUtils.Parse(json);
		}
	}
	
	@Override
	public void recyle() {
		super.recyle();
		if(task != null) {
			task.task.clean();
			task.mEnvironment = null;
			task.task = null;
			task = null;
		}
	}
	
	public void cancelRefresh(int seq) {
		if(task != null) {
			// When the last waiting sequence number is removed, the running chain is cleaned and
			// task is dropped, so that chain's finish no longer matches in taskQueueFinished.
			task.mEnvironment.removeElement(seq);
			if(task.mEnvironment.size() == 0) {
				task.task.clean();
				task = null;
			}
		}
	}
	
	public boolean isConnection() {
		return task != null;
	}
	
	public Object getData() {
		if(data == null) {
			data = JsonUtils.New(false);
		}
		return data;
	}
	
	public void setData(Object d) {
		data = d;
	}
	
	public void refresh(int seq) {
		// A refresh requested during another refresh reuses the same item and replaces its chain,
		// so all pending sequence numbers share one result.
		if(task == null) {
			task = new TaskChainItem();
		}
		task.task = refresh_operation();
		task.task.start(null);
		task.task.mListener = this;
		Integer s = seq;
		// Removing before adding keeps each sequence number listed once.
		task.mEnvironment.removeElement(s);
		task.mEnvironment.addElement(s);
	}
	
	protected abstract APITaskChain refresh_operation();
	
	protected abstract String getCacheFileKey();
	
	@SuppressWarnings("unchecked")
	@Override
	public void taskQueueFinished(TaskQueue t, Object obj) {
		if(task != null && t == task.task) {
			Object json = ((APITaskChain)t).mJson;
			DLog.d("ReadResult(" + this + "): [" + json + "]" );
			try {
				int code = JsonUtils.getInteger(json, "code", -100);
				Object result = JsonUtils.getObject(json, "result");
				// Without a result field, the whole response becomes data so that callers can read
				// its error. Only a code of 1 with a result is saved to disc.
				if(result != null) {
					data = result;
					if(code == 1)
						saveCache();
				}
				else 
					data = ((APITaskChain)t).mJson;
			}catch(Exception e) {
				DLog.e("catch exception in taskQueueFinished", e);
			}
			task.task.clean();
			task = null;
			InvokeCallback(t.GetError(), OPERATION_REFRESH, JsonUtils.GetError(data, t.GetError()), null);
		}
	}
	
}
