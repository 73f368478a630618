package com.valravia.education.base;

import com.valravia.education.MyApplication;

/**
 * Small helpers that need the app's resources.
 */
public class BJTMethods {

    /**
     * Device pixels for a size in dp, rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        float density = MyApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
