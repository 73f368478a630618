/*
 * Static helpers for foreground detection and message ids. The id helpers parse a stored id as a
 * double and format the next one as a zero-padded fifteen-character string with three decimals.
 */
package com.baijiahulian.hermes.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.hermes.dao.IMStorageHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CommonUtils {

    // 根据运行中的进程列表判断本应用进程是否处于前台
    public static boolean isApplicationForeground(Context context) {
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager activityManager = (ActivityManager) (ActivityManager) context.getSystemService("activity");

        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();

        // A null process list counts as not foreground.
        if (appProcessInfos != null) {
            String packageName = context.getPackageName();
            Iterator iterator = appProcessInfos.iterator();

            ActivityManager.RunningAppProcessInfo appProcessInfo;
            // Returns true at the first process that both has foreground importance and is named
            // after this package, and false once the list is exhausted.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                appProcessInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
            } while (appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || !appProcessInfo.processName.equals(packageName));

            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty id gives 0. An unparseable id prints its stack trace and also gives 0, so callers
     * restart numbering from 0.001.
     */
    public static double messageIdDoubleValue(String messageId) {
        double doubleValue = 0;
        if (!StringUtils.isEmpty(messageId)) {
            try {
                doubleValue = Double.valueOf(messageId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return doubleValue;
    }

    public static String nextFakeMessageId(IMStorageHelper dbStorage) {
        String maxMessageId = dbStorage.queryAllMessageMaxMsgId();
        // The fixed width and decimals keep string order equal to numeric order for non-negative
        // ids. Example: "00000000000.999" becomes "00000000001.000".
        return String.format(Locale.US, "%015.3f", messageIdDoubleValue(maxMessageId) + 0.001);
    }
}
