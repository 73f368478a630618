package com.valravia.education.ui.activitys.credit;

import android.os.Bundle;

import com.valravia.education.BaseWebViewFragment;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.UrlConstainer;

/**
 * The points mall tab: the mall's web page, entered with the teacher's login.
 */
public class CreditMallFragment extends BaseWebViewFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUrl(getMallUrl());
    }

    /** The mall's login address, which takes the app's auth token and opens the mall. */
    public static String getMallUrl() {
        return UrlConstainer.POINTS_MALL_URL + "?auth_token=" + AppContext.getInstance().commonSetting.getAuthToken();
    }
}
