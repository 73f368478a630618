/*
 * Lets the user pick an address on a Baidu map or from keyword suggestions, then returns the
 * chosen SuggestionAddressModel to the caller. The map, keyword input, locate button and back key
 * all end in a Baidu suggestion search. Each successful result goes through AreaPresenter, which
 * filters it and calls back onGetSuggestionAddressList or showErrorMsg on this view. mapViewStatus
 * switches between map mode (0) and text-search mode (1), and it decides what a list selection and
 * the back key do. Picking a suggestion in map mode reverse-geocodes its point to get the
 * province, then finishes with RESULT_OK.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addressarea;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.adapter.AddressSuggestionAdapter;
import com.valravia.education.faketeacherlibrary.listeners.OnAreaSelectedListener;
import com.valravia.education.faketeacherlibrary.model.SuggestionAddressModel;
import com.valravia.education.faketeacherlibrary.viewsupport.DividerItemDecoration;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AreaActivity extends BaseActivity implements OnGetGeoCoderResultListener, OnGetSuggestionResultListener, AreaContract.AreaView, OnAreaSelectedListener, BDLocationListener {

    //布局参数
    private LinearLayout llSearch;//搜索框布局
    private EditText etSearch;
    private FrameLayout flMap;
    private MapView mvMap;
    private ImageView ivLocate;
    private RecyclerView rvSuggestion;
    private String provinceName = "";
    private String cityName = "";//城市名称
    private String areaName = "";//区名

    //百度地图搜索参数
    private BaiduMap bdMap;
    private GeoCoder mSearch = null; // 搜索模块
    private SuggestionSearch mSuggestionSearch;
    private LatLng mLatlng;//地图的中心点
    /**
     * 0 means map mode, where the map is visible and isFromLocate() is true. 1 means search mode,
     * set when the input is clicked or focused, with the map hidden.
     */
    private int mapViewStatus = 0;
    /**
     * Set to true only in map mode in onAreaSelected, so the next successful reverse geocode
     * returns the selection instead of refreshing the suggestions.
     */
    private boolean shouldFinish = false;//先选择推荐地址，再反解析地址获取省份，添加进intent，返回到选择地址界面
    private SuggestionAddressModel addressModel;//当前选中的地址对象

    //基础组件
    private LoadingDialog loadingDialog;
    private AddressSuggestionAdapter mAdapter;
    private AreaContract.AreaPresenter mPresenter;
    public LocationClient mLocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData reads mvMap and initSuggestionList shows loadingDialog, so
        // both need initView first, and initListener needs bdMap created in initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        initView();
        initData();
        initListener();
    }

    //初始化基础布局UI
    private void initView() {
        llSearch = (LinearLayout) findViewById(R.id.location_search_ll_area);
        etSearch = (EditText) findViewById(R.id.location_search_et_area);
        flMap = (FrameLayout) findViewById(R.id.location_search_fl_map);
        mvMap = (MapView) findViewById(R.id.location_search_mv_area);
        ivLocate = (ImageView) findViewById(R.id.location_search_iv_locate);
        rvSuggestion = (RecyclerView) findViewById(R.id.location_search_rv_area);
        //初始化
        rvSuggestion.setLayoutManager(new LinearLayoutManager(this));
        rvSuggestion.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.divider_listview_left_white)));
        //初始化progress
        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.setCancelable(true);
        //初始化NavigationBar
        initNavigationbar(this);
        setBack();
        mNavigationbar.setCenterString(R.string.location_address_search);
    }

    //初始化基础组件，百度地图
    private void initData() {
        //初始化presenter层
        mPresenter = new AreaPresenter(this);

        //初始化参数
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave these null; the TextUtils.isEmpty check in initSuggestionList
            // treats a null cityName the same as an empty one.
            provinceName = intent.getStringExtra("province_name");
            cityName = intent.getStringExtra("city_name");
            areaName = intent.getStringExtra("area_name");
        }

        //初始化baidu的mapview
        BaiduMapOptions options = new BaiduMapOptions();
        options.zoomControlsEnabled(false);//关闭放大缩小的button
        options.scaleControlEnabled(false);//关闭比例尺
        options.rotateGesturesEnabled(false);//关闭旋转
        options.overlookingGesturesEnabled(false);//关闭视角转换
        bdMap = mvMap.getMap();
        mvMap.showZoomControls(false);
        mvMap.showScaleControl(false);
        bdMap.getUiSettings().setRotateGesturesEnabled(false);
        bdMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // Zoom level 14 is animated onto the map; later moves change only the center, so this zoom
        // stays.
        float zoomLevel = 14.0f;
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
        bdMap.animateMapStatus(u);

        //初始化GeoCoder
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        //关键字检索模块
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        //初始化定位参数
        //声明LocationClient类
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//设置使用gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("gcj02");//设置返回经纬度坐标类型，gcj02：国测局坐标
        // A 1000 ms scan span would repeat fixes every second, but onReceiveLocation stops the
        // client after the first one, so each locate tap yields one reverse geocode.
        option.setScanSpan(1000);//设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//设置需要地址信息
        mLocationClient.setLocOption(option);

        //初始化搜索地址的list
        initSuggestionList();
    }

    //初始化各个listener
    private void initListener() {
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.requestFocusFromTouch();
            }
        });
        //点击输入框
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.requestFocus();
                flMap.setVisibility(View.GONE);
                // Enters search mode, so a later list selection recenters the map instead of
                // finishing, and the back key restores the map instead of closing the screen.
                mapViewStatus = 1;
                clearSuggestionList();
            }
        });
        //编辑的监听事件
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text sends no request, so clearing the field with setText("") in
                // onBackPressed or onAreaSelected does not start a search.
                if (!TextUtils.isEmpty(s.toString())) {
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(cityName));
                }
            }
        });
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    flMap.setVisibility(View.GONE);
                    mapViewStatus = 1;
                    clearSuggestionList();
                }
            }
        });
        bdMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                //获取中心点经纬度
                mLatlng = mapStatus.target;
                //反向搜索，获取中心点地址
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatlng));
            }
        });
        ivLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request completes asynchronously, and the location client starts
                // only when the user grants fine location.
                AppPermissions.newPermissions(AreaActivity.this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            mLocationClient.start();
                        } else {
                            BJToast.makeToastAndShow("未获取定位权限");
                        }
                    }
                });
            }
        });
    }

    //初始化第一次点击含有城市信息的界面信息
    private void initSuggestionList() {
        //展现progressdialog
        loadingDialog.show();
        // The dialog is dismissed by the presenter's list or error callbacks, or by a failed
        // suggestion search. loadingDialog is cancelable.
        if (!TextUtils.isEmpty(cityName)) {
            //请求推荐地址，使用区名作为搜索关键字
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(areaName).city(cityName));
            //获取区域中心点，用来定位地图
            mSearch.geocode(new GeoCodeOption().address(areaName).city(cityName));
        } else {
            // With no city from the intent, a fixed keyword and city are searched so the list is
            // not empty; the map is not recentered in this branch.
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword("天安门").city("北京"));
        }
    }

    @Override
    public void onBackPressed() {
        // In search mode, back restores map mode and reloads the starting suggestions with the
        // loading dialog; only in map mode does it close the screen.
        if (!isFromLocate()) {
            flMap.setVisibility(View.VISIBLE);
            etSearch.setText("");
            clearSuggestionList();
            initSuggestionList();
            mapViewStatus = 0;
        } else if (isFromLocate()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The Baidu search, location and map objects are released here; destroying the presenter
        // clears its view reference, so it will not call back into this closed screen.
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();
        mSearch.destroy();
        mSuggestionSearch.destroy();
        mvMap.onDestroy();
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    /**
     * 地址搜索结果后产生的回调函数，用来定位地图中心
     *
     * @param result
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Geocode failures are ignored and the map keeps its current center.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //抱歉，未能找到结果
            return;
        }
        // Overlays are cleared before the map is centered on the geocoded district.
        bdMap.clear();
        bdMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
    }

    /**
     * 根据经纬度反向解析地址信息
     *
     * @param reverseGeoCodeResult
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //抱歉，未能找到结果
            return;
        }
        //已选中推荐地址，补全省份信息后返回结果，不再重新请求推荐地址
        if (shouldFinish) {
            // Only the province comes from the reverse geocode; every other field of the selected
            // model is passed back unchanged under "address_model".
            addressModel.province = reverseGeoCodeResult.getAddressDetail().province;
            //直接将address数据传递过去
            Intent data = new Intent();
            data.putExtra("address_model", addressModel);
            setResult(RESULT_OK, data);
            finish();
        } else {
            String mapAddress = reverseGeoCodeResult.getAddress();
            // This local variable hides the cityName field, so the field keeps the intent's city
            // for typed searches while this search uses the geocoded city.
            String cityName = reverseGeoCodeResult.getAddressDetail().city;
            //请求推荐地址
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(mapAddress).city(cityName));
        }
    }

    /**
     * 获取到此事件说明此时已经有检索到的地址了
     *
     * @param suggestionResult
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A failure shows a toast only while the loading dialog is up, which happens during the
        // initial or back-key load; failed searches from typing or map moves stay silent.
        if (suggestionResult == null || suggestionResult.error != SearchResult.ERRORNO.NO_ERROR) {
            //抱歉，未能找到结果
            if (loadingDialog.isShowing()) {
                showErrorMsg("抱歉，未能找到结果");
            }
            return;
        }
        // The result is non-null and has no error here, which AreaPresenter relies on because it
        // calls result.getAllSuggestions() without a null check.
        mPresenter.getSuggestionAddressList(suggestionResult);
    }

    @Override
    public void showErrorMsg(String msg) {
        loadingDialog.dismiss();
        BJToast.makeToastAndShow(msg);
    }

    @Override
    public void onGetSuggestionAddressList(List<SuggestionAddressModel> list) {
        loadingDialog.dismiss();
        // The adapter is created on the first list, and its click listener is attached once; later
        // lists replace the data on the same adapter.
        if (mAdapter == null) {
            mAdapter = new AddressSuggestionAdapter(this);
            mAdapter.setDataList(list);
            // The current mode is passed in again with every new list, because mapViewStatus can
            // change between searches.
            mAdapter.setFromLocate(isFromLocate());
            rvSuggestion.setAdapter(mAdapter);
            mAdapter.setOnAreaSelectedListener(this);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.setDataList(list);
            mAdapter.setFromLocate(isFromLocate());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(AreaContract.AreaPresenter presenter) {
        mPresenter = presenter;
    }

    private void clearSuggestionList() {
        if (mAdapter != null) {
            // An empty list is set instead of null, so the adapter still has a list to draw;
            // nothing happens before the first list has created mAdapter.
            List<SuggestionAddressModel> list = new ArrayList<>();
            mAdapter.setDataList(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 定位结果回调
     *
     * @param bdLocation
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A missing fix or map view is dropped, and the client keeps running until a usable fix
        // arrives.
        if (bdLocation == null || mvMap == null) {
            return;
        }
        //根据经纬度获取地址
        afterGetGPSInfo(bdLocation.getLatitude(), bdLocation.getLongitude());
        //停止再次获取
        mLocationClient.stop();
    }

    private void afterGetGPSInfo(double lat, double lng) {
        //设置地图中心点
        mLatlng = new LatLng(lat, lng);
        bdMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatlng));
        //反向地址解析
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatlng));
    }

    /**
     * 当前选择的区域模型
     *
     * @param model
     */
    @Override
    public void onAreaSelected(SuggestionAddressModel model) {
        addressModel = model;
        // In search mode, the selection searches its own keyword and city, centers the map on its
        // point, clears the input and returns to map mode. In map mode, it triggers the reverse
        // geocode that finishes the screen.
        if (!isFromLocate()) {
            flMap.setVisibility(View.VISIBLE);
            //重新请求区域数据
            mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(model.key).city(model.city));
            LatLng myLatLng = new LatLng(model.lat, model.lng);
            bdMap.setMapStatus(MapStatusUpdateFactory.newLatLng(myLatLng));
            etSearch.setText("");
            mapViewStatus = 0;
        } else {
            //直接反向搜索地址
            shouldFinish = true;
            LatLng myLatLng = new LatLng(model.lat, model.lng);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(myLatLng));
        }
        // The soft keyboard is hidden in both branches, using the decor view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    //判断是否是定位
    private boolean isFromLocate() {
        // Returns true in map mode (0) and false in search mode (1).
        return mapViewStatus == 0;
    }

}
