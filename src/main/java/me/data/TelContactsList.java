/*
 * Lists the phone's contacts as name/phone items and can filter them by name. A refresh queues one
 * task: with no query it reads the contacts provider on a worker thread, otherwise it filters the
 * full list kept in mSourceList. Both tasks complete through a Handler, and TaskDidFinished stores
 * their result in mRefreshJson for RefreshCallback. Only unfiltered results are cached, stamped
 * with last_modify, which LoadCache reads to limit plain refreshes to one a minute.
 */
package me.data;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.valravia.education.MyApplication;
import com.valravia.education.common.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import util.misc.JsonUtils;
import util.task.TaskItem;
import util.task.TaskItemListener;
import util.task.TaskQueue;

public class TelContactsList extends ListData implements TaskItemListener{
	/**
	 * Read from the cache's last_modify in LoadCache; stays 0 when no cache was found.
	 */
	private long 	mLastModify = 0;
	/**
	 * Filter text; null means a full read from the contacts provider.
	 */
	private String 	mQuery = null;
	/**
	 * Unfiltered contact items that QueryNameTask searches; null until a cache load or a full
	 * refresh fills it.
	 */
	private Object[] mSourceList;
	public TelContactsList(){
		super(false);
		LoadCache();
		// This refresh runs a full read only when the cache is missing, older than a minute or
		// empty.
		Refresh(0);
	}
	
	@Override
	public void Clean(){
		super.Clean();
		mSourceList = null;
	}
	
	@Override
	public void Refresh(int seq){
		// Example: with a cache saved 30 s ago and data present, the refresh is skipped; at 61 s,
		// 60000 added to the saved time is below now, so it runs.
		if(mLastModify == 0 || mLastModify+60*1000 < System.currentTimeMillis() || mStatus==STATUS_EMPTY){
			super.Refresh(seq);
		}
	}
	
	public void RefreshWithQuery(String query){
		// If the first full read is still running and no source list exists yet, the query is
		// dropped so that read is not cancelled. Otherwise a running refresh is cancelled, and
		// super.Refresh skips the one-minute check.
		if(mSourceList != null || !IsOperation(0)){
			if(IsOperation(0)){
				CancleOperation(0, 0);
			}
			// The query stays set, so later refreshes also filter by it; passing null sends them
			// back to a full contacts read.
			mQuery = query;
			super.Refresh(0);
		}
	}
	
	@Override
	public void	LoadCache(){
		String key = getCacheKey();
		if (!TextUtils.isEmpty(key)) {
			Object json = null;
			key = AppConfig.getCacheKey()+"_"+key;
			String jsonString = Common.GetSingletonsInstance().mFileManager.getDataDiscCacheAware().readAsStr(key);
			if (jsonString!=null) {
				json = JsonUtils.Parse(jsonString);
			}
			if(json != null){
				Object _list = JsonUtils.getObject(JsonUtils.getObject(json, "result"),"list");
				int number = JsonUtils.length(_list);
				mList = new Object[number];
				for( int i= 0;i<number;i++){
					mList[i] = JsonUtils.getObject(_list, i);
				}	
				if(mList.length>0){
					mStatus = STATUS_HAVE_DATA;
					// The copy keeps the full list available for filtering after mList is replaced
					// by query results.
					mSourceList = new Object[mList.length];
					System.arraycopy(mList, 0, mSourceList, 0, mList.length);
				}else{
					mStatus = STATUS_EMPTY;
				}
				mLastModify = JsonUtils.getLong(json, "last_modify", 0);	
			}
		}else{
			mList = new Object[0];
			mPreload = new Object[0];
			m_bHasMore = false;
			mStatus = STATUS_EMPTY;
		}
	}
	
	@Override
	void SaveData(Object json) {
		JsonUtils.setLong(json, "last_modify", System.currentTimeMillis());
		super.SaveData(json);
	}
	
	@Override
	protected String getCacheKey() {
		return "contacts";
	}
	
	@Override
	protected TaskQueue GenRefreshTaskChain() {
		TaskQueue taskqueue = new TaskQueue();
		if(mQuery == null){
			GetContactsTask task = new GetContactsTask();
			task.mListener = this;
			taskqueue.AddTask(0, task);
		}else{
			QueryNameTask task = new QueryNameTask();
			task.query = mQuery;
			task.mListener = this;
			taskqueue.AddTask(0, task);
		}
		return taskqueue;
	}
	
