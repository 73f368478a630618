/*
 * Base screen for a lesson's details that a subclass fills in. It holds a small map with gestures
 * turned off that pins the lesson location and opens a full map screen when tapped. A subclass
 * calls initMapView after setting its layout and overrides refreshViews to fill its own views. It
 * then calls showMap, either with coordinates, which are pinned at once, or with a city and
 * address, which are geocoded first and arrive in onGetGeoCodeResult. Both paths store the point
 * in mLatlng and post MSG_SHOW_LOC, so the UI handler draws the marker and centres the map.
 */
package com.valravia.education.ui.activitys.timetable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baijiahulian.hermes.IMConstants;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.ui.activitys.map.ShowLocActivity;
import com.valravia.education.ui.activitys.message.ChatIMActivity;

import java.util.Date;

import util.misc.JsonUtils;

public class LessonDetailActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    /**
     * Intent extra keys shared with callers; of the three, only INTENT_IN_DATA is read in this
     * class, in onPostCreate.
     */
    public static final String INTENT_IN_SERIAL_NUM = "serial_number";
    public static final String INTENT_IN_FROM_LESSON_LIST = "from_lesson_list";
    public static final String INTENT_IN_DATA = "data";

    private BaiduMap mBaiduMap;
    private SDKReceiver mReceiver;
    private MapView mMapView;
    private Handler mUiHandler;
    /**
     * Set true in onCreate and turned false only when geocoding fails; once false, showDetailMap
     * opens nothing, even if a later showMap(LatLng) sets a point.
     */
    private boolean mAddrAvailable;
    /**
     * City and address are set only by showMap(city, address); they are written to the error logs
     * and passed to the full map screen.
     */
    private String mLocCity;
    private String mLocAddr;
    /**
     * 百度的地理编码工具实例
     */
    private GeoCoder mSearch = null;
    /**
     * Read by the handler when MSG_SHOW_LOC runs, so it must be assigned before the message is
     * sent.
     */
    private LatLng mLatlng;
    /**
     * mMapLayoutView is the container that receives the MapView built in code; mMapLayout is the
     * outer view given by the subclass, which showMap and dismissMap show or hide as a whole.
     */
    private ViewGroup mMapLayoutView;
    private View mMapLayout;

    private static final int MSG_SHOW_LOC = 1;

    private static final String TAG = "LessonDetailActivity";

    /**
     * 百度模块异常处理的流程.
     */
    public class SDKReceiver extends BroadcastReceiver {
        /**
         * Logs the failure together with the current city and address; any other action is
         * ignored.
         */
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {
                Log.e(TAG, "key 验证出错 " + "城市：" + mLocCity + "地址:" + mLocAddr);
            } else if (s.equals("network error")) {
                Log.e(TAG, "网络出错 " + "城市：" + mLocCity + "地址:" + mLocAddr);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //增加对百度模块异常处理的监听
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        // The receiver is kept in a field so onDestroy can unregister it.
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);

        // Drawing goes through this handler, created in onCreate on the main thread; it relies on
        // initMapView having already set mBaiduMap.
        mUiHandler = new Handler() {
            public void handleMessage( Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_LOC:
                        // Adds a fixed, non-draggable marker at mLatlng and then centres the map
                        // on it, keeping the zoom level set in initMapView.
                        mBaiduMap.addOverlay(new MarkerOptions()
                                .position(mLatlng)
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.ic_location))
                                .draggable(false));
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                                .newLatLng(mLatlng));
                        break;
                    default:
                        break;
                }
            }
        };

        mAddrAvailable = true;//默认位置有效
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only a non-empty INTENT_IN_DATA string is parsed; this runs after onCreate, so the
        // subclass's views exist when refreshViews receives the parsed object.
        String json = getIntent().getStringExtra(INTENT_IN_DATA);
        if (!TextUtils.isEmpty(json)) {
            Object obj = JsonUtils.Parse(json);
            refreshViews(obj);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mMapView is only created in initMapView, so a subclass must call that in onCreate before
        // the screen resumes.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending MSG_SHOW_LOC messages are dropped first so the handler cannot draw on the map
        // after it is destroyed below.
        mUiHandler.removeCallbacksAndMessages(null);
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        super.onDestroy();
    }

    /**
     * Hook for subclasses; the base class does nothing with the parsed data.
     */
    protected void refreshViews(Object json) {
    }

    /**
     * Builds the MapView in code with scale and zoom controls off and adds it to the container
     * found by mapLayoutId. The container starts GONE; only showMap(LatLng) or a successful
     * geocode makes it visible.
     */
    protected void initMapView(View mapView, int mapLayoutId) {
        mMapLayoutView = (ViewGroup) findViewById(mapLayoutId);
        mMapLayout = mapView;
        BaiduMapOptions options = new BaiduMapOptions();
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);
        options.zoomGesturesEnabled(false);
        mMapView = new MapView(this, options);
        mMapLayoutView.addView(mMapView);

        mBaiduMap = mMapView.getMap();
        float zoomLevel = 14.0f;//地图缩放级别
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
        mBaiduMap.animateMapStatus(u);
        //禁用地图的全部手势
        mBaiduMap.getUiSettings().setAllGesturesEnabled(false);

        // A tap on the marker and a tap on the map both open the full map screen through
        // showDetailMap.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                showDetailMap();
                return false;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng latLng) {
                showDetailMap();
            }

            // Taps on points of interest are not handled.
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mMapLayoutView.setVisibility(View.GONE);
    }

    protected void backToLessonList() {
        finish();
    }

    /**
     * 跳转到聊天室
     */
    protected void gotoStuInfoPage( Object json) {
        // Opens a chat with the "number" field of the given JSON as a student; an empty string is
        // passed when the field is missing.
        ChatIMActivity.actionStart(this, JsonUtils.getString(json, "number", ""), IMConstants.IMMessageUserRole.STUDENT.value(), null);
    }

    /**
     * Coordinates take priority: when mLatlng is set, it sends latitude and longitude as strings,
     * plus the address if one is known. Otherwise it needs both an address and a city. With
     * neither, or after a failed geocode, nothing opens.
     */
    private void showDetailMap() {
        if (mAddrAvailable) {
            Intent i = new Intent(this, ShowLocActivity.class);
            if (mLatlng != null) {
                i.putExtra("loc_lat", String.valueOf(mLatlng.latitude));
                i.putExtra("loc_lng", String.valueOf(mLatlng.longitude));
                if (!TextUtils.isEmpty(mLocAddr))
                    i.putExtra("loc_addr", mLocAddr);
                startActivity(i);
            } else if (!TextUtils.isEmpty(mLocAddr) && !TextUtils.isEmpty(mLocCity)) {
                i.putExtra("loc_city", mLocCity);
                i.putExtra("loc_addr", mLocAddr);
                startActivity(i);
            }
        }
    }

    /**
     * An empty city or address does nothing. Otherwise the outer map area is shown and an
     * asynchronous geocode starts; the inner container stays hidden until onGetGeoCodeResult
     * succeeds.
     */
    protected void showMap(String city, String address) {
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(city)) {
            mLocAddr = address;
            mLocCity = city;

            mMapLayout.setVisibility(View.VISIBLE);

            // 地址换坐标
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);
            GeoCodeOption o = new GeoCodeOption();
            o.address(address).city(city);
            mSearch.geocode(o);
        }
    }

    /**
     * Pins known coordinates straight away without geocoding; old overlays are cleared so only one
     * marker shows.
     */
    protected void showMap(LatLng latlng) {
        if (latlng != null) {
            mMapLayout.setVisibility(View.VISIBLE);
            mMapLayoutView.setVisibility(View.VISIBLE);
            mBaiduMap.clear();
            mLatlng = latlng;
            mUiHandler.sendEmptyMessage(MSG_SHOW_LOC);
        }
    }

    protected void dismissMap() {
        mMapLayout.setVisibility(View.GONE);
    }

    public void onGetGeoCodeResult( GeoCodeResult result) {
        // A null or failed result marks the address unusable, so later taps open nothing. On
        // success, old overlays are cleared, the point is stored and the marker drawing is posted.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Log.e(TAG, "抱歉，未能从地图上找到地址 " + "城市：" + mLocCity + "地址:" + mLocAddr);
            mAddrAvailable = false;//说明地址无效
        } else {
            mMapLayoutView.setVisibility(View.VISIBLE);
            if (mBaiduMap != null) {
                mBaiduMap.clear();
            }
            mLatlng = result.getLocation();
            mUiHandler.sendEmptyMessage(MSG_SHOW_LOC);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult( ReverseGeoCodeResult reverseGeoCodeResult) {
    }

    /**
     * 两个时间相差的小时数
     */
    public static double timeDiff(Date startDate, Date endDate) {
        double diff = 0;
        if (startDate != null && endDate != null) {
            diff = (endDate.getTime() - startDate.getTime()) * 1.0 / (3600 * 1000);
            Log.d(TAG, "end:" + endDate.getTime() + " start:" + startDate.getTime());
        }
        return diff;
    }
}
