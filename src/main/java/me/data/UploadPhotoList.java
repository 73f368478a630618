/*
 * Keeps one shared list of photo items and uploads them. Each upload builds a two-step task queue:
 * an image upload of the item's filepath, then a call to the photo upsert endpoint whose "data"
 * field is filled from the first step's result. The queue is started with the filepath as its
 * parameter, and that is how the finished queue is matched back to its item to set the item's
 * status. Listeners get a DataEvent when an upload starts and when it ends.
 */
package me.data;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import util.misc.JsonUtils;
import util.network.APITask;
import util.network.UploadImageTask;
import util.task.TaskItem;
import util.task.TaskItemListener;
import util.task.TaskQueue;
import util.task.TaskQueueListener;

/**
 * 上传照片
 */
public class UploadPhotoList implements TaskItemListener, TaskQueueListener {

	/**
	 * Created on first use by getInstance, with no synchronization.
	 */
	private static UploadPhotoList mInstance;

	private ArrayList<Object> mList = null;

	/**
	 * Queues started by startUploadImage; each is removed once its finish is matched to an item.
	 */
	private ArrayList<TaskQueue> mUploadingTaskQueue = null;
	private ArrayList<DataListener> mListeners = null;

	/**
	 * Values stored in each item's "status" field.
	 */
	public static int UploadPhotoList_NORMAL = 1;
	public static int UploadPhotoList_UPLOADING = 2;
	public static int UplaodPhotoList_UPLOAD_FINISHED = 3;
	public static int UploadPhotoList_UPLOAD_FAIL = 4;

	private UploadPhotoList() {
		mList = new ArrayList<Object>();
		mUploadingTaskQueue = new ArrayList<TaskQueue>();
		mListeners = new ArrayList<DataListener>();
	}

	public static UploadPhotoList getInstance() {
		if (mInstance == null) {
			mInstance = new UploadPhotoList();
		}
		return mInstance;
	}

	public int size() {
		return mList != null ? mList.size() : 0;
	}

	public void addListener(DataListener l) {
		mListeners.add(l);
	}

	public void removeListener(DataListener l) {
		mListeners.remove(l);
	}

	public void addItem(Object json) {
		if (mList != null) {
			mList.add(json);
		}
	}

	public void addItemToHead(Object json) {
		if (mList != null) {
			mList.add(0, json);
		}
	}

	public void removeItem(int position) {
		if (mList != null) {
			mList.remove(position);
		}
	}

	public void removeItem(Object json) {
		if (mList != null) {
			mList.remove(json);
		}
	}

	public List<Object> getList() {
		// Returns the live list, not a copy, so changes made through it affect later uploads and
		// matching.
		return mList;
	}

	/**
	 * Clears items, listeners and the queue records but does not cancel running queues; when they
	 * finish they find no items and return.
	 */
	public void release() {
		if (mList != null) {
			mList.clear();
		}
		mListeners.clear();
		mUploadingTaskQueue.clear();
	}

	public void startUploadImage(int position) {
		startUploadImage(position, null);
	}

	public void startUploadImage(int position, Dictionary<String, Object> post_body) {

		// Positions at or past the end of the list are ignored.
		if (mList != null && position < mList.size()) {
			TaskQueue task = new TaskQueue();

			String filepath = JsonUtils.getString(mList.get(position),"filepath", "");
			Dictionary<String, Object> uploadPostBody = new Hashtable<>();
			// watermark=1 is always sent with the image; the caller's fields go only to the upsert
			// call.
			uploadPostBody.put("watermark", "1");
			UploadImageTask uploadTask = new UploadImageTask(Common.GetSingletonsInstance().mMultiTaskManager, uploadPostBody, filepath, "attachment");
			uploadTask.mListener = this;
			task.AddTask(0, uploadTask);

			Dictionary<String, Object> tPostbody = new Hashtable<>();
			// Copies the caller's fields so that adding "data" later does not change the caller's
			// dictionary.
			if(post_body!=null) {
				Enumeration<String> keys = post_body.keys();
				while (keys.hasMoreElements()) {
					String key = keys.nextElement();
					tPostbody.put(key, post_body.get(key));
				}
			}
			APITask upsertTask = new APITask(Common.GetSingletonsInstance().mMultiTaskManager, "/photo/upsert?&auth_token=", tPostbody);
			upsertTask.mListener = this;
			task.AddTask(1, upsertTask, 0);
			task.mListener = this;
			// The filepath is the queue parameter that taskQueueFinished uses to find the item; if
			// two items share a path, the first one is matched.
			task.start(filepath);

			mUploadingTaskQueue.add(task);
			JsonUtils.setInteger(mList.get(position), "status",
					UploadPhotoList_UPLOADING);

			for (DataListener l : mListeners) {
				// Event code 3 announces that an upload started; code 1 is sent when one ends.
				l.DataEvent(null, 1, 3, null, null);
			}
		}
	}

	@Override
	public void TaskWillStart(TaskItem command) {
		// Before the upsert starts, the "result" object of the upload response saved on the chain
		// is encoded into the "data" field.
		if(command.getTaskTag() == 1){
			APITask task = (APITask) command;
			task.mPostBody.put("data", JsonUtils.Encode(JsonUtils.getObject(command.mTaskChain.mResult, "result")));
		}
	}

	@Override
	public void TaskDidStart(TaskItem command) {

	}

	@Override
	public void TaskDidFinished(TaskItem command) {
		// Each step stores its response json as the chain result; the upsert's, stored last, is
		// what taskQueueFinished checks.
		if(command.getTaskTag() == 0){
			Object json = ((UploadImageTask)command).mJson;
			command.mTaskChain.mResult = json;
		}else if(command.getTaskTag() == 1){
			APITask task = (APITask) command;
			command.mTaskChain.mResult = task.mJson;
		}
	}

	@Override
	public void taskQueueFinished(TaskQueue task, Object obj) {
		if(mList.size() == 0){
			return;
		}

		Object param = task.getParam();
		int index = -1;
		for (int i=0;i<mList.size();i++) {
			if(String.valueOf(param).equals(JsonUtils.getString(mList.get(i), "filepath", ""))){
				index = i;
				break;
			}
		}

		if(index != -1){
			Object json = mList.get(index);
			// A missing code counts as -100, so anything other than 1 marks the item failed.
			int code = JsonUtils.getInteger(task.mResult, "code", -100);
			if (code == 1) {
				JsonUtils.setInteger(json, "status",
						UplaodPhotoList_UPLOAD_FINISHED);
			} else {
				JsonUtils.setInteger(json, "status",
						UploadPhotoList_UPLOAD_FAIL);
			}

			for (DataListener l : mListeners) {
				l.DataEvent(null, 1, 1, null, null);
			}
			mUploadingTaskQueue.remove(task);
		}
	}


}
