/*
 * Caches one boolean per calendar day of a fetched range, read from a JSON object keyed by
 * yyyy-MM-dd dates. It also records the range, so callers can ask whether a later range is already
 * covered.
 */
package com.valravia.education.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 *@Description: 日历课表
 */
public class NewCourseTableCacheManager {
    private static final SimpleDateFormat lessonDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Maps each day key to its flag; a day in the range that is absent from the JSON is stored as
     * false.
     */
    private HashMap<String, Boolean> map = new HashMap<String, Boolean>();

    private Calendar cacheStart,cacheEnd;


    /**
     * Walks day by day from caStart through caEnd inclusive and advances the caller's caStart as
     * it goes, so that calendar ends up past caEnd. An empty result still records the range but
     * leaves the map empty, so haveCache can report the range as covered while get returns false
     * for every day.
     */
    public void reset(String result, Calendar caStart, Calendar caEnd) {
        map.clear();
        // caStart is advanced in the loop below, so keep a copy of the range start
        cacheStart = (Calendar) caStart.clone();
        cacheEnd = caEnd;
        Date d;
        if (TextUtils.isEmpty(result)) {
            return;
        }
        JSONObject resultObj = JSON.parseObject(result);
        int i = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        while (caStart.compareTo(caEnd) < 1) {
            d = caStart.getTime();
            String key = simpleDateFormat.format(d);
            map.put(key,resultObj.getBooleanValue(key));
            i++;
            caStart.add(Calendar.DAY_OF_MONTH, 1);
        }
    }


    /**
     * Takes a zero-based month, as Calendar.MONTH uses, and pads the month and day to two digits;
     * month 0 and day 5 give a key ending in -01-05. Days not in the map read as false.
     */
    public boolean get(int year,int month,int date){
        String monthText,dayText;
        if((month+1)<10){
            monthText="0"+String.valueOf(month+1);
        }else{
            monthText=String.valueOf(month+1);
        }
        if(date<10){
            dayText="0"+String.valueOf(date);
        }else{
            dayText=String.valueOf(date);
        }
        String key = year + "-" + monthText + "-" + dayText;
        return map == null || map.size() == 0 || map.get(key) == null ? false :map.get(key) ;
    }

    public boolean haveCache(Calendar caStart, Calendar caEnd ){

        if(cacheStart==null||cacheEnd==null){
            return false;
        }

        // The range counts as covered only when the stored range contains the requested one. The
        // check compares milliseconds, so the time of day matters.
        if(cacheStart.getTimeInMillis()<=caStart.getTimeInMillis()&&cacheEnd.getTimeInMillis()>=caEnd.getTimeInMillis()){
            return true;
        }
        return false;
    }

}
