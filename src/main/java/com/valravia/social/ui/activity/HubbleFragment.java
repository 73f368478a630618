package com.valravia.social.ui.activity;

import android.os.Bundle;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;

/**
 * Reports the fragment's lifecycle to HubbleStatisticsSDK, passing the SKU and the auto-send flag
 * once, at creation. onDestroy notifies the SDK before the superclass runs, while the other
 * callbacks notify it after. Subclasses override getSKU, which defaults to null, and isAutoSend,
 * which defaults to true.
 */
public abstract class HubbleFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HubbleStatisticsSDK.onCreate(this,getSKU(),isAutoSend());
    }

    @Override
    public void onDestroy() {
        HubbleStatisticsSDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        HubbleStatisticsSDK.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HubbleStatisticsSDK.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HubbleStatisticsSDK.onStop(this);
    }

    protected String getSKU() {
        return null;
    }

    protected boolean isAutoSend() {
        return true;
    }
}
