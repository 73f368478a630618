/*
 * Returns the last known device location, picking the first enabled provider in the order passive,
 * network, then GPS. It returns null when no provider is enabled, when neither location permission
 * is granted, or when the chosen provider has no cached fix.
 */
package com.baijiahulian.pay.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class PayGPSUtil {


	/**
	 * 获取低精度的地址位置
	 *
	 * @param activity Activity
	 * @return Location
	 */
	public static Location getCoarseLocation(Activity activity) {
		LocationManager geoLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		String locationProvider;
		// getProviders(true) lists only the providers that are currently enabled.
		List<String> enableProviders = geoLocationManager.getProviders(true);
		if (enableProviders.contains(LocationManager.PASSIVE_PROVIDER)) {
			locationProvider = LocationManager.PASSIVE_PROVIDER;
		} else if (enableProviders.contains(LocationManager.NETWORK_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
		} else if (enableProviders.contains(LocationManager.GPS_PROVIDER)) {
			locationProvider = LocationManager.GPS_PROVIDER;
		} else {
			// 无可用定位方式
			return null;
		}
		Location location = null;
		// Either the fine or the coarse permission is enough; with neither, no lookup is made and
		// null is returned.
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			location = geoLocationManager.getLastKnownLocation(locationProvider);
		}
		return location;
	}
}
