package com.talrolor.utils;

import com.talrolor.xxtt.ToutiaoApplication;

public class DipToPx {

    public static int dip2px(float dip) {
        float density = ToutiaoApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
