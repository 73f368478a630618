/*
 * Wraps a Baidu LocationClient set to open GPS, use gcj02 coordinates and a scan span of 1000, and
 * passes each received fix on to registered GPSListener objects. The client is started either by
 * requestLocation, which makes an online or an offline request depending on network state, or by
 * adding the first listener. Removing the last listener stops it. Each non-null fix is written
 * into the one shared GPSCoordinate, which gets a success or unknown error code from the location
 * type. A snapshot of the listeners is then notified and the client is stopped, so a new request
 * is needed for the next update.
 */
package com.baijiahulian.common.gps;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baijiahulian.common.utils.NetworkStatusUtil;

import java.util.Vector;

public class GPSService {
	/**
	 * The location callback writes these codes into the coordinate's error code; 1 marks a fix
	 * whose type is in the success set.
	 */
	public static final int CODE_GPS_SUCCESSFULL = 1;
	public static final int CODE_GPS_UNKNOW = -100;
	private Context mContext;
	
	LocationClient mLocClient;

	/**
	 * 位置描述
	 */
	GPSCoordinate locData = new GPSCoordinate();

	/**
	 * 监听器
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * 监听器的Vector接口
	 */
	Vector<GPSListener> listeners = new Vector<GPSListener>();

	public GPSService(Context context) {
		this.mContext = context;
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

	}
	
	public void requestLocation(){
		if(mLocClient != null){
			if(! mLocClient.isStarted())
				mLocClient.start();
			// Makes an online request when connected and an offline one otherwise.
			if(NetworkStatusUtil.isNetworkConnected(mContext)){
				mLocClient.requestLocation();
			} else {
				mLocClient.requestOfflineLocation();
			}
		}
	}

	public void stop(){
		if(mLocClient != null){
			mLocClient.stop();
		}
	}
	
	/**
	 * 添加一个监听器
	 * 
	 * @param listener
	 */
	public void addListener(GPSListener listener) {
		listeners.addElement(listener);

		// 如果以前没有监听器，则显示地开启GPS和监听
		if (listeners.size() == 1) {
			mLocClient.start();
			mLocClient.requestLocation();
		}
	}

	/**
	 * 删除一个监听器
	 * 
	 * @param listener
	 */
	public void removeListener(GPSListener listener) {

		int size = listeners.size();
		listeners.removeElement(listener);

		// 如果删除以前除零以外只有一个
		if (listeners.size() == 0 && size > 0) {
			mLocClient.stop();
		}
	}

	/**
	 * @return the locData
	 */
	public GPSCoordinate getLocData() {
		return locData;
	}

	/**
	 * @param locData
	 *            the locData to set
	 */
	public void setLocData(GPSCoordinate locData) {
		this.locData = locData;
	}

	class MyLocationListenner implements BDLocationListener {

		@Override
	    public void onReceiveLocation(BDLocation location) {
			if (location != null){
				locData.setBdlocation(location);
				Log.d("loctest", String.format("before: lat: %f lon: %f type:%d", location.getLatitude(), location.getLongitude(), location.getLocType()));
				if(location.getLatitude() == 0 || location.getLongitude() == 0){
					Log.w("loctest", String.format("before: lat: %f lon: %f type:%d", location.getLatitude(), location.getLongitude(), location.getLocType()));
				}
				// Location types counted as a successful fix
				switch(location.getLocType()){
				case 61:
				case 65:
				case 66:
				case 161:
					locData.setError_code(CODE_GPS_SUCCESSFULL);
					break;
				default:
					locData.setError_code(CODE_GPS_UNKNOW);
					break;
				}
				
				
				// Listeners are notified from a copy, so a listener that adds or removes listeners
				// during GPSChanged does not change this loop.
				Vector<GPSListener> vector = new Vector<GPSListener>();
				vector.addAll(listeners);

				for (GPSListener listener : vector) {
					listener.GPSChanged(locData);
				}

				vector.removeAllElements();
				stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}



}
