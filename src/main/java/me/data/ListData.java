/*
 * Keeps a paged list of JSON rows: mList holds the rows shown, mPreload holds a fetched next page
 * not yet shown, and mTasks holds at most one running task queue per operation slot. Refresh,
 * GetMore and Preload start queues that subclasses build, and taskQueueFinished routes queues that
 * use this object as listener to RefreshCallback or GetMoreCallback. Those callbacks merge the
 * response's "result" object through ReadResult or AppendResult, then report through
 * InvokeCallback. Each slot lists the sequence numbers of waiting callers, and CancleOperation
 * stops a queue once none remain. Rows and paging fields go to and from a disk cache keyed by the
 * account's person id plus getCacheKey.
 */
package me.data;

import android.text.TextUtils;

import com.valravia.education.application.AppContext;
import com.valravia.education.utils.DLog;

import util.misc.JsonUtils;
import util.network.APITask;
import util.task.TaskQueue;
import util.task.TaskQueueListener;

/**
 *
 * @type 列表基类
 */
public abstract class ListData extends Data implements TaskQueueListener {
    /**
     * Holds one of Data's STATUS_ values; row edits, cache loads and refresh results set it.
     */
    public int mStatus;
    public Object mAdditional;
    public Object m_Data;
    public boolean m_bHasMore;
    public Object m_pager;
	/**
	 * Every edit in this class assigns a new array rather than changing the old one, so a reader
	 * still holding the old array sees no change.
	 */
	public Object[] mList = new Object[0];
	/**
	 * A next page fetched ahead by Preload; the next GetMore or preload result moves it onto the
	 * end of mList.
	 */
	public Object[] mPreload = new Object[0];
	// 列表相关操作类型
	public static final int REFRESH_OPERATION = 0;
	public static final int GET_MORE_OPERATION = 1;

	/**
	 * REFRESH, GET_MORE and PRELOAD index slots of mTasks; ALL is not a slot but means every slot
	 * to CancleOperation and IsOperation.
	 */
	public static final int LIST_OPERATION_REFRESH = 1;
	public static final int LIST_OPERATION_GET_MORE = 2;
	public static final int LIST_OPERATION_PRELOAD = 3;
	public static final int LIST_OPERATION_CHANGE = 4;
	public static final int LIST_OPERATION_ALL = 5;

    public static final int LIST_UPDATE_TYPE_CHANGE_ALL = 1;
    public static final int LIST_UPDATE_TYPE_UPDATE = 2;
    public static final int LIST_UPDATE_TYPE_INSERT = 3;
    public static final int LIST_UPDATE_TYPE_REMOVE = 4;

    // 服务端返回的 total_number
    private int mTotalNum;

    /**
     * Cursor from the last merged result; AppendGetMoreKeyValues sends it and SaveCache writes it.
     */
    private String mNextCursor;
    private String mPreCursor;
    /**
     * Response roots that RefreshCallback and GetMoreCallback read, each carrying a "result"
     * object.
     */
    protected Object mRefreshJson;
    public Object mGetMoreJson;
	/**
	 * One entry per operation slot, null when idle; an entry's mEnvironment lists the sequence
	 * numbers of callers waiting on it.
	 */
	TaskChainItem[] mTasks = new TaskChainItem[32];
	
	/**
	 * With true, the cache is read here, before the subclass constructor body runs, so a
	 * getCacheKey that uses subclass fields would see them unset; such subclasses pass false and
	 * call LoadCache after setting the fields.
	 */
	public ListData(boolean loadcache) {
        if(loadcache){
            LoadCache();
        }
	}

    /**
     * Null or empty turns caching off: LoadCache then clears the rows, and SaveData and
     * deleteCache do nothing.
     */
    protected String getCacheKey(){
        return null;
    }

	/**
	 * Running tasks are left alone; only rows and paging state are reset, and with m_bHasMore
	 * false GetMore and Preload start nothing until a new result sets it.
	 */
	public void Clean() {
		mList = new Object[0];
		mPreload = new Object[0];
		mAdditional = null;
		m_Data = null;
		m_pager = null;
		m_bHasMore = false;
		mStatus = STATUS_NO_CONNECT_AND_NO_DATA;
		
		System.gc();
	}
	
