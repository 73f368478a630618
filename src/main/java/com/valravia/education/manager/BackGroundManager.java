/*
 * Single shared manager for the user's background image. It fetches the available images into user
 * settings, saves a chosen image by id, or uploads a local file and then saves the returned id.
 * Results go out as broadcasts on the refresh or save action, with an error message in the bundle
 * on failure. Activities registered with addActivity are finished together once a save succeeds.
 */
package com.valravia.education.manager;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.BackGroundApi;
import com.valravia.education.api.StorageApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.BackGroundImageItem;
import com.valravia.education.models.BackGroundModel;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.StorageUploadModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.misc.JsonUtils;

public class BackGroundManager extends AbstractManager {

	private static BackGroundManager mInstance;
	private static final Object mLock = new Object();

	private List<Activity> mActList = new ArrayList<Activity>();

	public static BackGroundManager getInstance() {
		// Locking on mLock means concurrent first calls create just one instance.
		synchronized (mLock) {
			if (mInstance == null)
				mInstance = new BackGroundManager();
		}
		return mInstance;
	}

	public void requestList() {
		BackGroundApi.requestBackGroundImage(new INetRequestListener<BackGroundModel>() {
			@Override
			public void onSuccess(BackGroundModel resultModel, Map<String, String> responseHeaders, RequestParams params) {
				// The images field is re-encoded to JSON and parsed again to get a list of
				// BackGroundImageItem.
				List<BackGroundImageItem> temp = JSONArray.parseArray(JsonUtils.Encode(resultModel.result.background_images), BackGroundImageItem.class);
				AppContext.getInstance().userSetting.setBackGround(temp);
				// The success and failure branches send different codes on the same action:
				// 1048580 here and 1048581 below.
				sendBroadcast("ACTION_BACK_GROUND_REFRESH", 1048580, null);
			}

			@Override
			public void onFailure(NetResponseError error, RequestParams params) {
				Bundle args = new Bundle();
				args.putString("message", error.getReason());
				sendBroadcast("ACTION_BACK_GROUND_REFRESH",
						1048581, args);

			}
		});
	}

	public RequestCall saveBackGround(String id) {
		return BackGroundApi.requestSetBackGroundImage(id, new INetRequestListener<BaseResultModel>() {
			@Override
			public void onSuccess(BaseResultModel result, Map<String, String> responseHeaders, RequestParams params) {
				// Registered activities are finished before the broadcast goes out.
				removeAllActivity();
				sendBroadcast("ACTION_BACK_GROUND_SAVE", 1048580, null);
			}

			@Override
			public void onFailure(NetResponseError ex, RequestParams params) {
				Bundle args = new Bundle();
				args.putString("message", ex.getReason());
				sendBroadcast("ACTION_BACK_GROUND_SAVE", 1048581, args);
			}
		});
	}

	public RequestCall saveBackGroundFromFile(String filepath){
		return StorageApi.uploadImage(filepath, new INetRequestListener<StorageUploadModel>() {

            @Override
            public void onSuccess(StorageUploadModel storageUploadModel, Map<String, String> responseHeaders, RequestParams requestParams) {
                String id = storageUploadModel.result.id;
                // The returned RequestCall covers only the upload; the save request made here is
                // not returned to the caller.
                saveBackGround(id);
            }

            @Override
            public void onFailure(NetResponseError ex, RequestParams requestParams) {
                Bundle args = new Bundle();
                args.putString("message", ex.getReason());
                // An upload failure is reported on the save action, so receivers of a file save
                // see one failure path for both steps.
                sendBroadcast("ACTION_BACK_GROUND_SAVE", 1048581, args);
            }
        });

	}

	/**
	 * 如果修改背景的成功了，所有的activity应当finish
	 * @param act
	 */
	public void addActivity(Activity act){
		// Activities stay referenced here until removeAllActivity runs, which saveBackGround calls
		// after a successful save.
		this.mActList.add(act);
	}

	/**
	 * The list is cleared after the registered activities are finished.
	 */
	public void removeAllActivity() {
		for (Activity temp : mActList){
			temp.finish();
		}
		mActList.clear();
	}

	@Override
	public void init() {

	}

	@Override
	public void release() {

	}

	@Override
	protected boolean registerReceiver() {
		return false;
	}

	@Override
	protected void setBroadcaseFilter(IntentFilter filter) {

	}
}
