/*
 * Lazily built, process-wide holder of shared infrastructure. The first GetSingletonsInstance()
 * call builds the file manager, the data factory, two pools of five workers and the down/upload
 * pool, then publishes the instance. The file manager's SD-card state starts from the mount state
 * at startup, and a broadcast receiver updates it afterwards. Static getters hand out one shared
 * Volley image loader and bitmap cache. A list of registered activities lets callers finish a
 * whole chain of screens at once.
 */
package me.data;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.android.volley.toolbox.BitmapCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baijiahulian.common.gps.GPSService;
import com.valravia.education.MyApplication;

import java.util.ArrayList;

import util.fs.FileManager;
import util.network.DownUploadPool;
import util.network.FileTransManager;
import util.network.HttpManager;
import util.network2.APIManager;

public class Common {

	public static final String ANONYMOUS_ACCOUNT = "anonymous";
	private static final String MAIN_ACCOUNT = "main";

	/**
	 * volatile, so a thread that sees a non-null instance through the unlocked check also sees the
	 * fields set before it was assigned.
	 */
	private static volatile Common instance;

	public GPSService mGPSService;

	/**
	 * The unlocked null check keeps later calls cheap; the real check happens under the lock in
	 * init().
	 */
	public static final Common GetSingletonsInstance() {
		if (instance == null) {
			init();
		}
		return instance;
	}

	/**
	 * Checks again under the lock, so two threads racing past the first check still build only one
	 * instance. The instance is published last, only after every field is set.
	 */
	private static synchronized void init() {
		if (instance == null) {
			Common common = new Common();
			common.initFileManager();
			common.mDataFactory = new DataFactory();
			common.mMultiHttpManager = new HttpManager(5);
			common.mMultiTaskManager = new APIManager(5);
			common.mDownUploadPool = new DownUploadPool();
			instance = common;

		}
	}

	private static ImageLoader mImageLoader = null;
	private static BitmapCache mBitmapCache=null;

	/**
	 * Built on the first call from that call's context; later calls return the same loader and
	 * ignore their context argument. This loader is given its own new BitmapCache, not the one
	 * that getBitmapCache() returns.
	 */
	public static final ImageLoader getImageLoader(Context context) {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(Volley.newRequestQueue(context),
					new BitmapCache());
		}
		return mImageLoader;
	}

	public static final BitmapCache getBitmapCache() {
		if (mBitmapCache == null) {
			mBitmapCache = new BitmapCache();
		}

		return mBitmapCache;
	}

	public DataFactory mDataFactory;
	public HttpManager mMultiHttpManager;
	public APIManager mMultiTaskManager;

	/**
	 * Created on first use with a pool size of 3, separate from the pools of 5 made in init().
	 */
	public FileTransManager getFileTransManager() {
		if (mFileTransManager == null) {
			mFileTransManager = new FileTransManager(3);
		}
		return mFileTransManager;
	}

	public FileManager mFileManager = null;
	public DownUploadPool mDownUploadPool = null;
	private ArrayList<Activity> mRegisterNavigation = null;
	private FileTransManager mFileTransManager = null;

	/**
	 * Picks the starting SD state from the current external storage state; the receiver registered
	 * here then keeps it up to date on mount and unmount broadcasts.
	 */
	private void initFileManager() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			this.mFileManager = new FileManager(true);
		} else {
			this.mFileManager = new FileManager(false);
		}

		SDCardStateBroadcastReceiver receiver = new SDCardStateBroadcastReceiver();
		receiver.register();
	}

	public void addActivityIntoRegisterNavigation(Activity activity) {
		if (mRegisterNavigation == null) {
			mRegisterNavigation = new ArrayList<Activity>();
		}
		mRegisterNavigation.add(activity);
	}

	/**
	 * Finishes the activities from the last registered to the first, then drops the list; the next
	 * add starts a new one.
	 */
	public void clearRegisterNavigation() {
		if (mRegisterNavigation != null) {
			for (int i = mRegisterNavigation.size() - 1; i >= 0; --i) {
				Activity act = mRegisterNavigation.get(i);
				act.finish();
			}

			mRegisterNavigation.clear();
			mRegisterNavigation = null;
		}
	}

	private class SDCardStateBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
				mFileManager.setSdMount(false);
			} else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
				mFileManager.setSdMount(true);
			}
		}

		public void register() {
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Media mount broadcasts carry a file-scheme data URI, so without this scheme the
			// filter would match none of them.
			iFilter.addDataScheme("file");
			// Registered on the application context held in MyApplication.mInstance, so it stays
			// registered no matter which activity is running.
			MyApplication.mInstance.registerReceiver(this, iFilter);
		}
	}

}