	/**
	 * A queue is cleaned and its slot freed only after its last caller leaves, so other callers
	 * waiting on the same request keep it running.
	 */
	public void CancleOperation(int ope, int seq) {
		if (ope == LIST_OPERATION_ALL) {
			for (int i = 0; i < mTasks.length; i++) {
				if (mTasks[i] == null)
					continue;

				mTasks[i].mEnvironment.removeElement(seq);
				if (mTasks[i].mEnvironment.size() == 0) {
					mTasks[i].task.clean();
					mTasks[i] = null;
				}
			}
		} else {
			if (mTasks[ope] == null)
				return;
			
			mTasks[ope].mEnvironment.removeElement(seq);
			if (mTasks[ope].mEnvironment.size() == 0) {
				mTasks[ope].task.clean();
				mTasks[ope] = null;
			}
		}
	}
	
	/**
	 * A refresh already running is shared: a later caller only adds its seq, and no second request
	 * starts.
	 */
	public void Refresh(int seq) {
		if (mTasks[LIST_OPERATION_REFRESH] == null) {
			mTasks[LIST_OPERATION_REFRESH] = new TaskChainItem();
			mTasks[LIST_OPERATION_REFRESH].task = GenRefreshTaskChain();
            mTasks[LIST_OPERATION_REFRESH].task.start(null);
            mTasks[LIST_OPERATION_REFRESH].task.mListener = this;

			InvokeOpeChange(LIST_OPERATION_REFRESH, true);
		}
		
		// Removing before adding keeps each seq listed once; calling Refresh(7) twice leaves one
		// 7.
		mTasks[LIST_OPERATION_REFRESH].mEnvironment.removeElement(seq);
		mTasks[LIST_OPERATION_REFRESH].mEnvironment.addElement(seq);
	}

    protected abstract boolean MessageHandler(String name, int arg1, int arg2, Object[] param);
    protected abstract TaskQueue GenRefreshTaskChain();
    protected abstract TaskQueue GenGetMoreTaskChain();
	/**
	 * The subclass's MessageHandler decides whether the message concerns this list; on login the
	 * cache is reloaded, which reads the new account's file because the key carries its person id,
	 * and both logout and login report LIST_OPERATION_CHANGE.
	 */
	protected void messageHandler(String name, int arg1, int arg2, Object[] param)
	{
        if (MessageHandler(name, arg1, arg2, param)) {
            if (name.equals("logout")) {
                Clean();
                InvokeCallback(1, LIST_OPERATION_CHANGE, null, null);
            } else if (name.equals("login")) {
                LoadCache();
                InvokeCallback(1, LIST_OPERATION_CHANGE, null, null);
            }
        }
	}
	
