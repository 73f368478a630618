/*
 * Base fragment that reports its lifecycle to HubbleStatisticsSDK and to MobclickAgent page
 * tracking, and can listen on the app-wide DataBroadcast. Subclasses steer it through hooks.
 * getTAG names the tracked page, and getSKU and isAutoSend configure the statistics call in
 * onCreate. registerReceiver and setBroadcastFilter decide whether a receiver is registered in
 * onActivityCreated and removed in onDestroyView, with data arriving in onReceive. Navigation bar
 * clicks and request() do nothing by default.
 */
package com.valravia.education;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.api.broadcast.DataBroadcast;
import com.valravia.education.application.AppContext;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements NavigationBar.NavigationBarClickListener, DataBroadcast.DataBroadcasterListener, ITabFragmentRequest{
    private static final String TAG = "BaseFragment";
    protected NavigationBar mNavigationbar;
    private BroadcastReceiver receiver;

    /**
     * onResume and onPause both pass this name, so an override must return the same value each
     * time for page start and page end to pair up.
     */
    protected String getTAG() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HubbleStatisticsSDK.onCreate(this, getSKU(), isAutoSend());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // registerReceiver() only answers whether to register; onDestroyView asks it again before
        // unregistering, so its answer must not change in between.
        if (registerReceiver()) {
            // The receiver delivers incoming data to this fragment's onReceive.
            receiver = getDataBroadcase().getReceiver(this);
            IntentFilter filter = new IntentFilter();
            setBroadcastFilter(filter);
            getDataBroadcase().registerReceiver(receiver, filter);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        HubbleStatisticsSDK.onResume(this);
        MobclickAgent.onPageStart(getTAG());
    }

    @Override
    public void onPause() {
        super.onPause();
        HubbleStatisticsSDK.onPause(this);
        MobclickAgent.onPageEnd(getTAG());
    }

    protected void initNavigationbar(NavigationBar.NavigationBarClickListener listener){
        // Needs the fragment view, so call this after onCreateView; if the layout has no navi_bar
        // view, mNavigationbar stays null.
        View navigationbar = getView().findViewById(R.id.navi_bar);
        if(navigationbar != null){
            mNavigationbar = new NavigationBar(getActivity(), navigationbar, listener);
        }
    }

    @Override
    public void onLeftButtonClick() {

    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onCenterClick() {

    }

    private DataBroadcast getDataBroadcase() {
        return AppContext.getBroadcast();
    }

    protected void setBroadcastFilter(IntentFilter filter) {
    }

    protected boolean registerReceiver() {
        return false;
    }

    @Override
    public void onReceive(String toPackage, int datatype, Bundle bundle) {
    }

    @Override
    public void onStop() {
        super.onStop();
        HubbleStatisticsSDK.onStop(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HubbleStatisticsSDK.onDestroy(this);
        if (registerReceiver()) {
            getDataBroadcase().unregisterReceiver(receiver);
        }
    }

    protected String getSKU(){
        return null;
    }

    protected boolean isAutoSend(){
        return true;
    }

    @Override
    public void request() {

    }
}
