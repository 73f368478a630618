/*
 * Groups lesson JSON objects by the calendar day of their start_time and records the date range
 * they were loaded for. reset replaces all entries, get returns one day's list, and haveCache
 * tells whether a requested range lies inside the stored one. Keys use Calendar.MONTH, which is
 * zero-based, so get must be called with a zero-based month; a lesson on the 5th of March is keyed
 * by year, 2 and 5.
 */
package com.valravia.education.ui.activitys.order;

import com.alibaba.fastjson.JSONArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import util.misc.JsonUtils;

public class LessonCacheManager {    //课程缓存 ，用Hash组织，key是年月日，value是一个列表
	private static final SimpleDateFormat lessonDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private HashMap<String, ArrayList<Object>> map ;
	private Calendar cacheStart;
	private Calendar cacheEnd;

	public LessonCacheManager(){
		map = new HashMap<String, ArrayList<Object>>();
	}

	public void reset(Object lesson, Calendar ca_start, Calendar ca_end) {  //根据课程更新缓存
		map.clear();
		cacheStart = ca_start;
		cacheEnd = ca_end;
		
		if(lesson!=null){
			// lesson must be a JSONArray, or the cast throws ClassCastException.
			for (int i = 0;i < ((JSONArray) lesson).size(); i++) {
				Object lessonObj = ((JSONArray) lesson).get(i);
				if (lessonObj != null) {
					String str = JsonUtils.getString(lessonObj, "start_time", "");
					// Entries with a missing or empty start_time are skipped, and unparseable ones
					// are logged and skipped.
					if (str.length() != 0) {
						try {
							Date date = lessonDataFormat.parse(str);
							Calendar ca = Calendar.getInstance();
							ca.setTime(date);
							String key = ca.get(Calendar.YEAR)+"_"+ca.get(Calendar.MONTH)+"_"+ca.get(Calendar.DATE);
							if(map.get(key)==null){
								map.put(key, new ArrayList<Object>());
							}
							map.get(key).add(lessonObj);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					}

				}

			}
		}
	}
	public ArrayList<Object> get(int year, int month, int dayOfMonth){   //返回某年某月某日的课程
		String key = year+"_"+month+"_"+dayOfMonth;
		ArrayList<Object> list = map.get(key);
		if(list==null){
			// A fresh empty list is returned for a day with no lessons. Otherwise the stored list
			// itself is returned, so changes to it alter the cache.
			return new ArrayList<Object>();
		}
		return list;
	}
	public boolean haveCache(Calendar ca_start, Calendar ca_end) {  //检查是否有缓存
		// The bounds are inclusive. The Calendars stored by reset are the caller's own objects, so
		// changing them later changes the range checked here.
		return cacheStart!=null && cacheEnd!=null && cacheStart.getTimeInMillis()<=ca_start.getTimeInMillis() && cacheEnd.getTimeInMillis()>=ca_end.getTimeInMillis();
	}
	
}
