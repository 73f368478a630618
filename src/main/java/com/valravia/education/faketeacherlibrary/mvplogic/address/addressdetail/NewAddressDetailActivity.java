/*
 * Shows a form for creating or editing one address, Chinese or foreign, and hands it to a
 * presenter to save or delete. The launching intent picks the mode. Values copied from the passed
 * model, choices from the pick screens and reverse-geocoded place names all collect in one
 * NewAddressRequest, which the save button submits. Picking a district starts a two-step lookup
 * through the presenter: the address text becomes coordinates, then the coordinates become an area
 * id, with the loading dialog kept open across both steps. For a new address, the stored position
 * and then a GPS fix are reverse-geocoded to prefill the province, city and district row.
 */
package com.valravia.education.faketeacherlibrary.mvplogic.address.addressdetail;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baijiahulian.common.gps.GPSCoordinate;
import com.baijiahulian.common.gps.GPSListener;
import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.faketeacherlibrary.model.AddressListModel;
import com.valravia.education.faketeacherlibrary.model.CountryListModel;
import com.valravia.education.faketeacherlibrary.model.SuggestionAddressModel;
import com.valravia.education.faketeacherlibrary.model.request.NewAddressRequest;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addressarea.AreaActivity;
import com.valravia.education.faketeacherlibrary.mvplogic.address.countrylist.NewCountryListActivity;
import com.valravia.education.ui.activitys.location.LocationSelectActivity;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import me.data.Common;

import rx.functions.Action1;

/**
 * 地址详情
 */

public class NewAddressDetailActivity extends BaseActivity implements NewAddressDetailContract.NewAddressDetailView, OnGetGeoCoderResultListener, GPSListener {

    private RelativeLayout rlCountry, rlCity, rlArea, rlConcrete;   //国家、城市、所在地区、具体地址


    /**
     * 整个视图的初始状态：TYPE_ADD表示新建地址进来；点击某个具体地址进来则为TYPE_EDIT；此种情况INTENT_ONLY_ONE生效，表示
     * 此地址是否是唯一的一个（唯一则不可删除）
     */
    public final static int TYPE_ADD = 1;
    public final static int TYPE_EDIT = 2;
    /**
     * Intent extra keys read in initData. A missing INIT_TYPE reads as 0, which matches neither
     * mode, so initVisibilityAndTitle then changes no views.
     */
    public final static String INTENT_INIT_TYPE = "init_type";
    public final static String INTENT_ONLY_ONE = "init_only_one";
    public final static String INTENT_IS_FOREIGN = "init_is_foreign";
    public final static String INTENT_MODEL = "init_model";
    private int initMode;
    /**
     * True while the delete confirmation panel is up. The click handlers check it so that a show
     * or a hide is not started twice.
     */
    private boolean isShowing = false;
    private boolean isOnlyOneLeft = false;  //是否只剩一个地址（如果唯一则不可删除）
    /**
     * Set from the intent, then worked out again on save from whether the foreign text box is
     * visible, because choosing a country can switch the form.
     */
    private boolean isForeign = false;  //是否是国外地址

    /**
     * Filled only through setPresenter; initData builds the presenter without keeping the
     * reference itself.
     */
    private NewAddressDetailContract.NewAddressDetailPresenter mPresenter;
    /**
     * loadingDialog covers network calls. toastLoading wraps the toast layout and is used by
     * showMsg as a timed message.
     */
    private LoadingDialog loadingDialog, toastLoading;

    private EditText etDetail, etForeignDetail;  //具体地址
    private CheckBox cbOften;   //勾选"常用地址"
    private TextView tvDelete;   //删除

    private FrameLayout flMask;   //弹窗的根布局
    private View vMask, vDivider;      //穿透背景展示部分 分割线

    private LinearLayout llPanel;     //弹窗内容
    private TextView tvConfirm, tvCancel; //删除、取消
    private TextView tvCountryContent, tvCityContent, tvAreaContent;
    private TextView tvToast;
    private String cityId;

    /**
     * Request codes for the three pick screens, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_CITY = 1001;
    private static final int REQUEST_CODE_SELECT_COUNTRY = 1002;
    private static final int REQUEST_CODE_SELECT_AREA = 1003;

    /**
     * Holds every field sent on save. It is seeded from the model when editing, and later updated
     * by the pickers, the checkbox and the presenter callbacks.
     */
    private NewAddressRequest requestData;
    private AddressListModel.AddressListItem model;

