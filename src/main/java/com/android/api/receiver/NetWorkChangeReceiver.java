/*
 * Debounces connectivity broadcasts: each one cancels any pending update and schedules a new one
 * 1500 ms later, so a burst of changes leads to one update after the last. The update refreshes
 * the shared network type in IAppContext and then sends ACTION_NETWORK_CHANGED.
 */
package com.android.api.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.api.appcompat.IAppContext;
import com.android.api.common.NetworkState;

public class NetWorkChangeReceiver extends BroadcastReceiver {
	public static final String TAG = NetWorkChangeReceiver.class.getSimpleName();

	public NetworkRunnalbe networkRunnable;
	private Handler mHandler;

	@Override
	public synchronized void onReceive(final Context context, Intent intent) {
		// The runnable is built once, with the first context received; contexts from later
		// broadcasts are not used.
		if(networkRunnable == null) {
			networkRunnable = new NetworkRunnalbe(context);
		}
		
		if(mHandler == null) {
			mHandler = new Handler();
		}
		final Handler handler = mHandler;
		handler.removeCallbacks(networkRunnable);
		handler.postDelayed(networkRunnable, 1500);
	}
	
	public static class NetworkRunnalbe implements Runnable {
		private Context mContext;
		
		public NetworkRunnalbe(Context context) {
			mContext = context;
		}
		
		@Override
		public void run() {
			try {
				IAppContext.networkState.setNetworkType(NetworkState.getConnectivityState(mContext));
				IAppContext.getBroadcast().sendBroadcast("ACTION_NETWORK_CHANGED", 1048576);
			} catch(Exception e) {
				e.printStackTrace();
			}			
		}
		
	}

}
