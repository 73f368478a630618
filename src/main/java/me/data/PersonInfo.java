/*
 * Holds profile details for one person ID, restored from a disc cache and refreshed through a POST
 * to the teacher detail endpoint. SimpleData keeps the parsed response in data. This class also
 * keeps mSourceData, which is re-parsed from the encoded JSON of data at construction and after
 * each refresh that returns a result.
 */
package me.data;

import android.text.TextUtils;

import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;

import java.util.Dictionary;
import java.util.Hashtable;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpManagerListener;
import util.network.HttpResult;
import util.network.SingleApiTaskChain;
import util.task.TaskQueue;

public class PersonInfo extends SimpleData implements HttpManagerListener {
	long mPersonID;
	Object mSourceData;
	
	public Object getmSourceData() {
		return mSourceData;
	}

	public PersonInfo(long uid) {
		mPersonID = uid;
		loadCache();
		// getData supplies an empty JSON object when no cache was found, so mSourceData starts
		// from that empty object rather than null.
		mSourceData = JsonUtils.Parse(JsonUtils.Encode(getData()));
	}
	
	public void setmSourceData(Object mSourceData) {
		this.mSourceData = mSourceData;
	}
	
	@Override
	protected String getCacheFileKey() {
		// Only the logged-in user's own profile gets a key. For anyone else the null key makes
		// loadCache, saveCache and httpFinished skip the file.
		if(mPersonID == AppContext.getInstance().userAccount.getPersonID())
			return "personinfo" + AppConfig.getCacheKey();
		return null;
	}
	
	@Override
	protected SingleApiTaskChain refresh_operation() {		
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("user_id", String.valueOf(mPersonID));
		return new SingleApiTaskChain("/teacher_center/detailInfo?&auth_token=", post_body); 
	}
	
	@Override
	public void taskQueueFinished(TaskQueue task, Object obj) {
		// The parent call runs first, so data already holds the new result; mSourceData is then
		// rebuilt from the same result field.
		super.taskQueueFinished(task, obj);	
		
		Object result = JsonUtils.getObject(((SingleApiTaskChain)task).mJson, "result");
		if (result != null) {
			mSourceData = JsonUtils.Parse(JsonUtils.Encode(result));
		}
	}
	
	@Override
	public void httpFinished(HttpManager queue, HttpResult httpResult,
			AsyncTaskTransit taskParams, int state) {
		if(JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
			String key = getCacheFileKey();
			String json = JsonUtils.Encode(data);
			if(!TextUtils.isEmpty(key) && json != null) {
				// Prefixing with mPersonID matches the logged-in-ID prefix that loadCache uses,
				// because the key is non-null only when the two IDs are equal.
				key = mPersonID + "_" + key;
				Common.GetSingletonsInstance().mFileManager.getDataDiscCacheAware().writeToFile(key, json);
			}
		}
	}

	@Override
	public void httpUploadProgress(int current_pos, int total_size,
			AsyncTaskTransit taskParams) {
		
	}

	@Override
	public void httpDownloadProgress(int current_pos, int total_size,
			AsyncTaskTransit taskParams) {

	}
}