	/**
	 * Starts nothing if any list request is running, or if the server reported no more pages and no
	 * preloaded rows wait. Returns false only when no get-more is running afterwards.
	 */
	public boolean GetMore(int seq) {
		if (mTasks[LIST_OPERATION_PRELOAD] == null &&
				mTasks[LIST_OPERATION_GET_MORE] == null &&
				mTasks[LIST_OPERATION_REFRESH] == null &&
				(IsHaveMore() || mPreload.length > 0)) {
			
			boolean bGet = false;
			
			// With preloaded rows waiting, they are shown without fetching a page: a one-task
			// queue runs, and its own listener calls PreloadCallback, which moves mPreload into
			// mList.
			if (mPreload. length == 0) {
				bGet = true;
			} else {
				TaskQueue ope = new TaskQueue();
				APITask item = new APITask(Common.GetSingletonsInstance().mMultiTaskManager,
                        "slient_");
				ope.AddTask(0, item);
				
				mTasks[LIST_OPERATION_GET_MORE] = new TaskChainItem();
                ope.start(null);
                ope.mListener = new TaskQueueListener() {
                    @Override
                    public void taskQueueFinished(TaskQueue task, Object obj) {
                        PreloadCallback();
                    }
                };
				
				mTasks[LIST_OPERATION_GET_MORE].task = ope;
			}
			
			if (bGet) {
                // Otherwise the next page is fetched; Preload starts its queue with true instead,
                // and taskQueueFinished casts a non-null result object to Boolean to pick the
                // get-more or preload slot.
                TaskQueue ope = GenGetMoreTaskChain();
                ope.start(false);
                ope.mListener = this;
				
				mTasks[LIST_OPERATION_GET_MORE] = new TaskChainItem();
				mTasks[LIST_OPERATION_GET_MORE].task = ope;
			}
		}
		
		if (mTasks[LIST_OPERATION_GET_MORE] != null) {
			mTasks[LIST_OPERATION_GET_MORE].mEnvironment.removeElement(seq);
			mTasks[LIST_OPERATION_GET_MORE].mEnvironment.addElement(seq);
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Fetches the next page into mPreload ahead of need; it starts only when nothing runs, the
	 * server reported more pages and no preloaded page waits, otherwise it returns true only if a
	 * preload is already running, adding seq to it.
	 */
	public boolean Preload(int seq) {
		if (mTasks[LIST_OPERATION_PRELOAD] == null &&
				mTasks[LIST_OPERATION_GET_MORE] == null &&
				mTasks[LIST_OPERATION_REFRESH] == null &&
				IsHaveMore()) {
			
			boolean bGet = false;
			
			if (mPreload. length == 0)
				bGet = true;
			
			if (bGet) {
                TaskQueue ope = GenGetMoreTaskChain();
                ope.start(true);
                ope.mListener = this;
				
				mTasks[LIST_OPERATION_PRELOAD] = new TaskChainItem();
				mTasks[LIST_OPERATION_PRELOAD].task = ope;
			}
		}
		
		if (mTasks[LIST_OPERATION_PRELOAD] != null) {
			mTasks[LIST_OPERATION_PRELOAD].mEnvironment.removeElement(seq);
			mTasks[LIST_OPERATION_PRELOAD].mEnvironment.addElement(seq);
		} else {
			return false;
		}
		
		return true;
	}
	
	public int GetStatus() {
		return mStatus;
	}
	
	public boolean IsOperation(int ope) {
		if (ope == LIST_OPERATION_ALL) {
			// LIST_OPERATION_ALL scans all 32 slots; any other value must be a valid slot index.
			for (int i = 0; i < mTasks.length; i++) {
				if (mTasks[i] != null)
					return true;
			}
			return false;
		} else {
            return mTasks[ope] != null;
		}
	}
	
	public boolean IsHaveMore() {
		return m_bHasMore;
	}

    public void InsertRow(Object info)
    {
        // The status becomes STATUS_HAVE_DATA before the row is appended at the end.
        mStatus = STATUS_HAVE_DATA;
        Object[] item = new Object[mList.length + 1];
        System.arraycopy(mList, 0, item, 0, mList. length);
        item[mList.length] = info;
        mList = item;
    }

    public void UpdateRow(Object info, int idx)
    {
        mStatus = STATUS_HAVE_DATA;
        // The row is replaced on a copy; idx outside 0..length-1 throws
        // ArrayIndexOutOfBoundsException.
        Object[] item = new Object[mList.length];
        System.arraycopy(mList, 0, item, 0, mList. length);
        item[idx] = info;
        mList = item;
    }


	public void InsertRowToHead(Object info)
	{
		Object[] item = new Object[mList.length + 1];
		// Every row moves up one place: ["a","b"] with info "x" gives ["x","a","b"].
		System.arraycopy(mList, 0, item, 1, mList. length);
		item[0] = info;
		mList = item;

        mStatus = STATUS_HAVE_DATA;
	}
	
	/** The index of the first row whose number under key is id, or -1. */
	public int IndexOfRow(String key, long id) {
		for (int i = 0; i < mList.length; i++) {
			// A row lacking key reads as 0, so id 0 also matches such rows.
			if (JsonUtils.getLong(mList[i], key, 0) == id)
				return i;
		}
		return -1;
	}

	/** The index of the first row whose text under key is id, or -1. */
	public int IndexOfRow(String key, String id) {
		for (int i = 0; i < mList.length; i++) {
			if (id.equals(JsonUtils.getString(mList[i], key, "")))
				return i;
		}
		return -1;
	}

	public void RemoveRow(int idx) {
		// An out-of-range idx changes nothing.
		if (idx < 0 || idx >= mList.length)
			return;

		Object[] item = new Object[mList.length - 1];
		// With 5 rows and idx 2, rows 0 and 1 keep their places, then rows 3 and 4 move to places
		// 2 and 3.
		System.arraycopy(mList, 0, item, 0, idx);
		System.arraycopy(mList, idx + 1, item, idx, mList.length - idx - 1);
		mList = item;

        // for empty hint.
        if(mList.length == 0 && !m_bHasMore) {
            mStatus = STATUS_EMPTY;
        }
	}

    /**
     * ReadResult replaces the rows and the status then follows the row count; the paging fields
     * are then read from the same "result" object, and m_pager is set only here; null text or a
     * null parse result leaves all state as it was.
     */
    public void LoadCache(){
        String key = getCacheKey();
        if(!TextUtils.isEmpty(key)) {
            Object json = null;
            key = AppContext.getInstance().userAccount.getPersonID() + "_" + key;
            String jsonString = Common.GetSingletonsInstance().mFileManager.getDataDiscCacheAware().readAsStr(key);
            if (jsonString != null) {
                json = JsonUtils.Parse(jsonString);
            }

            if(json != null){
                ReadResult(json);
                if (mList.length > 0) {
                    mStatus = STATUS_HAVE_DATA;
                } else {
                    mStatus = STATUS_EMPTY;
                }

                mAdditional = JsonUtils.getObject(JsonUtils.getObject(json, "result"), "additional");
                m_pager = JsonUtils.getObject(JsonUtils.getObject(json, "result"), "pager");
                m_bHasMore = JsonUtils.getInteger(JsonUtils.getObject(json, "result"), "has_more", 0)==1;
                m_Data = JsonUtils.getObject(JsonUtils.getObject(json, "result"), "data");
            }
        }else{
            // With no cache key, the list starts with no rows and the no-connection, no-data
            // status.
            mList = new Object[0];
            mPreload = new Object[0];

            m_bHasMore = false;
            mStatus = STATUS_NO_CONNECT_AND_NO_DATA;
        }
    }

    public void SaveCache(){
        // Only a list with data is written, so an empty or failed list keeps the older file.
        if(mStatus == STATUS_HAVE_DATA){
            Object list = JsonUtils.New(true);
            for(int i=0; i<mList.length; i++){
                JsonUtils.add(mList[i], list);
            }
            // Preloaded rows are saved into the same "list", so after a reload they count as shown
            // rows.
            for(int i=0; i<mPreload.length; i++){
                JsonUtils.add(mPreload[i], list);
            }

            // Written in the "result" shape that LoadCache and ReadResult read; the previous
            // cursor, the total number and the pager are not saved.
            Object json = JsonUtils.New(false);
            JsonUtils.setObject(json, "list", list);
            JsonUtils.setObject(json, "next_cursor", mNextCursor);
            JsonUtils.setInteger(json, "has_more", m_bHasMore?1:0);
            JsonUtils.setObject(json, "additional", mAdditional);
            JsonUtils.setObject(json, "data", m_Data);
            Object root = JsonUtils.New(false);
            JsonUtils.setObject(root, "result", json);
            SaveData(root);
        }
    }

    /**
     * Writes under the same person-id-prefixed key that LoadCache reads; RefreshCallback passes
     * the whole response root.
     */
    void SaveData(Object json){
        String key = getCacheKey();
        if(!TextUtils.isEmpty(key)) {
            String jsonString = JsonUtils.Encode(json);
            key = AppContext.getInstance().userAccount.getPersonID() + "_" + key;
            Common.GetSingletonsInstance().mFileManager.getDataDiscCacheAware().writeToFile(key, jsonString);
        }
    }

    public void deleteCache(){
        String key = getCacheKey();
        if(!TextUtils.isEmpty(key)) {
            key = AppContext.getInstance().userAccount.getPersonID() + "_" + key;
            Common.GetSingletonsInstance().mFileManager.getDataDiscCacheAware().deleteFile(key);
        }
    }

    /**
     * Subclasses call this first and append their own keys after it.
     */
    protected void AppendGetMoreKeyValues(StringBuffer keyValues ){
        keyValues.append("&next_cursor=").append(mNextCursor);
    }

    /**
     * Merges one page from a "result" object and updates the paging fields even when the page is
     * empty.
     */
    void AppendResult(boolean bPreload, Object jsonroot){
        m_bHasMore = JsonUtils.getInteger(jsonroot, "has_more", 0) == 1;
        // When getType reports 1, the cursor is read as an integer and turned to text; otherwise
        // it is read as a string, defaulting to empty.
        if(JsonUtils.getType(jsonroot, "next_cursor")==1) {
            mNextCursor = String.valueOf(JsonUtils.getInteger(jsonroot, "next_cursor", 0));
        }else{
            mNextCursor = JsonUtils.getString(jsonroot, "next_cursor", "");
        }
        if(JsonUtils. getType(jsonroot, "previous_cursor")==1) {
            mPreCursor = String.valueOf(JsonUtils.getInteger(jsonroot, "previous_cursor", 0));
        }else{
            mPreCursor = JsonUtils.getString(jsonroot, "previous_cursor", "");
        }
        mTotalNum = JsonUtils.getInteger(jsonroot, "total_number", 0);

        Object listJson = JsonUtils.getObject(jsonroot, "list");
        int count = JsonUtils. length(listJson);
        // With 20 shown, 10 preloaded and 10 new rows, a preload leaves 30 shown and 10 preloaded,
        // while a plain get-more leaves 40 shown and 0 preloaded.
        if (count > 0) {
            Object[] item;
            if (bPreload) {
                item = new Object[mList.length+mPreload.length];
                System.arraycopy(mList, 0, item, 0, mList. length);
                System.arraycopy(mPreload, 0, item, mList.length, mPreload.length);
                mList = item;

                mPreload = new Object[count];
                for (int i=0; i<count; i++) {
                    Object entry = JsonUtils.getObject(listJson, i);
                    mPreload[i] = entry;
                }
            } else {
                item = new Object[mList.length+count+mPreload.length];
                System.arraycopy(mList, 0, item, 0, mList. length);
                System.arraycopy(mPreload, 0, item, mList.length, mPreload.length);
                for (int i=0; i<count; i++) {
                    Object entry = JsonUtils.getObject(listJson, i);
                    item[i+mList.length+mPreload.length] = entry;
                }
                mList = item;

                mPreload = new Object[0];
            }
        }
        else {
            // An empty page ends paging even when has_more was 1, so GetMore and Preload stop
            // starting requests.
            m_bHasMore = false;
        }
    }

	/**
	 * Replaces rather than merges: Clean empties both arrays, so mList ends with only this page;
	 * Clean also sets the no-connection status and nulls m_pager, so callers set the status
	 * afterwards.
	 */
	void ReadResult(Object jsonroot) {
        if(jsonroot==null){
            return;
        }
		DLog.d("ReadResult (" + this + ") : [" + jsonroot + "]");

        Object root = JsonUtils.getObject(jsonroot, "result");

            this.Clean();
            mAdditional = JsonUtils.getObject(root, "additional");
            m_Data = JsonUtils.getObject(root, "data");
            AppendResult(false, root);
	}
	
	protected void RefreshCallback(int error) {
		if (error == ERROR_SUCCESSFULL) {
            ReadResult(mRefreshJson);
            SaveData(mRefreshJson);
			if (mList.length + mPreload.length > 0)
				mStatus = STATUS_HAVE_DATA;
			else
				mStatus = STATUS_EMPTY;
		} else {
            // Only a list with nothing shown becomes a network error; a list with rows keeps
            // STATUS_HAVE_DATA and its old rows stay visible.
            if(mStatus == STATUS_NO_CONNECT_AND_NO_DATA || mStatus == STATUS_EMPTY) {
                mStatus = STATUS_NETWORK_ERROR_AND_NO_DATA;
            }
		}
		
		// Kept because mRefreshJson is cleared before the callback, yet the error text is taken
		// from this response.
		Object js = mRefreshJson;
		
		// The slot is freed before the callbacks, so a listener that calls Refresh again starts a
		// new queue.
		mTasks[LIST_OPERATION_REFRESH].task. clean();
		mTasks[LIST_OPERATION_REFRESH] = null;
		mRefreshJson = null;
		InvokeOpeChange(LIST_OPERATION_REFRESH, false);
		InvokeCallback(error, LIST_OPERATION_REFRESH, JsonUtils. GetError(js, error), null);
	}
	
	void GetMoreCallback(int error, boolean bPreload) {
        // On failure the rows stay unchanged, but the count passed to the callback is still taken
        // from the response's list.
        Object dataRoot = JsonUtils.getObject(mGetMoreJson, "result");
        if (error == ERROR_SUCCESSFULL) {
            AppendResult(bPreload, dataRoot);
        }

		Object listJson = JsonUtils.getObject(dataRoot, "list");
		int count = JsonUtils. length(listJson);
		Object js = mGetMoreJson;
		
		if (bPreload) {
			mTasks[LIST_OPERATION_PRELOAD].task.clean();
			mTasks[LIST_OPERATION_PRELOAD] = null;
			InvokeCallback(error, LIST_OPERATION_PRELOAD, JsonUtils.GetError(js, error), new Object[]{Integer.valueOf(count)});
		} else {
			mTasks[LIST_OPERATION_GET_MORE].task.clean();
			mTasks[LIST_OPERATION_GET_MORE] = null;
			InvokeCallback(error, LIST_OPERATION_GET_MORE, JsonUtils.GetError(js, error), new Object[]{Integer.valueOf(count)});
		}
	}
	
	/**
	 * Finishes a GetMore served from preloaded rows: 20 shown and 10 preloaded become 30 shown and
	 * 0 preloaded, and m_bHasMore is left as it was.
	 */
	void PreloadCallback() {
		Object[] item = new Object[mList.length + mPreload.length];
		System.arraycopy(mList, 0, item, 0, mList. length);
		System.arraycopy(mPreload, 0, item, mList.length, mPreload.length);
		mList = item;
		mPreload = new Object[0];
		mTasks[LIST_OPERATION_GET_MORE].task.clean();
		mTasks[LIST_OPERATION_GET_MORE] = null;
		InvokeCallback(1, LIST_OPERATION_GET_MORE, null, null);
	}

	@Override
	public void recyle() {
		// Each running queue is cleaned and its slot emptied before the rows are cleared and
		// Data's recyle runs.
		for (int i = 0; i < mTasks.length; i++) {
			if (mTasks[i] != null) {
				mTasks[i].task.clean();
				mTasks[i] = null;
			}
		}
		 
		Clean();
		
		super.recyle();
	}

    @Override
    public void taskQueueFinished(TaskQueue task, Object obj) {
        // A refresh is recognized by identity with its slot's queue; any other queue with a
        // non-null result object goes to GetMoreCallback, and one with a null object is ignored.
        if (mTasks[LIST_OPERATION_REFRESH] != null &&
                mTasks[LIST_OPERATION_REFRESH].task == task) {
            RefreshCallback(task.GetError());
        } else if (obj != null)
            GetMoreCallback(task.GetError(), (Boolean) obj);
    }

    /**
     * This is total_number from the latest merged result, 0 when absent; it is not saved to the
     * cache.
     */
    public int getTotalNum(){
        return mTotalNum;
    }

}