    /**
     * Current province, city and district names and the location key. They start as empty strings
     * so the area picker always gets non-null extras, and are overwritten by edit data, pick
     * results and reverse geocoding.
     */
    private String provinceName = "", cityName = "", areaName = "", keyName = "";

    //根据经纬度反查地址(反地理编码)
    private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address_detail);
        // Order matters: views must exist before initData fills them, and listeners are attached
        // last so the checkbox state set during initData does not fire the status listener.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        rlCountry = (RelativeLayout) findViewById(R.id.location_detail_rl_country);
        rlCity = (RelativeLayout) findViewById(R.id.location_detail_rl_city);
        rlArea = (RelativeLayout) findViewById(R.id.location_detail_rl_area);
        rlConcrete = (RelativeLayout) findViewById(R.id.location_detail_rl_concrete);

        etDetail = (EditText) findViewById(R.id.location_detail_et_content_concrete);
        etForeignDetail = (EditText) findViewById(R.id.location_detail_et_foreign_detail);
        cbOften = (CheckBox) findViewById(R.id.location_detail_cb_often_use);
        tvDelete = (TextView) findViewById(R.id.location_detail_tv_delete);

        flMask = (FrameLayout) findViewById(R.id.location_detail_fl_popup);
        vMask = findViewById(R.id.location_detail_v_mask);
        vDivider = findViewById(R.id.divider_country);

        llPanel = (LinearLayout) findViewById(R.id.location_detail_ll_chose_panel);
        tvConfirm = (TextView) findViewById(R.id.location_detail_tv_confirm);
        tvCancel = (TextView) findViewById(R.id.location_detail_tv_cancel);

        tvCountryContent = (TextView) findViewById(R.id.location_detail_tv_content_country);
        tvCityContent = (TextView) findViewById(R.id.location_detail_tv_content_city);
        tvAreaContent = (TextView) findViewById(R.id.location_detail_tv_content_area);

        initNavigationbar(this);
        setBack();
        mNavigationbar.setNavigationBarClickListener(this);
        mNavigationbar.setRightButtonString(R.string.location_address_save);
        mNavigationbar.setRightButtonColor(R.color.aq_bg_confirm);

        loadingDialog = LoadingDialog.createLoadingDialog(this);
        loadingDialog.setCancelable(true);
        // The toast layout is inflated with no parent and given to a loading dialog, so messages
        // show as a dialog whose text is tvToast.
        View view = LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.layout_toast, null);
        tvToast = (TextView) view.findViewById(R.id.textView);
        toastLoading = LoadingDialog.createLoadingDialog(this, view, true);
    }

    private void initData() {
        new NewAddressDetailPresenter(this);
        requestData = new NewAddressRequest();
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            initMode = intent.getIntExtra(INTENT_INIT_TYPE, 0);
            isOnlyOneLeft = intent.getBooleanExtra(INTENT_ONLY_ONE, false);
            isForeign = intent.getBooleanExtra(INTENT_IS_FOREIGN, false);
            // Editing: copy the saved address into the request, so a save with no changes sends
            // the same values back.
            if (intent.hasExtra(INTENT_MODEL)) {
                model = (AddressListModel.AddressListItem) intent.getSerializableExtra(INTENT_MODEL);
                requestData.addressId = model.id;
                requestData.status = model.status;
                requestData.areaId = model.area_id;
                requestData.lng = model.lng;
                requestData.lat = model.lat;
                requestData.locationAddr = model.location_addr;
                requestData.detailedAddress = model.detailed_address;
            } else {
                // New address: reverse-geocode the last stored position at once to prefill the
                // region row. Then ask for location permission and, if it is granted, request a
                // fresh GPS fix, which GPSChanged geocodes again.
                String lat = AppContext.getInstance().commonSetting.getLat();
                String lng = AppContext.getInstance().commonSetting.getLng();
                LatLng mLatlng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatlng));
                //没传地址的话说明是新建，判断定位权限
                AppPermissions.newPermissions(this)
                        .request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    // The GPS service is shared through Common. This activity
                                    // registers as a listener here and unregisters in onDestroy.
                                    if (Common.GetSingletonsInstance() != null && Common.GetSingletonsInstance().mGPSService != null) {
                                        Common.GetSingletonsInstance().mGPSService.addListener(NewAddressDetailActivity.this);
                                        Common.GetSingletonsInstance().mGPSService.requestLocation();
                                    }
                                } else {
                                    BJToast.makeToastAndShow(R.string.common_permission_location);
                                }
                            }
                        });
            }

            // Runs only when an intent exists. In edit mode it reads model, so TYPE_EDIT needs
            // INTENT_MODEL.
            initVisibilityAndTitle();
        }
    }

    /**
     * 处理界面元素的显隐
     */
    private void initVisibilityAndTitle() {
        // The three mode branches are separate ifs. At most one matches, because initMode holds
        // one value and isForeign splits the edit case.
        if (initMode == TYPE_ADD) { //添加地址
            mNavigationbar.setCenterString(R.string.location_address_add);
            rlCountry.setVisibility(View.VISIBLE);
            rlCity.setVisibility(View.VISIBLE);
            rlArea.setVisibility(View.VISIBLE);
            rlConcrete.setVisibility(View.VISIBLE);
            cbOften.setVisibility(View.VISIBLE);
            etForeignDetail.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvCountryContent.setText("中国");
        }
        if (initMode == TYPE_EDIT && !isForeign) {  //编辑中国地址
            mNavigationbar.setCenterString(R.string.location_address_detail_title);
            rlCountry.setVisibility(View.VISIBLE);
            rlCity.setVisibility(View.VISIBLE);
            rlArea.setVisibility(View.VISIBLE);
            rlConcrete.setVisibility(View.VISIBLE);
            etForeignDetail.setVisibility(View.GONE);
            cbOften.setVisibility(View.VISIBLE);
            tvCountryContent.setText("中国");
            //对界面进行赋值
            if (!TextUtils.isEmpty(model.detailed_address)) {
                etDetail.setText(model.detailed_address);
            }

            // The delete entry is hidden when this is the only address left.
            if (isOnlyOneLeft) {
                tvDelete.setVisibility(View.GONE);
            } else {
                tvDelete.setVisibility(View.VISIBLE);
            }
            // Edit mode reads regular_address with its province, city and area, and these names
            // also seed the area picker. The row here joins them with "-", while the pickers and
            // geocoding use " - ".
            provinceName = model.regular_address.province.name;
            cityName = model.regular_address.city.name;
            areaName = model.regular_address.area.name;
            keyName = model.location_addr;
            tvCityContent.setText(provinceName + "-" + cityName + "-" + areaName);
            tvAreaContent.setText(keyName);
        }

        if (initMode == TYPE_EDIT && isForeign) {   //编辑国外地址
            mNavigationbar.setCenterString(R.string.location_address_detail_title);
            rlCountry.setVisibility(View.VISIBLE);
            rlCity.setVisibility(View.GONE);
            rlArea.setVisibility(View.GONE);
            rlConcrete.setVisibility(View.GONE);
            etForeignDetail.setVisibility(View.VISIBLE);
            cbOften.setVisibility(View.VISIBLE);
            //处理删除按钮
            if (isOnlyOneLeft) {
                tvDelete.setVisibility(View.GONE);
            } else {
                tvDelete.setVisibility(View.VISIBLE);
            }
            if (model.regular_address.country != null) {
                tvCountryContent.setText(model.regular_address.country.name);
            }
            if (!TextUtils.isEmpty(model.location_addr)) {
                etForeignDetail.setText(model.location_addr);
            }
            // A foreign edit also reverse-geocodes the stored position. This only fills the hidden
            // region row and the name fields, which are shown again if the user switches back to
            // China.
            String lat = AppContext.getInstance().commonSetting.getLat();
            String lng = AppContext.getInstance().commonSetting.getLng();
            LatLng mLatlng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLatlng));
        }

        // Status 1 checks the often-used box and any other value unchecks it. No listener fires
        // here, because initListener has not run yet.
        if (model != null) {
            if (model.status == 1) {
                cbOften.setChecked(true);
            } else {
                cbOften.setChecked(false);
            }
        }
    }

    private void initListener() {
        //弹窗的触发字段
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isShowing) {
                    showAnim();
                }
            }
        });
        vMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing) {
                    hideAnim();
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion uses the addressId copied from the model. The delete entry is shown
                // only in edit mode, so a new address never gets here. The loading dialog is
                // dismissed in onDeleteSuccess or showMsg.
                loadingDialog.show();
                mPresenter.deleteAddress(requestData.addressId);
                if (isShowing) {
                    hideAnim();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing) {
                    hideAnim();
                }
            }
        });
        //跳转相关逻辑
        rlCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three pickers return through onActivityResult with their matching request
                // code.
                Intent i = new Intent(NewAddressDetailActivity.this, NewCountryListActivity.class);
                startActivityForResult(i, REQUEST_CODE_SELECT_COUNTRY);
            }
        });

        rlCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NewAddressDetailActivity.this, LocationSelectActivity.class);
                startActivityForResult(i, REQUEST_CODE_SELECT_CITY);
            }
        });
        rlArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NewAddressDetailActivity.this, AreaActivity.class);
                // Passes the current names so the area picker can narrow its search. They are
                // empty strings until something has filled them.
                i.putExtra("province_name", provinceName);
                i.putExtra("city_name", cityName);
                i.putExtra("area_name", areaName);
                startActivityForResult(i, REQUEST_CODE_SELECT_AREA);
            }
        });

        cbOften.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Maps the checkbox to status 1 or 0, the same values initVisibilityAndTitle
                // checks.
                requestData.status = isChecked ? 1 : 0;
            }
        });
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        loadingDialog.show();
        // Foreign or domestic is decided by which detail box is visible, not by the intent flag,
        // because a country pick may have switched the form. A foreign address sends its one text
        // as both location and detail. A domestic one sends the typed detail plus the picked
        // location key text.
        if(etForeignDetail.getVisibility()==View.VISIBLE){
            isForeign=true;
            requestData.locationAddr = etForeignDetail.getText().toString();
            requestData.detailedAddress = etForeignDetail.getText().toString();
        }else{
            isForeign=false;
            requestData.detailedAddress = etDetail.getText().toString();
            requestData.locationAddr = tvAreaContent.getText().toString();
        }
        mPresenter.saveAddress(requestData, isForeign);
    }

    /**
     * 弹窗动画展示
     */
    private void showAnim() {
        isShowing = true;
        // Moves the panel from one panel-height below its place (Y from 1 to 0 of its own height)
        // up into place over 200 ms.
        TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);

        showAnimation.setDuration(200);

        llPanel.setAnimation(showAnimation);
        llPanel.startAnimation(showAnimation);

        flMask.setVisibility(View.VISIBLE);
        vMask.setVisibility(View.VISIBLE);
        llPanel.setVisibility(View.VISIBLE);
    }

    /**
     * 弹窗动画隐藏
     */
    private void hideAnim() {
        isShowing = false;
        // The reverse slide: Y goes from 0 to 1 of the panel's own height, moving it downward.
        TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);

        hideAnimation.setDuration(200);

        llPanel.setAnimation(hideAnimation);
        llPanel.startAnimation(hideAnimation);

        llPanel.setVisibility(View.GONE);
        vMask.setVisibility(View.GONE);
        flMask.setVisibility(View.GONE);
    }

    /**
     * 数据交互部分
     *
     * @param msg
     */
    @Override
    public void showMsg(String msg) {
        // Ends any pending loading state, shows the message dialog, and closes it after 1500 ms
        // through a Handler on the calling thread's looper.
        loadingDialog.dismiss();
        tvToast.setText(msg);
        toastLoading.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                toastLoading.dismiss();
            }
        }, 1500);
    }

    @Override
    public void onDeleteSuccess() {
        loadingDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSaveSuccess() {
        loadingDialog.dismiss();
        setResult(RESULT_OK);
        // The message and the finish are both timed at 1500 ms, so the screen closes about when
        // the message dialog goes away.
        showMsg("保存成功");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 1500);

    }

    @Override
    public void onGetAreaId(String areaId) {
        loadingDialog.dismiss();
        // Last step of the district lookup, which closes the loading dialog opened in
        // onActivityResult. The id comes as a string and is parsed here, so a non-numeric value
        // throws NumberFormatException.
        requestData.areaId = Integer.valueOf(areaId);
    }

    @Override
    public void onGetLatLngInfo(double lat, double lng) {
        // Middle step: stores the coordinates of the picked address and asks the presenter for the
        // matching area id, which comes back in onGetAreaId.
        requestData.lat = lat;
        requestData.lng = lng;
        mPresenter.getAreaInfo(lat, lng);
    }

    @Override
    public void setPresenter(NewAddressDetailContract.NewAddressDetailPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_CITY) {
                //解析选择的城市 展示给表单
                provinceName = data.getStringExtra("name1");
                cityName = data.getStringExtra("name2");
                areaName = data.getStringExtra("name3");
                requestData.areaId = Integer.valueOf(data.getStringExtra("id3"));
                tvCityContent.setText(provinceName + " - " + cityName + " - " + areaName);
            }

            if (requestCode == REQUEST_CODE_SELECT_COUNTRY) {
                CountryListModel.AddressAlphabetItem item = (CountryListModel.AddressAlphabetItem) data.getSerializableExtra("country_data");
                // Picking the country already shown changes nothing, so a domestic address keeps
                // its district id and coordinates with the district it shows.
                if (item != null && !item.name.equals(tvCountryContent.getText().toString())) {
                    // Switching to China brings back the domestic rows with the names kept from
                    // before; switching to another country hides them. Both cases clear the
                    // coordinates and location text and set areaId to the country's id until a
                    // city or district is picked again.
                    if (item.name.equals("中国")) {
                        rlCity.setVisibility(View.VISIBLE);
                        rlArea.setVisibility(View.VISIBLE);
                        rlConcrete.setVisibility(View.VISIBLE);
                        etForeignDetail.setVisibility(View.GONE);
                        vDivider.setVisibility(View.VISIBLE);
                        tvCountryContent.setText(item.name);
                        tvCityContent.setText(provinceName + " - " + cityName + " - " + areaName);
                        tvAreaContent.setText(keyName);
                        requestData.lat = 0;
                        requestData.lng = 0;
                        requestData.areaId = item.id;
                        requestData.locationAddr = "";
                    } else {
                        rlCity.setVisibility(View.GONE);
                        rlArea.setVisibility(View.GONE);
                        rlConcrete.setVisibility(View.GONE);
                        etForeignDetail.setVisibility(View.VISIBLE);
                        vDivider.setVisibility(View.GONE);
                        tvCountryContent.setText(item.name);
                        requestData.lat = 0;
                        requestData.lng = 0;
                        requestData.areaId = item.id;
                        requestData.locationAddr = "";
                    }
                }
            }

            if (requestCode == REQUEST_CODE_SELECT_AREA) {
                // This local model shadows the field inside this block.
                SuggestionAddressModel model = (SuggestionAddressModel) data.getSerializableExtra("address_model");
                if (model != null) {
                    if (!TextUtils.isEmpty(model.province)) {
                        // With no province, the row shows only city and district, e.g. "北京市 -
                        // 海淀区".
                        tvCityContent.setText(model.province + " - " + model.city + " - " + model.district);
                    } else {
                        tvCityContent.setText(model.city + " - " + model.district);
                    }
                    provinceName = model.province;
                    cityName = model.city;
                    areaName = model.district;
                    keyName = model.key;
                    tvAreaContent.setText(model.key);

                    // Starts the two-step lookup. City and key are joined with no separator, e.g.
                    // "北京市" and "中关村" give "北京市中关村". The loading dialog stays open until
                    // onGetAreaId or showMsg.
                    loadingDialog.show();
                    mPresenter.getLatLngInfo(model.city + model.key);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and the geocoder, and detaches from the shared GPS service so it
        // stops calling back into this destroyed activity.
        mPresenter.destroy();
        mSearch.destroy();
        if (Common.GetSingletonsInstance() != null && Common.GetSingletonsInstance().mGPSService != null) {
            Common.GetSingletonsInstance().mGPSService.removeListener(this);
        }
    }

    /**
     * Forward geocoding is not used here; turning an address into coordinates goes through the
     * presenter instead.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A failed or empty result leaves the current names as they are.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

        } else {
            ReverseGeoCodeResult.AddressComponent detailModel = reverseGeoCodeResult.getAddressDetail();
            if (detailModel != null) {
                // Fills only the names and the region row. requestData.areaId and the coordinates
                // are not touched, so the saved district still comes from a pick or from the edit
                // model.
                provinceName = detailModel.province;
                cityName = detailModel.city;
                areaName = detailModel.district;
                tvCityContent.setText(detailModel.province + " - " + detailModel.city + " - " + detailModel.district);
            }
        }
    }

    @Override
    public void GPSChanged(GPSCoordinate gpsCoordinate) {
        // Error code 1 is treated as a valid fix; any other code shows a failure toast.
        if (gpsCoordinate.getError_code() != 1) {
            BJToast.makeToastAndShow("定位失败");
        } else {
            BDLocation bdLocation = gpsCoordinate.getBdlocation();
            if (bdLocation != null) {

                // The fix's coordinates go through the same reverse geocode as the stored
                // position, and replace the earlier prefill when the result arrives.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude())));
            }
        }
    }
}
