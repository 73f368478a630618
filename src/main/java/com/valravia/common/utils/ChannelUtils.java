/*
 * Reads a channel name from the installed APK by scanning its zip entries for one whose name
 * contains a marker key and taking the text after the first ";". getChannelArray then splits a
 * channel string on "&". When nothing matches, or the APK cannot be read, getChannel returns null.
 */
package com.valravia.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    private static final String TAG = "MyApplication";

    /**
     * 获取渠道名
     *
     * @param context 此处习惯性的设置为activity，实际上context就是该应用的application
     * @return 如果没有获取成功(没有被打包)，则返回null
     */
    public static String getChannel(Context context)
    {
        // sourceDir is the path of the installed APK, which is opened below as an ordinary zip
        // file.
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF-CN";
        String ret = "";
        
        Log.d(TAG, "Channel >> sourceDir : " + sourceDir);
        
        ZipFile zipfile = null;
        try
        {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                Log.d(TAG, "Channel >> entry : " + entryName);
                
                // indexOf must be greater than 0, so an entry matches only when the key appears
                // after its first character, e.g. "META-INF/META-INF-CN;abc"; the first match ends
                // the scan.
                if (entryName.indexOf(key) > 0){
                    ret = entryName;
                    Log.d(TAG, "Channel >> startsWith : " + entryName);
                    break;
                }
            }
        }
        catch (IOException e)
        {
            // A read failure leaves ret as "", which ends up as null below.
            e.printStackTrace();
        }
        finally
        {
            if (zipfile != null)
            {
                try
                {
                    zipfile.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        Log.d(TAG, "Channel >> ret : " + ret);
        
        String[] split = ret.split(";");
        
        // "META-INF/META-INF-CN;abc" splits into two parts and yields "abc"; "" splits into a
        // single empty part and yields null; only the second part is kept, even if there are more.
        ret = (split != null && split.length > 1) ? split[1] : null;
        
        return ret;
    }
    
    /**
     * Example: "a&b" gives ["a","b"]; a null or empty channel gives null rather than an empty
     * array.
     */
    public static String[] getChannelArray(String channel) {
		String[] arr=null;
		if(!(TextUtils.isEmpty(channel))){
			try {
				arr=channel.split("&");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return arr;
	}
}
