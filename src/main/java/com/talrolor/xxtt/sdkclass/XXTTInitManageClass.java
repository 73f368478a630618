package com.talrolor.xxtt.sdkclass;

import android.content.Context;

import com.talrolor.xxtt.ToutiaoApplication;

/**
 * Holds what the host app hands the news module when it starts it.
 */
public class XXTTInitManageClass {

    /**
     * What the news module needs from the host app.
     */
    public interface XXTTNeedI {
        boolean isDebug();
    }

    private static XXTTNeedI xxttNeedI;

    public static void init(Context context, XXTTNeedI needI) {
        ToutiaoApplication.setContext(context.getApplicationContext());
        xxttNeedI = needI;
    }

    public static XXTTNeedI getXXTTNeedI() {
        checkSdkInit();
        return xxttNeedI;
    }

    public static void checkSdkInit() {
        if (xxttNeedI == null) {
            throw new IllegalStateException("请先初始化sdk");
        }
    }
}
