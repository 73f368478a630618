/*
 * Lets the user pick a teaching location on a map and, when opened for the address book, saves it
 * to the server as a new or updated address. The chosen point in mLatlng can come from intent
 * extras, a GPS fix, dragging the map, a typed search or a tapped suggestion. These update the
 * header, mStrLocCity and mLocCityId through the server's geoInfo endpoint or the map SDK's
 * reverse geocoder, and the SDK geocoders also fill the bottom label. Typing asks the SDK for
 * suggestions within the current city. Saving first geocodes city plus typed text on the server,
 * and posts the address only when that point lies within one degree of the marker.
 */
package com.valravia.education.ui.activitys.map;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.baijiahulian.common.gps.GPSCoordinate;
import com.baijiahulian.common.gps.GPSListener;
import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.ui.activitys.location.LocationSelectActivity;
import com.valravia.education.ui.activitys.person.MyAddressListActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * Acts as its own geocoder, GPS, suggestion and click listener, so every callback below reads and
 * writes the same fields.
 */
public class SelectAddressActivity extends BaseActivity implements OnGetGeoCoderResultListener, GPSListener, OnGetSuggestionResultListener, View.OnClickListener {
	/**
	 * Extras read from the launching intent. The province, city, district and area id extras must
	 * all be non-empty for the passed address to be used; otherwise the screen starts from a GPS
	 * fix.
	 */
	public static final String INTENT_IN_ADDRESS_OPTION="INTENT_IN_ADDRESS_OPTION";
	public static final String INTENT_IN_ADDRESS_COUNT="INTENT_IN_ADDRESS_COUNT";
	public static final String INTENT_IN_ADDRESS_ID="ADDRESS_ID";
	public static final String INTENT_IN_ADDRESS_BOOK="ADDRESS_BOOK";
	public static final String INTENT_IN_ADDRESS_BOOK_COMMON_ADDRESS="COMMON_ADDRESS";
	public static final String INTENT_IN_PROVINCE         = "province";
	public static final String INTENT_IN_CITY             = "city";
	public static final String INTENT_IN_DISTRICT         = "district";
	public static final String INTENT_IN_AREA_ID          = "area_id";
	public static final String INTENT_IN_STREET           = "streat";
	/**
	 * Coordinates are read with a default of 0, so a latitude or longitude of exactly 0 counts as
	 * absent.
	 */
	public static final String INTENT_IN_POI_LAT          = "lat";
	public static final String INTENT_IN_POI_LNG          = "lng";
	/**
	 * Request code for LocationSelectActivity; its result is handled in onActivityResult.
	 */
	private static final int RESULT_CODE_LOCATION_SELECT  = 1001;
	private static final String TAG                       = "SelectAddressActivity";
	/**
	 * Shown as a toast when the server geocoder's confidence is not 1, and as the message of
	 * askAndSaveAddress.
	 */
	private static final String WARNING_ADDRESS           = "此位置信息 可能不准确";

	// 百度地图
	private MapView mMapView               = null;  // 地图View
	private BaiduMap mBaiduMap             = null;
	private GeoCoder mSearch               = null;  // 地址编码
	private SuggestionSearch mSuggestionSearch;
	/**
	 * Registered in onCreate for the two SDK error actions and unregistered in onDestroy.
	 */
	private SDKReceiver mReceiver;
	private TextView mTvCity;//当前城市
	private TextView mBottomAddressLabel;//底部精确定位地址
	private EditText mInputAddress;//搜索地址
	private ListView mSuggesList;//地址列表
	private AddressAdapter mAdapter;//地址适配器
	/**
	 * City name used to scope suggestion and geocode requests and as the prefix of every address
	 * sent to the server geocoder. Null stops suggestions, and empty blocks search and save.
	 */
	private String mStrLocCity;//当前城市名
	/**
	 * Holds the area id sent as area_id. It is filled from the intent, from the location picker
	 * (id3) or from the district id returned by geoInfo.
	 */
	private String mLocCityId;
	/**
	 * Id of the pending create or update request, cancelled in onDestroy; -1 until one is sent.
	 */
	private int mTaskId  = -1;
	/**
	 * The marker position that gets saved. It is null until some source sets it, and saving is
	 * refused while it is null.
	 */
	private LatLng mLatlng;//当前位置经纬度
	/**
	 * Gates GPSChanged: GPS fixes move the map only while this is true.
	 */
	private boolean mShowGPS;
	/**
	 * True while a suggestion row writes into the input box, so the TextWatcher does not start a
	 * new suggestion search for that text.
	 */
	private boolean mInternalRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString(getString(R.string.map_select_loc_title));
		mNavigationbar.setRightButtonString(R.string.completed);

