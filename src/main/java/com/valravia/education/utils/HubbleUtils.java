/*
 * Builds an AppInfo profile and starts the Hubble statistics SDK with delayed reporting.
 * initHubbleStatistic fills the profile from app config, login state, GPS and cached common
 * settings, then sets SDK options before calling initSDK. getUserLocation creates the shared
 * GPSService on first use and reads a city code from its last located position.
 */
package com.valravia.education.utils;

import android.app.Activity;
import android.content.Context;

import com.baijiahulian.common.gps.GPSCoordinate;
import com.baijiahulian.common.gps.GPSService;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.hubble.sdk.model.AppInfo;
import com.valravia.hubble.sdk.model.DevicePlatform;
import com.valravia.hubble.sdk.model.LogLevel;
import com.valravia.hubble.sdk.model.ReportMode;
import com.valravia.social.compat.ISocialCompat;

import me.data.Common;

public class HubbleUtils {
	/**
	 * 配置用户参数并初始化统计SDK
	 * @param context
	 */
	public static void initHubbleStatistic(Activity context) {
		AppInfo hobbleInfo = new AppInfo();
		//渠道
		hobbleInfo.channel = AppConfig.APP_CHANNEL;
		//当前城市ID
		hobbleInfo.cityId = getUserLocation(context).cityId;
		//身份
		hobbleInfo.userRole = "teacher";
		// 版本
		hobbleInfo.version = AppConfig.APP_VERSION_NAME;
		// 设备标识
		hobbleInfo.devicePlatform = DevicePlatform.AndroidPhone;
		hobbleInfo.type = "teacher";//产品
		// Bitwise | on booleans evaluates all three flags; any one of debug, test or beta gives 1,
		// and only all three false gives 0.
		hobbleInfo.environment = (AppConfig.isDebug | AppConfig.isTest | AppConfig.isBeta) ? 1 : 0;// 环境0线上环境，1测试环境
		// 设备IMEI值（移动设备国际识别码）

		hobbleInfo.deviceId = AppConfig.getDeviceIdIMEI(context);
		// 当前用户标识

		if (AppContext.getInstance().isLogon) {
			// Appending "" turns the numeric id into a string; a user who is not logged on is
			// reported with a null id.
			hobbleInfo.userId = AppContext.getInstance().mUserId + "";
		} else {
			hobbleInfo.userId = null;
		}
		// 经纬度
		if (AppContext.getInstance().commonSetting != null) {
			String lnt=AppContext.getInstance().commonSetting.getLng();
			String lat=AppContext.getInstance().commonSetting.getLat();
			// Each coordinate falls back to its fixed default on its own, so a missing longitude
			// does not affect a present latitude.
			if(lnt==null){
				hobbleInfo.longitude="116.295972";
			}else{
				hobbleInfo.longitude = lnt;
			}
			if(lat==null){
				hobbleInfo.latitude="40.05158";
			}else{
				hobbleInfo.latitude = lat;
			}

			hobbleInfo.cityId = AppContext.getInstance().commonSetting
					.getCityId();
		} else {
			hobbleInfo.longitude="116.295972";
			hobbleInfo.latitude="40.05158";
		}
		// All SDK options are applied before initSDK is called with the finished profile.
		HubbleStatisticsSDK.setDebug(LogLevel.off);
		HubbleStatisticsSDK.setRestrictNetwork(true);
		HubbleStatisticsSDK.setReportNetwork(14);
		HubbleStatisticsSDK.initSDK(context, hobbleInfo, ReportMode.delay);
	}

	/**
	 * 获取用户GPS定位到的城市
	 */
	private static ISocialCompat.Location getUserLocation(Context context) {
		// The GPSService is kept on the Common singleton, so it is created once and reused by
		// later calls.
		if (Common.GetSingletonsInstance().mGPSService == null) {
			Common.GetSingletonsInstance().mGPSService = new GPSService(context);
		}

		GPSCoordinate data = Common.GetSingletonsInstance().mGPSService
				.getLocData();
		ISocialCompat.Location location = new ISocialCompat.Location();

		// Without a located position, cityId keeps the default value of a new Location.
		if (data.getBdlocation() != null) { // 百度地图定位成功
			location.cityId = data.getBdlocation().getCityCode();
		}

		return location;
	}
}
