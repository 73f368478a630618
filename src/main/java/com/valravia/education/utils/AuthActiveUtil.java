/*
 * Records three one-time activation facts in default SharedPreferences: a GPS position,
 * push-service ids, and a push token. Each fact is guarded by its own flag, so it is stored once
 * until setActiveTimestamp clears the flags. Each first recording also increments a shared counter
 * and calls checkSendActiveRequest, which posts all stored values whenever the counter reaches a
 * multiple of three.
 */
package com.valravia.education.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valravia.education.common.AppConfig;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

public class AuthActiveUtil {
    public static void setActiveTimestamp(Context context, long timestampSec)
    {
    	System.out.println("@@@ setActiveTimestamp");
    	
    	SharedPreferences.Editor prefedit = android.preference.PreferenceManager
        		.getDefaultSharedPreferences(context).edit();
    	
        // commit writes synchronously, so every put here and below is persisted before the next
        // line runs.
        prefedit.putBoolean("active_gps_flag", false).commit();
        prefedit.putBoolean("active_baidu_flag", false).commit();
        prefedit.putBoolean("active_ixintui_flag", false).commit();
    }
    
    public static synchronized void setActiveGPS(Context context, double lat, double lng)
    {
    	boolean active_gps_flag = PreferenceManager.getDefaultSharedPreferences(context).
        		getBoolean("active_gps_flag", false);
        
        // Later calls while the flag is true are ignored, even with different coordinates.
        if (active_gps_flag == false)
        {
        	System.out.println("@@@ setActiveGPS");
        	
        	SharedPreferences.Editor prefedit = android.preference.PreferenceManager
            		.getDefaultSharedPreferences(context).edit();
        	
            // The double coordinates are narrowed to float for storage.
            prefedit.putFloat("active_lat", (float)lat).commit();
            prefedit.putFloat("active_lng", (float)lng).commit();
            
            prefedit.putBoolean("active_gps_flag", true).commit();
            
            // The counter is read back from the stored preferences and incremented by one, and the
            // other setters do the same.
            int active_number = PreferenceManager.getDefaultSharedPreferences(context).
            		getInt("active_number", 0) + 1;
            
            prefedit.putInt("active_number", active_number).commit();
            
            checkSendActiveRequest(context);
        }
    }
    
    public static void setActiveBaiduPush(Context context, String baidu_uid, String baidu_cid)
    {
    	boolean active_baidu_flag = PreferenceManager.getDefaultSharedPreferences(context).
        		getBoolean("active_baidu_flag", false);
    	
        if (active_baidu_flag == false)
        {
        	System.out.println("@@@ setActiveBaiduPush");
        	
        	SharedPreferences.Editor prefedit = android.preference.PreferenceManager
            		.getDefaultSharedPreferences(context).edit();
        	
        	prefedit.putString("active_baidu_uid", baidu_uid).commit();
        	prefedit.putString("active_baidu_cid", baidu_cid).commit();
        	// 1 in debug builds, otherwise 2; checkSendActiveRequest also falls back to 2 when the
        	// key is absent.
        	prefedit.putInt("active_develop_status", AppConfig.isDebug?1:2)
        		.commit();
        	
        	prefedit.putBoolean("active_baidu_flag", true).commit();
            
            int active_number = PreferenceManager.getDefaultSharedPreferences(context).
            		getInt("active_number", 0) + 1;
            
            prefedit.putInt("active_number", active_number).commit();
            
            checkSendActiveRequest(context);
        }
    }
    
    public static void setActiveIXinTui(Context context, String token) 
    {
    	boolean active_ixintui_flag = PreferenceManager.getDefaultSharedPreferences(context).
        		getBoolean("active_ixintui_flag", false);
    	
        if (active_ixintui_flag == false)
        {
        	System.out.println("@@@ setActiveIXinTui");
        	
        	SharedPreferences.Editor prefedit = android.preference.PreferenceManager
            		.getDefaultSharedPreferences(context).edit();
        	
        	prefedit.putString("active_token", token).commit();
        	
        	prefedit.putBoolean("active_ixintui_flag", true).commit();
            
            int active_number = PreferenceManager.getDefaultSharedPreferences(context).
            		getInt("active_number", 0) + 1;
            
            prefedit.putInt("active_number", active_number).commit();
            
            checkSendActiveRequest(context);
        }
        
    }
    
    /**
     * Sends the activation request once every three collected activation events.
     */
    private static void checkSendActiveRequest(Context context)
    {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	
    	// The -1 default never triggers a send, because -1 % 3 is -1 in Java; the callers always
    	// write the counter before calling here.
    	int active_number = preferences.getInt("active_number", -1);
    	
    	// With all three events recorded once, the count goes 1, 2, 3 and the post fires on the
    	// third, whichever event came last.
    	if (active_number % 3 == 0)
    	{
    		System.out.println("@@@ checkSendActiveRequest");
    		
    		Dictionary<String, Object> postdatas = new Hashtable<String, Object>();
    		// Values not yet recorded are sent as "0.0" or as empty strings.
    		postdatas.put("lat", String.valueOf(preferences.getFloat("active_lat", 0.0F)));
    		postdatas.put("lng", String.valueOf(preferences.getFloat("active_lng", 0.0F)));
    		postdatas.put("baidu_uid", preferences.getString("active_baidu_uid", ""));
    		postdatas.put("baidu_cid", preferences.getString("active_baidu_cid", ""));
    		postdatas.put("develop_status", String.valueOf(preferences.getInt("active_develop_status", 2)));
    		postdatas.put("token", preferences.getString("active_token", ""));
    		postdatas.put("usetype", "0");
    		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/auth/active?&auth_token=", 
    				postdatas,	null, null, 0);
    	}
    }    
}