		findViewById(R.id.activity_select_address_btn_search).setOnClickListener(this);
		findViewById(R.id.activity_select_address_tv_do_loc).setOnClickListener(this);

		mTvCity = (TextView)findViewById(R.id.activity_select_address_tv_city);
		mTvCity.setOnClickListener(this);
		mBottomAddressLabel = (TextView)findViewById(R.id.activity_select_address_tv_map_addr);

		mInputAddress = (EditText)findViewById(R.id.activity_select_address_et);
		// Tapping the area around the input box focuses it.
		findViewById(R.id.activity_select_address_rl_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mInputAddress.requestFocus();
			}
		});


		// Suggestion replies arrive in onGetSuggestionResult.
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener( this );

		mInputAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit. It is skipped when the change came from a row click, when
				// no city is known yet, or when the box is empty, so clearing the text never
				// queries.
				if (!mInternalRefresh && mStrLocCity != null && !TextUtils.isEmpty(s))
				{
					mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city( mStrLocCity ));
				}
			}
		});

		mSuggesList = (ListView)findViewById(R.id.listview);
		mAdapter = new AddressAdapter();
		mSuggesList.setAdapter(mAdapter);
		mSuggesList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Order matters: the flag must be set before setText and cleared after, because
				// the watcher fires synchronously inside setText.
				mInternalRefresh = true;
				MyAddress addr = mAdapter.selectItem(position, view );
				// Example: a row with city A, district B and key C gives "A B C". That string is
				// shown in the bottom label and geocoded by userSearch, while the box keeps only
				// C.
				final String fullAddressName = addr.name + " "+addr.address+" " + addr.key;
				setBottomLabel(fullAddressName);
				mInputAddress.setText(addr.key);
				hideSuggestion();
				userSearch(fullAddressName);
				mInternalRefresh = false;
			}

		});

		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);
		options.rotateGesturesEnabled(false);
		options.overlookingGesturesEnabled(false);

		// The map view is created with these options and added to the empty frame in the layout,
		// so zoom buttons stay hidden and rotate and tilt gestures stay off.
		mMapView = new MapView(this, options);
		ViewGroup mapLayoutView = (ViewGroup)findViewById(R.id.activity_select_address_fl_map);
		mapLayoutView.addView(mMapView);

		mBaiduMap = mMapView.getMap();
		// Starts at zoom level 14; a successful search later zooms to 17.
		float zoomLevel = 14;
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.animateMapStatus(mapStatusUpdate);
		mBaiduMap = mMapView.getMap();
		// 地图初始化
		mSearch = GeoCoder.newInstance();
		// Forward and reverse geocode replies arrive in onGetGeoCodeResult and
		// onGetReverseGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);

		//设置手势滑动结束监听
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				Log.d(TAG, "onMapStatusChangeStart "+mapStatus.target.latitude+":"+mapStatus.target.longitude);
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				Log.d(TAG, "onMapStatusChangeFinish "+mapStatus.target.latitude+":"+mapStatus.target.longitude);
				mLatlng = mapStatus.target;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(mLatlng));
				updateProvinceCityDistrictFormMap(mLatlng);
			}
		});
		// Listens for the SDK's key check and network error broadcasts, which SDKReceiver only
		// logs.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		String pro = getIntent().getStringExtra(INTENT_IN_PROVINCE);
		String city = getIntent().getStringExtra(INTENT_IN_CITY);
		String area = getIntent().getStringExtra(INTENT_IN_DISTRICT);
		String areaId = getIntent().getStringExtra(INTENT_IN_AREA_ID);
		String street = getIntent().getStringExtra(INTENT_IN_STREET);

		//判断传入是否有地址信息，有则设置地址，否则执行定位流程
		if(!TextUtils.isEmpty(pro) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(areaId))
		{
			mTvCity.setText(pro+" > "+city+" > "+area);
			if(!TextUtils.isEmpty(street))
			{
				mInputAddress.setText(street);
				mInputAddress.setSelection(street.length());
			}
			mStrLocCity = city;
			mLocCityId = areaId;
			// With both coordinates non-zero, the map centers there directly and the reverse
			// geocode fills the label. Otherwise the street is geocoded within the city, and
			// onGetGeoCodeResult moves the map.
			if(getIntent().getDoubleExtra(INTENT_IN_POI_LAT, 0) != 0 && getIntent().getDoubleExtra(INTENT_IN_POI_LNG, 0) != 0)
			{
				mLatlng = new LatLng(getIntent().getDoubleExtra(INTENT_IN_POI_LAT, 0), getIntent().getDoubleExtra(INTENT_IN_POI_LNG, 0));
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatlng));
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(mLatlng));
				mShowGPS = false;
			}
			else
			{
				mSearch.geocode(new GeoCodeOption().city(
						mStrLocCity).address(street));
			}
			// The listener is added without requesting a fix, and mShowGPS stays false here until
			// the locate button sets it.
			Common.GetSingletonsInstance().mGPSService.addListener(this);
		}
		else
		{
			//开始定位
			mShowGPS = true;
			Common.GetSingletonsInstance().mGPSService.addListener(this);
			Common.GetSingletonsInstance().mGPSService.requestLocation();
		}

		// In address book mode, the common-use checkbox decides the status field sent on save.
		if (getIntent().getBooleanExtra(INTENT_IN_ADDRESS_BOOK, false))
		{
			mNavigationbar.setCenterString("编辑地址");
			// Requires the option extra whenever the address-book flag is set. When modifying with
			// a count of 1 or less, or no count at all (read as -1), the checkbox area is hidden
			// and checked, so that address is saved with status 1.
			if (getIntent().getExtras().getString(INTENT_IN_ADDRESS_OPTION).equals(MyAddressListActivity.AddressOption.AddressOption_Mod.option))
			{

				if (getIntent().getIntExtra(INTENT_IN_ADDRESS_COUNT, -1) > 1)
				{
					findViewById(R.id.activity_select_address_common_use_area).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.activity_select_address_common_use_area).setVisibility(View.GONE);
					((CheckBox)findViewById(R.id.check_common_use)).setChecked(true);
				}
			}
			else
			{
				findViewById(R.id.activity_select_address_common_use_area).setVisibility(View.VISIBLE);
			}
			// A common address stays common: the box is checked and locked.
			if (getIntent().getBooleanExtra(INTENT_IN_ADDRESS_BOOK_COMMON_ADDRESS, false))
			{
				((CheckBox)findViewById(R.id.check_common_use)).setChecked(true);
				findViewById(R.id.check_common_use).setEnabled(false);
			}

		}
	}

	/**
	 * 地址适配器
	 */
	private class AddressAdapter extends BaseAdapter {
		/**
		 * Rows shown in the suggestion list, replaced wholesale by addAll.
		 */
		List<MyAddress> mData = new LinkedList<MyAddress>();
		ViewHolder mSelectedView;
		int mSelectedItem     = 0;

		public void addAll(List<MyAddress> data) {
			// A null or empty list is ignored, so the previous suggestions stay on screen.
			if (data != null && data.size() > 0)
			{
				mData.clear();
				mSelectedItem = 0;
				mData.addAll(data);
				notifyDataSetChanged();
			}

		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int i) {
			return mData.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the id.
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// Standard view recycling: the two text views are found and cached in the tag on first
			// inflate, and the holder is reused from the tag afterwards.
			if( view == null ) {
				view = LayoutInflater.from(SelectAddressActivity.this).inflate(R.layout.item_select_address, parent, false);
				holder = new ViewHolder();
				holder.mTvName = (TextView)view.findViewById(R.id.item_select_address_tv_name);
				holder.mTvAddress = (TextView)view.findViewById(R.id.item_select_address_tv_address);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The suggestion key is the title; city and district form the second line.
			holder.mTvName.setText(mData.get(position).key);
			holder.mTvAddress.setText(mData.get(position).name+" "+ mData.get(position).address );

			return view;
		}

		public MyAddress selectItem(int position, View view) {
			return mData.get(position);
		}
	}

	/**
	 * One suggestion row: name holds the city, address the district and key the suggestion
	 * keyword, as filled by onGetSuggestionResult.
	 */
	private class MyAddress {
		public String name;
		public String address;
		public String key;
		public MyAddress(String city, String district, String key) {
			this.name = city;
			this.address = district;
			this.key = key;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view must be told about resume, pause and destroy, and the activity forwards
		// each one.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause （），实现地图生命周期管理
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the search objects, the map, the receiver, the GPS listener and the pending
		// save request. The receiver and listener registered in onCreate must be removed here, or
		// they outlive the activity.
		if (mSearch != null)
		{
			mSearch.destroy();
			mSearch = null;
		}
		mSuggestionSearch.destroy();
		mMapView.onDestroy();
		unregisterReceiver(mReceiver);
		Common.GetSingletonsInstance().mGPSService.removeListener(this);
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mTaskId);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// With text in the box, back asks for confirmation; button 0 discards and button 1 is the
		// cancel index.
		final String addr = mInputAddress.getText().toString();
		if (!TextUtils.isEmpty(addr))
		{
			BJDialog.Builder builder = new BJDialog.Builder(this);
			builder.setCancelIndex(1).setCancelable(true)
					.setMessage("是否放弃当前的修改吗？")

					.setButtons(new String[]{"放弃","不"})
					.setTitleColor(getResources().getColor(R.color.ns_blue))
					.setButtonColors(new int[]{getResources().getColor(R.color.ns_blue),
							getResources().getColor(R.color.ns_grey_600)})
					.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
						@Override
						public boolean onClick(View button, int buttonIndex, EditText editText) {

							// Confirming first hides an open suggestion list; the screen closes
							// only when the list is already hidden.
							if (buttonIndex==0){
								if (mSuggesList.getVisibility() == View.VISIBLE)
								{
									hideSuggestion();
								}
								else
								{
									finish();
								}
							}
							return false;
						}
					}).build().show();

		}
		else
		{
			// With an empty box, back closes the suggestion list if it is shown, and otherwise
			// leaves normally.
			if (mSuggesList.getVisibility() == View.VISIBLE)
			{
				hideSuggestion();
			}
			else
			{
				super.onBackPressed();
			}
		}
	}

	/**
	 * The navigation bar's left button behaves like the back key.
	 */
	@Override
	public void onLeftButtonClick(){

		onBackPressed();
	}

	@Override
	public void onRightButtonClick()
	{
		// Save requires a city, non-empty text and a marker, checked in that order, each with its
		// own toast.
		final String showAddress = mInputAddress.getText().toString();
		if (TextUtils.isEmpty(mStrLocCity) || TextUtils.isEmpty(showAddress))
		{
			BJToast.makeToastAndShow(this, "请填写地址");
		}
		else
		{
			if (mLatlng == null)
			{
				BJToast.makeToastAndShow(this, "请在地图上标注位置");
			}
			else
			{
				checkLatLngBeforeSave(mStrLocCity, showAddress);
			}
		}
	}

	/**
	 * Shows the low-confidence warning. Button 1 saves through the same create-or-update choice as
	 * checkLatLngBeforeSave; other buttons do nothing further here.
	 */
	private void askAndSaveAddress(final String showAddr)
	{
		BJDialog.Builder builder = new BJDialog.Builder(this);
		builder.setTitle("提示").setMessage(WARNING_ADDRESS).setButtons(new String[]{"取消重选", "继续保存"})
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
					@Override
					public boolean onClick(View button, int buttonIndex, EditText editText) {
						if (buttonIndex == 1)
						{
							if (getIntent().getBooleanExtra(INTENT_IN_ADDRESS_BOOK, false))
							{
								if (TextUtils.isEmpty(getIntent().getStringExtra(INTENT_IN_ADDRESS_ID)))
								{
									addressBookCreateAndFinish(showAddr);
								}
								else
								{
									addressBookUpdateAndFinish(showAddr);
								}
							}
						}
						return false;
					}
				}).build().show();
	}

	/**
	 * Posts a new address built from the marker, the typed text, the area id when known and the
	 * checkbox status. Code 1 closes the screen, and any other code shows the server error.
	 */
	private void addressBookCreateAndFinish(String address)
	{
		Dictionary<String,Object> post_body = new Hashtable<String, Object>();
		post_body.put("lng", String.valueOf(mLatlng.longitude));
		post_body.put("lat", String.valueOf(mLatlng.latitude));
		post_body.put("location_addr",address);

		if (!TextUtils.isEmpty(mLocCityId))
		{
			post_body.put("area_id", mLocCityId);
		}
		// status is 1 when the common-use box is checked, otherwise 0.
		post_body.put("status", ((CheckBox)findViewById(R.id.check_common_use)).isChecked() ? 1 : 0 );

		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
		loading.setLoadingText("努力加载中...");
		loading.show();
		// The task id is kept so that onDestroy can cancel the request.
		mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
				"/address/create?&auth_token=", post_body, new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
						if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1)
						{
							loading.dismiss();
							finish();
						}
						else
						{
							// While the loading dialog is showing, the error appears in it and the
							// dialog closes after 2000 ms; if it is gone, a toast is used instead.
							if (loading.isShowing())
							{
								loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
								loading.dismissDelay(2000);
							}
							else
							{
								BJToast.makeToastAndShow(SelectAddressActivity.this, JsonUtils.GetError(httpResult.mJson, state));
							}
						}
					}
				}, null, 0
		);
	}

	/**
	 * Same as addressBookCreateAndFinish, but posts to the update endpoint and adds address_id
	 * from the intent.
	 */
	private void addressBookUpdateAndFinish(String address)
	{
		Dictionary<String,Object> post_body = new Hashtable<String, Object>();
		post_body.put("lng", String.valueOf(mLatlng.longitude));
		post_body.put("lat", String.valueOf(mLatlng.latitude));
		post_body.put("location_addr", address);
		post_body.put("address_id", getIntent().getStringExtra(INTENT_IN_ADDRESS_ID));
		if (!TextUtils.isEmpty(mLocCityId))
		{
			post_body.put("area_id", mLocCityId);
		}
		((CheckBox)findViewById(R.id.check_common_use)).isChecked();
		post_body.put("status", ((CheckBox)findViewById(R.id.check_common_use)).isChecked() ? 1 : 0 );

		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
		loading.setLoadingText("努力加载中...");
		loading.show();
		mTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
				"/address/update?&auth_token=", post_body, new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
						if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1)
						{
							loading.dismiss();
							finish();
						}
						else
						{
							if (loading.isShowing())
							{
								loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
								loading.dismissDelay(2000);
							}
							else
							{
								BJToast.makeToastAndShow(SelectAddressActivity.this, JsonUtils.GetError(httpResult.mJson, state));
							}
						}
					}
				}, null, 0
		);
	}

	@Override
	public void GPSChanged(GPSCoordinate data) {

		// Each usable fix while mShowGPS is true notifies BJTSocialManager, centers the map on the
		// fix and queries geoInfo twice. The request here stores the district id only if none is
		// set; updateProvinceCityDistrictFormMap overwrites it.
		if(mShowGPS && data.getError_code() == 1) {// error_code为1，可以获取位置信息
			// 通知动态通信模块当前位置有变化
			BJTSocialManager.notifyLocationChanged();

			double lat = data.getBdlocation().getLatitude();
			double lng = data.getBdlocation().getLongitude();

			Dictionary<String, Object> post_body = new Hashtable<String, Object>();
			post_body.put("lat", String.valueOf(lat));
			post_body.put("lng", String.valueOf(lng));
			Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
					"/lbs/geoInfo?&auth_token=", post_body, new SimpleHttpManagerListener() {
						@Override
						public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
							if( JsonUtils.getInteger(httpResult.mJson, "code", -100 ) == 1) {
								Object result = JsonUtils.getObject(httpResult.mJson, "result" );
								Object areas = JsonUtils.getObject(result, "area");
								Object district = JsonUtils.getObject(areas, "district");
								// Fills mLocCityId only when nothing has set it yet.
								if( district != null && mLocCityId == null ) {
									mLocCityId = JsonUtils.getString(district,"id", "");
								}
							}
						}
					}, null, 0
			);

			mLatlng = new LatLng(lat, lng);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatlng));
			updateProvinceCityDistrictFormMap(mLatlng);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or error result leaves the map where it was and prompts the user to drag.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			BJToast.makeToastAndShow(this, "未搜索到该地址，请拖动地图选择地址");
		}
		else{
			// Clears map overlays before moving to the geocoded point; the label shows the SDK's
			// formatted address.
			mBaiduMap.clear();
			mLatlng = result.getLocation();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatlng));
			final String fullAddressName = result.getAddress();
			setBottomLabel(fullAddressName);
			updateProvinceCityDistrictFormMap(mLatlng);
		}
	}

	/**
	 * Asks the server geoInfo endpoint for the area of a point and applies it when the reply has
	 * code 1.
	 */
	private void updateProvinceCityDistrictFormMap(LatLng latlng)
	{
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("lat", String.valueOf(latlng.latitude));
		post_body.put("lng", String.valueOf(latlng.longitude));
		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
				"/lbs/geoInfo?&auth_token=", post_body, new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
						if( JsonUtils.getInteger(httpResult.mJson, "code", -100 ) == 1) {
							Object result = JsonUtils.getObject(httpResult.mJson, "result" );
							Object areas = JsonUtils.getObject(result, "area");

							Object province = JsonUtils.getObject(areas, "province");
							Object city = JsonUtils.getObject(areas, "city");
							Object district = JsonUtils.getObject(areas, "district");
							// The district id replaces mLocCityId whenever a district is present,
							// even if the names below are incomplete.
							if( district != null ) {
								mLocCityId = JsonUtils.getString(district,"id", "");
							}
							String str_p = JsonUtils.getString(province, "name","");
							String str_c = JsonUtils.getString(city, "name","");
							String str_s = JsonUtils.getString(district, "name", "");
							// The header and city name change only when all three names are
							// non-empty. Example: province P, city C and district D show "P > C >
							// D", and mStrLocCity becomes C.
							if( str_p.length() > 0 && str_c.length() > 0 && str_s.length() > 0) {
								mTvCity.setText(str_p + " > " + str_c+" > "+str_s);
								mStrLocCity = str_c;
							}
						}
					}
				}, null, 0
		);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// Every successful reverse geocode updates the bottom label.
		if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR)
		{
			final String mapAddr = reverseGeoCodeResult.getAddress();
			setBottomLabel(mapAddr);
			// The header and input box are filled from the SDK only when the header is empty or
			// still shows the locating text set by the locate button. A header already set by
			// geoInfo or the picker is kept.
			if( TextUtils.isEmpty(mTvCity.getText()) || (mTvCity.getText().toString().startsWith("定位")))
			{
				mTvCity.setText(reverseGeoCodeResult.getAddressDetail().province + " > "
						+reverseGeoCodeResult.getAddressDetail().city + " > "
						+reverseGeoCodeResult.getAddressDetail().district);
				mInputAddress.setText(reverseGeoCodeResult.getAddressDetail().street);
				mStrLocCity = reverseGeoCodeResult.getAddressDetail().city;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode)
		{
			// A confirmed pick sets the city name (name2), the area id (id3) and a three-level
			// header, geocodes the district name within the city, and empties the box. The empty
			// text sends no suggestion request.
			case RESULT_CODE_LOCATION_SELECT:
				if (resultCode == Activity.RESULT_OK)
				{
					mStrLocCity = data.getStringExtra("name2");
					mLocCityId = data.getStringExtra("id3");
					mTvCity.setText(data.getStringExtra("name1")+" > "+data.getStringExtra("name2") + " > "+data.getStringExtra("name3"));
					mSearch.geocode(new GeoCodeOption().city(
							mStrLocCity).address(data.getStringExtra("name3")));
					mInputAddress.setText("");
					hideSuggestion();
				}
			default:

				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch( view.getId() ) {
			case R.id.activity_select_address_tv_city:{
				Intent intent = new Intent(this, LocationSelectActivity.class);
				startActivityForResult(intent,RESULT_CODE_LOCATION_SELECT);
				break;
			}
			case R.id.activity_select_address_btn_search:{
				// An empty argument makes userSearch use the typed text.
				userSearch("");
				break;
			}
			case R.id.activity_select_address_tv_do_loc:{
				//开始定位
				mShowGPS = true;
				mTvCity.setText("定位中...");
				Common.GetSingletonsInstance().mGPSService.requestLocation();
				break;
			}
			default:
				break;
		}
	}

	private void userSearch(String fullAddressName )
	{
		// Search needs a city first, because every server geocoder request is prefixed with it.
		if (TextUtils.isEmpty(mStrLocCity))
		{
			BJToast.makeToastAndShow(this, "请先选择城市");
		}
		else
		{
			// A non-empty fullAddressName wins. Otherwise the typed text is used, and the city is
			// put in front of it by the geocoder request. Empty input gives null and a prompt.
			final String searchAddr = fullAddressName.length() > 0 ? fullAddressName : (TextUtils.isEmpty(mInputAddress.getText().toString()) ? null : mInputAddress.getText().toString());
			if (searchAddr == null)
			{
				BJToast.makeToastAndShow(this, "请填写地址");
			}
			else
			{
				hideSuggestion();
				MyApplication.hideInputMethod(this);
				// saveAddr is false here, so a low-confidence result shows the warning toast.
				getGeoAndCheckConfidence(searchAddr, false);
			}
		}
	}

	/**
	 * Geocodes city plus typed text on the server and compares the result with the marker before
	 * saving.
	 */
	private void checkLatLngBeforeSave(String strLocCity, String showAddress)
	{
		final LoadingDialog loadingDialog = LoadingDialog.createLoadingDialog(this, true);
		loadingDialog.setLoadingText(getString(R.string.isLoading));
		loadingDialog.show();

		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("address", strLocCity+showAddress);
		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("http://www.geo-service.example/lbs/geocoder?",
				post_body, new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager queue, HttpResult httpResult,
											 AsyncTaskTransit transit, int state) {
						// A null or empty reply shows the error in the loading dialog and stops;
						// any other reply goes on to the comparison.
						if (httpResult.mJson == null || httpResult.mJson.toString().length() <= 0)
						{
							loadingDialog.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
							loadingDialog.dismissDelay(2000);
						}
						else
						{
							loadingDialog.dismiss();
							final Object result = JsonUtils.getObject(httpResult.mJson, "result");
							double latCheck = JsonUtils.getDouble(JsonUtils.getObject(result, "location"), "lat", 0d);
							double lngCheck = JsonUtils.getDouble(JsonUtils.getObject(result, "location"), "lng", 0d);
							// Accepts when both differences are at most one degree. Example:
							// marker 39.90, 116.40 and geocoded 39.95, 116.38 differ by 0.05 and
							// 0.02, so the address is saved.
							if (Math.abs(mLatlng.latitude - latCheck) > 1 || Math.abs(mLatlng.longitude - lngCheck) > 1)
							{
								BJToast.makeToastAndShow(SelectAddressActivity.this, "地理位置和文字描述不匹配，请重新选择");
							}
							else
							{
								// Only the address-book flow sends anything: it creates when no
								// address id was passed, and otherwise updates.
								if (getIntent().getBooleanExtra(INTENT_IN_ADDRESS_BOOK, false))
								{
									if (TextUtils.isEmpty(getIntent().getStringExtra(INTENT_IN_ADDRESS_ID)))
									{
										addressBookCreateAndFinish(showAddress);
									}
									else
									{
										addressBookUpdateAndFinish(showAddress);
									}
								}
							}
						}
					}
				}, null, 0
		);
	}

	/**
	 * Centers the map on the server geocode of city plus searchAddr, zooms to 17 and labels the
	 * point with searchAddr; saveAddr only suppresses the confidence warning.
	 */
	private void getGeoAndCheckConfidence(String searchAddr, final boolean saveAddr)
	{
		final LoadingDialog loadingDialog = LoadingDialog.createLoadingDialog(this, true);
		loadingDialog.setLoadingText(getString(R.string.isLoading));
		loadingDialog.show();

		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("address", mStrLocCity+searchAddr);
		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("http://www.geo-service.example/lbs/geocoder?",
				post_body, new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager queue, HttpResult httpResult,
											 AsyncTaskTransit transit, int state) {
						mInputAddress.getText().toString();
						// This service reports success as status 0, unlike the code 1 checked by
						// the other requests. A missing status reads as -1 and counts as a
						// failure. Missing coordinates read as 0.
						if (JsonUtils.getInteger(httpResult.mJson, "status", -1) == 0)
						{
							loadingDialog.dismiss();
							final Object result = JsonUtils.getObject(httpResult.mJson, "result");
							double lat = JsonUtils.getDouble(JsonUtils.getObject(result, "location"), "lat", 0d);
							double lng = JsonUtils.getDouble(JsonUtils.getObject(result, "location"), "lng", 0d);
							mLatlng = new LatLng(lat, lng);
							mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatlng));
							updateProvinceCityDistrictFormMap(mLatlng);
							setBottomLabel(searchAddr);
							MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
									.zoomTo(17);
							mBaiduMap.animateMapStatus(mapStatusUpdate);

							// A missing confidence reads as 0, which also triggers the warning.
							int cf = JsonUtils.getInteger(result, "confidence", 0);
							if (cf != 1 && !saveAddr)
							{
								//可信度不高时提示用户
								BJToast.makeToastAndShow(SelectAddressActivity.this, WARNING_ADDRESS);
							}
						}
						else
						{
							// If the user has dismissed the loading dialog, the failure falls back
							// to a toast.
							if (loadingDialog != null && loadingDialog.isShowing())
							{
								loadingDialog.setLoadingResult("此位置不可用", -1);
								loadingDialog.dismissDelay(2000);
							}
							else
								BJToast.makeToastAndShow(SelectAddressActivity.this, "此位置不可用");
						}
					}
				}, null, 0
		);
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult)
	{
		// Keeps only suggestions that have both a city and a district, in SDK order, and shows the
		// list scrolled to the top.
		final List<SuggestionResult.SuggestionInfo>  list = suggestionResult.getAllSuggestions();
		if(list != null && list.size() > 0)
		{
			int i = 0;
			final List<MyAddress> data = new ArrayList<MyAddress>();
			for (SuggestionResult.SuggestionInfo suggestion: list)
			{
				if (!TextUtils.isEmpty(suggestion.city) && !TextUtils.isEmpty(suggestion.district))
				{
					final MyAddress addr = new MyAddress(suggestion.city, suggestion.district, suggestion.key);
					data.add(addr);
				}
				i++;
			}
			mSuggesList.setVisibility(View.VISIBLE);
			// If filtering left nothing, addAll keeps the previous rows, which stay visible.
			mAdapter.addAll(data);
			mSuggesList.smoothScrollToPosition(0);
		}
	}

	private void hideSuggestion()
	{
		mSuggesList.setVisibility(View.GONE);
	}



	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the two actions registered in onCreate reach here, and each is logged as an
			// error.
			if (action
					.equals("permission check error")) {
				Log.e(TAG, "key 验证出错" );
			} else if (action
					.equals("network error")) {
				Log.e(TAG, "网络出错");
			}
		}
	}

	private void setBottomLabel(String fullAddressName)
	{
		// Places the quoted address inside a fixed sentence saying the teaching location is near
		// it.
		mBottomAddressLabel.setText("教学地点在 \""+fullAddressName+"\" 附近");
	}

	/**
	 * Caches a row's two text views in the row's tag.
	 */
	private class ViewHolder {
		public TextView mTvName;
		public TextView mTvAddress;
	}
}
