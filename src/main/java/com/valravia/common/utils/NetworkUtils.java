/*
 * Tracks the device's network type in one shared static event object and checks connectivity
 * directly through ConnectivityManager. initNetWork must run first: it sets the type to unknown
 * and registers a receiver for connectivity broadcasts. updateCurrentNetwork changes the stored
 * type and posts the same shared object on the default EventBus, but only when the type differs.
 * isNetworkAvailable and getConnectivityState query the system each time and do not use the stored
 * state.
 */
package com.valravia.common.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valravia.common.Event;
import com.valravia.common.receiver.NetWorkChangeReceiver;

import de.greenrobot.event.EventBus;

public class NetworkUtils {
	/**
	 * The order of these values matters: anything above zero (mobile or wifi) counts as connected,
	 * while unknown and unconnected do not.
	 */
	public static final byte NETWORK_UNKNOWN = -1;
	public static final byte NETWORK_TYPE_UNCONNECTED = 0;
	public static final byte NETWORK_TYPE_MOBILE = 1;
	public static final byte NETWORK_TYPE_WIFI = 2;
    private static Event.NetworkChange sNetwork = null;
	
	public static void initNetWork(Context context){
		sNetwork = new Event.NetworkChange(NETWORK_UNKNOWN);
		NetWorkChangeReceiver receiver = new NetWorkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(receiver, filter);
	}
	
	public static int getCurrentNetwork(){
		// Returns NETWORK_UNKNOWN before initNetWork; after it, returns whatever type was last
		// stored.
		return sNetwork == null ? NETWORK_UNKNOWN : sNetwork.getType();
	}
	
	public static boolean isNetworkConnected(){
		// Requires initNetWork to have run; both unknown (-1) and unconnected (0) give false.
		return sNetwork.getType() > 0;
	}
	
	public static void updateCurrentNetwork(int newNet){
		// Re-reporting the same type posts nothing, so subscribers receive only real changes.
		if(sNetwork.getType() != newNet){
			sNetwork.setType(newNet);
			EventBus.getDefault().post(sNetwork);
		}
	}

	/**
	 * True as soon as any network reported by the system is CONNECTED, whatever its type.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] networkInfo = connectivityManager
					.getAllNetworkInfo();
			if (networkInfo != null) {

				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}

			}
		}
		return false;
	}
	
	  
	  /**
	   * Wifi takes priority: if both wifi and mobile are CONNECTED the result is
	   * NETWORK_TYPE_WIFI, and if neither is, the result stays NETWORK_TYPE_UNCONNECTED.
	   */
	  public static byte getConnectivityState(Context context){
		  byte type = NETWORK_TYPE_UNCONNECTED;
	      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo.State mobileState = null;
	      if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null){
	    	  mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	      }
	      NetworkInfo.State networkState = null;
	      if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null){
	    	  networkState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	      }
	      
	      if (networkState == NetworkInfo.State.CONNECTED){
	    	  Log.d("Network", "Network state: getConnectivityState >> type == NETWORK_TYPE_WIFI");
	    	  type = NETWORK_TYPE_WIFI;
		  } else if (mobileState == NetworkInfo.State.CONNECTED){
			  Log.d("Network", "Network state: getConnectivityState >> type == NETWORK_TYPE_MOBILE");
			  type = NETWORK_TYPE_MOBILE;
		  } else {
		      Log.d("Network", "Network state: getConnectivityState >> type == NETWORK_TYPE_NULL");
		  }
	      
	      return type;
	  }
}