	@Override
	protected void RefreshCallback(int error) {
		// super.Clean() is used instead of this class's Clean(), so mSourceList survives and
		// filtered results can still be built from it.
		super.Clean();
		Object _list = JsonUtils.getObject(JsonUtils.getObject(mRefreshJson, "result"),"list");
		int number = JsonUtils.length(_list);
		mList = new Object[number];
		for(int i=0;i<number;i++){
			mList[i] = JsonUtils.getObject(_list, i);
		}
		// Only full reads replace mSourceList and are saved; a filtered list stays in memory only.
		if(mQuery == null){
			mSourceList = new Object[number];
			System.arraycopy(mList, 0, mSourceList, 0, mList.length);
			SaveData(mRefreshJson);
		}
		Object js = mRefreshJson;
		// The refresh queue in slot 1 is released and mRefreshJson cleared before listeners are
		// told; js keeps the response for the error lookup.
		mTasks[1].task.clean();
		mTasks[1] = null;
		mRefreshJson = null;	
		InvokeOpeChange(1, false);
		InvokeCallback(error, 1, JsonUtils.GetError(js, error), null);
	}
	
	@Override
	protected TaskQueue GenGetMoreTaskChain() {
		return null;
	}
	
	@Override
	protected boolean MessageHandler(String messagekey, int param1, int param2,
			Object[] params) {
		return false;
	}
	
	@Override
	public void TaskWillStart(TaskItem command) {
		
	}

	@Override
	public void TaskDidStart(TaskItem command) {
		
	}

	@Override
	public void TaskDidFinished(TaskItem command) {
		// Tag 0 is the only task in each refresh queue; its result becomes mRefreshJson, which
		// RefreshCallback reads.
		if(command.getTaskTag() == 0){
			if(command instanceof GetContactsTask){
				mRefreshJson = ((GetContactsTask)command).mResult;
			}else if(command instanceof QueryNameTask){
				mRefreshJson = ((QueryNameTask)command).mResult;
			}
		}
	}
	
	/**
	 * Reads the display name and number of each phone entry off the calling thread, building
	 * {result:{list:[{name, phone}]}, code:1}. If an exception is thrown it still completes, but
	 * mResult may lack the list and the code.
	 */
	private class GetContactsTask extends TaskItem{
		
		private ContentResolver mResolver;
		private Object 			mResult;
		
		private final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };
		private final int PHONES_DISPLAY_NAME_INDEX = 0;
		private final int PHONES_NUMBER_INDEX = 1;
		
		private Thread mThread;
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				compelete(1);
			}
		};
		
		@Override
		public int DoTask() {
			mResolver = MyApplication.mInstance.getContentResolver();
			mResult = JsonUtils.New(false);
			Runnable runnable = new Runnable() {
				public void run() {
					try{
						Object result = JsonUtils.New(false);
						Object list = JsonUtils.New(true);
						Cursor phoneCursor = mResolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null,null);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream dos = new DataOutputStream(baos);
						if (phoneCursor != null) {
							while (phoneCursor.moveToNext()) {
								// 得到手机号码
								String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
								String name = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
								Object d = JsonUtils.New(false);
								JsonUtils.setString(d,"name",name);
								JsonUtils.setString(d, "phone", phoneNumber);
								JsonUtils.add(d, list);
							}
							phoneCursor.close();
						}
						baos.close();
						JsonUtils.setObject(result, "list", list);
						JsonUtils.setObject(mResult, "result", result);
						JsonUtils.setInteger(mResult,"code", 1);
						mHandler.sendEmptyMessage(0);
					}catch(Exception e){
						e.printStackTrace();
						mHandler.sendEmptyMessage(0);
						return;
					}
				}
			};
			mThread = new Thread(runnable);
			mThread.start();
			// Returns at once; the task finishes later, when the worker posts to the Handler.
			return 0;
		}

		@Override
		public void	CancelTask(){
			if(mThread != null){
				mThread.interrupt();
			}
			mThread = null;
		}
	}
	
	/**
	 * Filters mSourceList on a worker thread, keeping the items whose name contains the query, and
	 * returns the same result shape as a full read.
	 */
	private class QueryNameTask extends TaskItem{
		public String query;
		private Thread mThread;
		private Object mResult;
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				compelete(1);
			}
		};
		@Override
		public int DoTask() {
			mResult = JsonUtils.New(false);
			Runnable runnable = new Runnable() {
				public void run() {
					Object list = JsonUtils.New(true);
					// With no source list the result is an empty list, still with code 1.
					if(mSourceList != null){
						for(Object l : mSourceList){
							String name = JsonUtils.getString(l, "name","");
							// The substring match is case-sensitive: query "an" keeps "Dan" but
							// not "Ann".
							if(name.contains(query)){
								JsonUtils.add(l, list);
							}
						}
					}
					Object result = JsonUtils.New(false);
					JsonUtils.setObject(result, "list", list);
					JsonUtils.setObject(mResult, "result", result);
					JsonUtils.setInteger(mResult,"code", 1);
					mHandler.sendEmptyMessage(0);
				}
			};
			mThread = new Thread(runnable);
			mThread.start();
			return 0;
		}

		@Override
		public void	CancelTask(){
			if(mThread != null){
				mThread.interrupt();
			}
			mThread = null;
		}
	}

}
