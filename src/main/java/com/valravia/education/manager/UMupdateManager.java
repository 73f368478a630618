/*
 * Combines two asynchronous answers, the update check from UmengUpdateAgent and the online
 * configuration from MobclickAgent, and tells registered IUpdateListeners about them only once
 * both have arrived. All state lives in static fields shared by the two callbacks,
 * registerUpdateListener and invokeUpdateListener, so init must run first to create the listener
 * queue and the preferences. The last UpdateResponse is serialized into preferences so a later
 * launch with a cached config value can decide on a forced update without waiting. A forced update
 * applies when the installed version code is at or below the configured one, and it drives a
 * non-cancelable dialog that downloads and installs.
 */
package com.valravia.education.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.valravia.education.IUpdateListener;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.utils.ContactsUtil;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.UpdateDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

import util.misc.AppUtils;

public class UMupdateManager {
	private static final String TAG=UMupdateManager.class.getSimpleName();
	/**
	 * mUpdateReturn and mHasOnlineConfigReturn mark which of the two answers has arrived.
	 * Listeners are notified only when both are true.
	 */
	private static boolean mUpdateReturn;
	private static boolean mHasUpdate;
	private static boolean mHasOnlineConfigReturn;
	private static boolean mNeedForceUpdate;
	private static UpdateResponse mUpdateInfo;
	private static boolean mDownloadFailed;
	private static ConcurrentLinkedQueue<IUpdateListener> mUpdateListeners;
	protected static SharedPreferences mSharedPreferences ;
	
	
	
	
	public   static  void init(final Context context) {
		mSharedPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
		mUpdateListeners=new ConcurrentLinkedQueue<IUpdateListener>();
		// The flags are reset before the callbacks are registered so that answers from this run
		// start from false.
		mUpdateReturn=false;
		mHasUpdate=false;
		mNeedForceUpdate=false;
		mHasOnlineConfigReturn=false;
		
		// Automatic popup is off so this class decides whether a normal or a forced dialog is
		// shown.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				// Set before serializing so the check counts as returned even if saving the
				// response fails.
				mUpdateReturn=true;
				mUpdateInfo=updateInfo;
				try {
					String updateInfoStr=serialize(updateInfo);
					mSharedPreferences.edit().putString("updateInfo", updateInfoStr).commit();
				} catch (IOException e) {
					Log.e(TAG, "serialize error");
				}
				// Statuses 1 to 3 all mean no update; any other status leaves mHasUpdate as it
				// was.
				switch (updateStatus) {
		        case 0: // has update
		        	Log.d(TAG, "has update, will download apk");
		            mHasUpdate=true;
		            break;
		        case 1: // has no update
		        	Log.d(TAG, "has no update");
		        	mHasUpdate=false;
		            break;
		        case 2: // none wifi
		        	Log.d(TAG, "none wifi");
					mHasUpdate=false;
		            break;
		        case 3: // time out
		        	Log.d(TAG, "time out");
					mHasUpdate=false;
		            break;
		        }
				invokeUpdateListener();
			}
		});
		
		
		
		MobclickAgent.updateOnlineConfig(context);
		UmengUpdateAgent.forceUpdate(context);
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
			@Override
			public void onDataReceived(JSONObject data) {
				// Set first, so a missing forceUpdate key (JSONException) or null data still lets
				// listeners fire, with mNeedForceUpdate unchanged.
				mHasOnlineConfigReturn = true;
				try {
					if (data == null) {
						Log.e(TAG, "configure data return null");
					} else {
						String mForceUpdate = data.getString("forceUpdate");
						mNeedForceUpdate = checkForceUpdate(context, mForceUpdate);
						ContactsUtil.getPhoneNumberForAddContact(context);
					}
				} catch (JSONException e) {
					Log.e(TAG, "get data from online config error ", e);
				} catch (Exception e) {
					Log.e(TAG, "get data from online config error ", e);
				} 
				invokeUpdateListener();
			}
		});
		
		String admin= MobclickAgent.getConfigParams(context, "admin");
		AppContext.getInstance().commonSetting.setAdminName(admin);
		ContactsUtil.getPhoneNumberForAddContact(context);
		String mForceUpdate = MobclickAgent.getConfigParams(context, "forceUpdate");
		// When a restored update response exists, the cached config value is used at once and the
		// config counts as returned. Otherwise another config fetch is requested.
		if (mForceUpdate != null) { //走缓存分支
			String updateInfoStr=mSharedPreferences.getString("updateInfo", "");
			if(!TextUtils.isEmpty(updateInfoStr)){
				try {
					mUpdateInfo=deSerialization(updateInfoStr);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (mUpdateInfo != null) {
				mHasOnlineConfigReturn = true;
				mNeedForceUpdate = checkForceUpdate(context, mForceUpdate);
			} else {
				MobclickAgent.updateOnlineConfig(context);
			}
		} else {
			MobclickAgent.updateOnlineConfig(context);
		} 
	}
	
	
	
	
	
	public  static void updateNormally(final Context context) {
		Log.d(TAG, "updateNormally");
		AppContext.getInstance().mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!UpdateDialog.getInstance(context, R.style.DialogThemeNoAnim).isShowing()) {
					// hasUpdate() is null until the update check has returned
					if(Boolean.TRUE.equals(hasUpdate())){
						UmengUpdateAgent.showUpdateDialog(context, mUpdateInfo); 
						
					}else{
						// When no update is known, whether the answer is false or has not yet
						// returned, the agent runs its own check with its own popup. Clearing its
						// listener here means the callback set in init no longer updates the
						// flags.
						UmengUpdateAgent.setUpdateAutoPopup(true);
		                UmengUpdateAgent.setUpdateListener(null);  
		                UmengUpdateAgent.setDialogListener(null);  
		                UmengUpdateAgent.setDownloadListener(null); 
						UmengUpdateAgent.update(context); 
					}
				}
			}
		});
	}
	
	
	
	public  static Boolean hasUpdate(){
		return mUpdateReturn?mHasUpdate:null;
	}
	
	/**
	 * 检测强制更新
	 */
	private static boolean checkForceUpdate(Context context, String forceUpdate) {
		// Worked case: with installed code 12, forceUpdate "12" gives true and "11" gives false.
		// An empty, null or non-integer value gives false.
		boolean mNeedForceUpdate=false;
		// 检查服务器端的强制更新版本号，返回true则强制更新
		if (!TextUtils.isEmpty(forceUpdate)) {
			Integer mForceUpdateCode;
			try {
				mForceUpdateCode = Integer.parseInt(forceUpdate);
			} catch (NumberFormatException e) {
				Log.e(TAG, "force update code is not int");
				return mNeedForceUpdate;
			}
			int currCode = AppUtils.getAppVersionCode(context);
			if (currCode <= mForceUpdateCode) {
				Log.d(TAG, "get force update command, curr code:" + currCode + " force code:" + mForceUpdateCode);
				mNeedForceUpdate = true;
			}
		}
		
		return mNeedForceUpdate;
	}
	
	public static void forceUpdate(final Context context) {
		AppContext.getInstance().mHandler.post(new Runnable() {
			@Override
			public void run() {
				UpdateDialog dialog = UpdateDialog.getInstance(context, R.style.DialogThemeNoAnim);
				// If the dialog is already up, only its content is refreshed. The listeners and
				// the download below are set up only on first show.
				if (dialog.isShowing()) {
					dialog.showContent( mUpdateInfo);
				} else {
					dialog.setCancelable(false);
					dialog.show(mUpdateInfo, new UpdateDialog.OnClickListener() {
						@Override
						public void onUpdateClick() {
							// On click, a file that is already downloaded is installed. Otherwise
							// the download restarts only if the previous one failed, and the user
							// is asked to wait.
							File file = UmengUpdateAgent.downloadedFile(context, mUpdateInfo);
							if (file == null) {
								if (mDownloadFailed && mUpdateInfo != null) {
									mDownloadFailed = false;
									UmengUpdateAgent.startDownload(context, mUpdateInfo);
								}
								BJToast.makeToastAndShow(
										context, context.getString(R.string.force_update_wait_download));
							} else {
								UmengUpdateAgent.startInstall(context, file);
							}
						}
					});
					UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
						@Override
						public void OnDownloadStart() {
							Log.d(TAG, "OnDownloadStart");
						}
						@Override
						public void OnDownloadUpdate(int i) {
							Log.d(TAG, "OnDownloadUpdate");
						}
						@Override
						public void OnDownloadEnd(int status, String file) {
							// Status 1 is treated as success and the file is installed at once.
							// Any other status sets mDownloadFailed so the next click restarts the
							// download.
							if (status == 1) {
								Log.d(TAG, "OnDownloadEnd success, file:" + file);
								UmengUpdateAgent.startInstall(context, new File(file));
							} else {
								mDownloadFailed = true;
								BJToast.makeToastAndShow(context, context.getString(R.string.force_update_download_error));
								Log.d(TAG, "OnDownloadEnd failed");
							}
						}
					});
					// With no update info nothing is downloaded. Otherwise the file is installed
					// if present, or a fresh download starts.
					if (mUpdateInfo != null) {
						File file = UmengUpdateAgent.downloadedFile(context, mUpdateInfo);
						if (file != null) {
							UmengUpdateAgent.startInstall(context, file);
						} else {
							mDownloadFailed = false;
							UmengUpdateAgent.startDownload(context, mUpdateInfo);
						}
					}
				}
			}
		});
	}

	public static class UpdateListener implements IUpdateListener {
		private Context context;

		public UpdateListener(Context context) {
			this.context = context;
		}
		
		@Override
		public void onCheckUpdateReturn(boolean hasUpdate, boolean needForceUpdate) {
			// A forced update takes priority over a normal one; with neither, nothing happens.
			if (needForceUpdate) {
				forceUpdate(context);
			} else if (hasUpdate) {
				updateNormally(context);
			}
		}

		@Override
		public void needForceUpdate() {
			forceUpdate(context);
		}
	}

	public static void registerUpdateListener(IUpdateListener listener) {
		 // There are three cases. A pending forced update is reported at once; it may come from
		 // the cached response, so the update check need not have returned. If both answers are
		 // in, the result is delivered at once. Otherwise the listener is queued. A null listener
		 // is ignored in every case, and listeners answered at once are not queued.
		 if (mHasOnlineConfigReturn && mNeedForceUpdate && mUpdateInfo != null) {
			if(listener!=null){
				listener.needForceUpdate();
			}
		} else if (mUpdateReturn&&mHasOnlineConfigReturn){
			if(listener!=null){
				listener.onCheckUpdateReturn(mHasUpdate, mNeedForceUpdate);
			}
		}else{
			if(listener!=null){
				mUpdateListeners.add(listener);
			}
		}
	}
	public static void unregisterUdateListener(IUpdateListener listener){
		if (mUpdateListeners.contains(listener)) {
			mUpdateListeners.remove(listener);
		}
		
	}
	public static void invokeUpdateListener(){
		// Called from both callbacks, so only the second to arrive passes this check. Queued
		// listeners are not removed and are notified again by any later callback.
		if (mUpdateReturn&&mHasOnlineConfigReturn){
			for(IUpdateListener listener:mUpdateListeners){
				listener.onCheckUpdateReturn(mHasUpdate, mNeedForceUpdate);
			}
		}
	}
	
    protected static String  serialize(UpdateResponse response) throws IOException{   
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();   
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);   
        objectOutputStream.writeObject(response);   
        // ISO-8859-1 maps each byte to one char and back without loss, and URL-encoding turns that
        // into a string that can be stored as a preference. deSerialization reverses both steps.
        String serStr =URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");    
        objectOutputStream.close();   
        byteArrayOutputStream.close();   
        Log.d("serial", "serialize str ="+serStr);   
        return serStr;   
    }    
       
    protected static UpdateResponse  deSerialization(String str) throws IOException, ClassNotFoundException {  
        String redStr = URLDecoder.decode(str, "UTF-8");   
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(   
                redStr.getBytes("ISO-8859-1"));   
            ObjectInputStream objectInputStream = new ObjectInputStream(   
                byteArrayInputStream);   
            UpdateResponse response = (UpdateResponse) objectInputStream.readObject();   
            objectInputStream.close();   
            byteArrayInputStream.close();   
        return response;   
    }  
    
    
    
}
