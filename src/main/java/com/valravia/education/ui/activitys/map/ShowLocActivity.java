/*
 * Shows one place on a Baidu map, taking it from intent extras as either a latitude/longitude pair
 * or an address text. Coordinates that parse get a marker straight away, and the address is either
 * shown from the extras or fetched by reverse geocoding. An address alone is forward geocoded, in
 * the given city or a fixed default, to find the point. Geocoder callbacks reach the screen
 * through mUiHandler messages, which draw the marker or set the address text. The activity closes
 * itself when there is no usable input, when the coordinates don't parse, or when forward
 * geocoding fails.
 */
package com.valravia.education.ui.activitys.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJToast;

/**
 * 显示地图位置
 */
public class ShowLocActivity extends BaseActivity implements
        OnGetGeoCoderResultListener {

    /**
     * Built in code rather than in the layout, then added to the container; the lifecycle methods
     * below forward to it.
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * The point that the MSG_SHOW_LOC handler draws, so it must be set before that message is
     * sent; it comes from the parsed extras or from the forward geocode result.
     */
    private LatLng mLatlng;
    private SDKReceiver mReceiver;// 广播接收者，监控网络错误、key验证错误
    /**
     * Created only in the branches that need geocoding, so it stays null otherwise and onDestroy
     * checks it.
     */
    private GeoCoder mSearch = null;// 搜索模块

    private String mLocCity;
    /**
     * Starts as the extra and may be replaced by the reverse geocode address, which MSG_SHOW_ADDR
     * then displays.
     */
    private String mLocAddr;
    private TextView mTvAddr;

    public static final String INTENT_IN_LOC_LAT = "loc_lat";
    public static final String INTENT_IN_LOC_LNG = "loc_lng";
    public static final String INTENT_IN_LOC_CITY = "loc_city";
    public static final String INTENT_IN_LOC_ADDR = "loc_addr";

    /**
     * Created only when the input is usable; the geocoder callbacks post their results through it.
     */
    private Handler mUiHandler;
    private final static int MSG_SHOW_LOC = 1;
    private final static int MSG_SHOW_ADDR = 2;

    private final static String TAG = "ShowLocActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show_loc);

        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(getString(R.string.map_show_loc_title));

        BaiduMapOptions options = new BaiduMapOptions();
        mMapView = new MapView(this, options);
        ViewGroup mapLayoutView = (ViewGroup) findViewById(R.id.show_map_fl_container);
        mapLayoutView.addView(mMapView);

        mBaiduMap = mMapView.getMap();
        // The zoom is applied here, before the marker exists; showing the marker later only
        // recentres the map.
        float zoomLevel = 14.0f;
        MapStatusUpdate zoomStatusUpdate = MapStatusUpdateFactory
                .zoomTo(zoomLevel);
        mBaiduMap.animateMapStatus(zoomStatusUpdate);

        mBaiduMap = mMapView.getMap();

        mTvAddr = (TextView) findViewById(R.id.tv_addr);
        String lat = getIntent().getStringExtra(INTENT_IN_LOC_LAT);
        String lng = getIntent().getStringExtra(INTENT_IN_LOC_LNG);
        mLocCity = getIntent().getStringExtra(INTENT_IN_LOC_CITY);
        mLocAddr = getIntent().getStringExtra(INTENT_IN_LOC_ADDR);

        // 判断是否能进行地理编码
        if ((!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng))
                || !TextUtils.isEmpty(mLocAddr)) {

            // 注册 SDK 广播监听者
            IntentFilter iFilter = new IntentFilter();
            // SDKReceiver matches these same literal action strings, so the two places must stay
            // in sync.
            iFilter.addAction("permission check error");
            iFilter.addAction("network error");
            mReceiver = new SDKReceiver();
            registerReceiver(mReceiver, iFilter);

            // Created on the onCreate thread with no explicit Looper, so messages from the
            // geocoder callbacks are handled on that thread.
            mUiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SHOW_LOC:
                            // Adds a marker at mLatlng and centres the map on it without removing
                            // earlier overlays; onGetGeoCodeResult clears the map before sending
                            // this message.
                            mBaiduMap
                                    .addOverlay(new MarkerOptions()
                                            .position(mLatlng)
                                            .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.ic_location))
                                            .draggable(true));
                            mBaiduMap.setMapStatus(MapStatusUpdateFactory
                                    .newLatLng(mLatlng));
                            break;
                        case MSG_SHOW_ADDR:
                            mTvAddr.setText(mLocAddr);
                            break;
                    }
                }
            };

            // 判断是显示经纬度地理位置还是定位逆解析的地理位置
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {

                double dlat;
                double dlng;
                // For example, lat "39.9" with lng "abc" throws here, so the activity finishes
                // before any marker is drawn.
                try {
                    dlat = Double.parseDouble(lat);
                    dlng = Double.parseDouble(lng);
                } catch (NumberFormatException e) {
                    finish();
                    return;
                }

                mLatlng = new LatLng(dlat, dlng);
                mUiHandler.sendEmptyMessage(MSG_SHOW_LOC);// 显示地理位置

                if (!TextUtils.isEmpty(mLocAddr)) {
                    mTvAddr.setText(mLocAddr);// 显示地址
                } else {
                    // 初始化搜索模块，注册事件监听
                    mSearch = GeoCoder.newInstance();
                    mSearch.setOnGetGeoCodeResultListener(this);
                    // The result arrives in onGetReverseGeoCodeResult; if the lookup fails, the
                    // address text stays empty.
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(mLatlng));
                }

            } else if (!TextUtils.isEmpty(mLocAddr)) {

                // 初始化搜索模块，注册事件监听
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(this);
                // 地理位置解析
                if (TextUtils.isEmpty(mLocCity)) {
                    // Forward geocoding needs a city, so a fixed default is used when the extra is
                    // empty.
                    mLocCity = "北京市";
                }
                mSearch.geocode(new GeoCodeOption().city(mLocCity).address(
                        mLocAddr));
                // The address is shown at once, while the marker waits for the geocode callback.
                mTvAddr.setText(mLocAddr);// 显示地址

            } else {
                finish();
            }
        } else {
            // Reached when there is no complete coordinate pair and no address, for example a
            // latitude with no longitude.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The geocoder is released before the map; the null check covers screens that never
        // geocoded.
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        mMapView.onDestroy();

        // The receiver is registered only in the usable-input branch, so it is null when onCreate
        // finished early.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    /**
     * 地理编码结果回调
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // With no point found there is nothing to show, so the user is told and the screen closes.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            BJToast.makeToastAndShow(this, "抱歉，未能找到结果");
            finish();
            return;
        }
        // Removes the previous marker so only the geocoded point stays on the map.
        mBaiduMap.clear();
        mLatlng = result.getLocation();
        mUiHandler.sendEmptyMessage(MSG_SHOW_LOC);// 显示地理位置
    }

    /**
     * 反地理编码结果回调
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            // A failed reverse lookup is ignored: the marker stays and the address line stays
            // unset.
            return;
        }
        mLocAddr = reverseGeoCodeResult.getAddress();
        mUiHandler.sendEmptyMessage(MSG_SHOW_ADDR);// 显示地址
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            // Only logs the current city and address; the screen is not changed.
            if (s.equals("permission check error")) {
                Log.e(TAG, "key 验证出错 " + "城市：" + mLocCity + "地址:" + mLocAddr);
            } else if (s.equals("network error")) {
                Log.e(TAG, "网络出错 " + "城市：" + mLocCity + "地址:" + mLocAddr);
            }
        }
    }

}
