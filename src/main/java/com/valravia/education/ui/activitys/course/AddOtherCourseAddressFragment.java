/*
 * Lets the user choose a class address for the shared course object, either from server
 * suggestions for the typed text or by keeping the text as typed. Each text change posts a place
 * search with the query and a region, cancelling any search still running, and the returned list
 * feeds AddressListAdapter. The region is the city found by reverse geocoding the GPS position
 * received while the fragment is started, and is Beijing until then. Tapping a row or pressing the
 * finish button writes the address fields into the shared object and calls onStepFinished on the
 * host activity; back calls onStepCancel.
 */
package com.valravia.education.ui.activitys.course;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baijiahulian.common.gps.GPSCoordinate;
import com.baijiahulian.common.gps.GPSListener;
import com.valravia.education.BaseFragment;
import com.valravia.education.IStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.bbs.BJTSocialManager;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpManagerListener;
import util.network.HttpResult;

/**
 * 添加课程的上课地址
 * 
 */
public class AddOtherCourseAddressFragment extends BaseFragment implements
		View.OnClickListener, ITitleBarClickListener, TextWatcher {

	private final static String TAG = "AddOtherCourseAddressFragment";

	/**
	 * Shared course object from the activity; it is null when the fragment is built through the
	 * no-argument constructor.
	 */
	private Object mJsonObject;

	private EditText mEtAddrName;
	private ListView mLvAddrList;

	private AddressListAdapter mAdapter;

	private GeoCoder mSearch = null;

	private String mLocationCity = null;

	private int mHttpTaskId = -1;

	private GPSListener mGPSListener;

	/**
	 * Used when the system recreates the fragment, in which case mJsonObject is null.
	 */
	public AddOtherCourseAddressFragment() {
		this(null);
	}

	/**
	 * @param json
	 *            支持初始化
	 */
	public AddOtherCourseAddressFragment(Object json) {
		mJsonObject = json;
		// Registered in onStart and removed in onStop, so location updates arrive only while the
		// fragment is started.
		mGPSListener = new GPSListener() {

			@Override
			public void GPSChanged(GPSCoordinate data) {
				// Only error code 1 counts as a usable position; other codes are ignored.
				if (data.getError_code() == 1) {
					BJTSocialManager.notifyLocationChanged();
					GPSCoordinate lastCoordinate = data;
					// mSearch is assigned after this listener is built, but the callback runs only
					// after onStart registers it, when the constructor has finished.
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(new LatLng(lastCoordinate.getBdlocation()
									.getLatitude(), lastCoordinate
									.getBdlocation().getLongitude())));
				}
			}
		};
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				} else {
					// Only the city is kept; it applies from the next queryAddress on, not to
					// results already shown.
					mLocationCity = result.getAddressDetail().city;
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_add_other_course_addr,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mEtAddrName = (EditText) getView().findViewById(
				R.id.add_other_course_et_addr);
		String address = JsonUtils.getString(mJsonObject, "address", "");
		if (!TextUtils.isEmpty(address)) {
			// The text watcher is added only in onStart, which runs later, so this setText starts
			// no search; the explicit query below does that.
			mEtAddrName.setText(address);
		}
		mLvAddrList = (ListView) getView()
				.findViewById(R.id.add_other_course_lv_addr);
		mAdapter = new AddressListAdapter();
		mLvAddrList.setAdapter(mAdapter);
		mLvAddrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tick marks only the tapped row view, and the step finishes right after.
				mAdapter.selectItem(view);

				Object obj = mAdapter.getItem(position);
				String name = JsonUtils.getString(obj, "name", "");
				String address = JsonUtils.getString(obj, "address", "");
				// A missing location object or field gives a coordinate of 0.0.
				Double lat = JsonUtils.getDouble(
						JsonUtils.getObject(obj, "location"), "lat", 0.0);
				Double lng = JsonUtils.getDouble(
						JsonUtils.getObject(obj, "location"), "lng", 0.0);

				JsonUtils.setString(mJsonObject, "address", address);
				JsonUtils.setString(mJsonObject,"address_name",name);
				JsonUtils.setDouble(mJsonObject, "address_lng", lng);
				JsonUtils.setDouble(mJsonObject, "address_lat", lat);
				((IStepListener) getActivity()).onStepFinished();
			}
		});
		// 按当前输入自动搜索地址
		queryAddress(mEtAddrName.getText().toString());
		mEtAddrName.requestFocus();
		MyApplication.showInputMethod(this.getActivity(), mEtAddrName);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Added here rather than in onActivityCreated so the prefilled text does not start a
		// search; onStop removes it again.
		this.mEtAddrName.addTextChangedListener(this);
		Common.GetSingletonsInstance().mGPSService.addListener(mGPSListener);
	}

	@Override
	public void onStop() {
		Common.GetSingletonsInstance().mGPSService.removeListener(mGPSListener);
		this.mEtAddrName.removeTextChangedListener(this);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		/** 如果有地址请求的网络请求，取消请求 **/
		if (mHttpTaskId > 0) {
			// Only ids above 0 are running requests; -1 means none.
			Common.GetSingletonsInstance().mMultiTaskManager
					.cancelSpecify(mHttpTaskId);
		}
		// Releases the geocoder made in the constructor; it must not be used after this.
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onBackButtonClick() {
		((IStepListener) getActivity()).onStepCancel();
		// Returning true tells the activity the back press was handled.
		return true;
	}

	@Override
	public void onFinishClick() {
		// Typed text fills both address fields and the coordinates are set to 0, since no
		// suggestion was picked.
		JsonUtils.setString(mJsonObject, "address", mEtAddrName.getText().toString());
		JsonUtils.setString(mJsonObject, "address_name", mEtAddrName.getText().toString());
		JsonUtils.setDouble(mJsonObject, "address_lng", 0d);
		JsonUtils.setDouble(mJsonObject, "address_lat", 0d);
		((IStepListener) getActivity()).onStepFinished();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit starts a new search, and queryAddress cancels the previous one, so the list
		// shows results for the latest text.
		String query = s.toString();

		queryAddress(query);
	}

	private void queryAddress(String query) {
		// Null becomes an empty query, which is still sent.
		if (query == null) {
			query = "";
		}
		Log.d(TAG, "query for address:" + query);
		// 默认北京，定位成功后使用定位到的城市
		String region = mLocationCity;
		if (TextUtils.isEmpty(region)) {
			region = "北京";
		}
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("address", query);
		post_body.put("region", region);

		// Cancelled before the next request so an older response cannot overwrite newer
		// suggestions.
		if (mHttpTaskId > 0) {
			Common.GetSingletonsInstance().mMultiTaskManager
					.cancelSpecify(mHttpTaskId);
		}

		mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager
				.InvokePostApi("/lbs/searchPoi?&auth_token=", post_body,
						new HttpManagerListener() {

							@Override
							public void httpUploadProgress(int current_pos,
									int total_size, AsyncTaskTransit transit) {
							}

							@Override
							public void httpFinished(HttpManager queue,
									HttpResult httpResult,
									AsyncTaskTransit transit, int state) {
								// Reset first so onDestroy and the next query do not cancel a
								// finished task.
								mHttpTaskId = -1;
								if (JsonUtils.getInteger(httpResult.mJson,
										"code", -100) == 1) {
									Log.d(TAG, "address suggest return result");
									Object result = JsonUtils.getObject(
											httpResult.mJson, "result");
									Object list = JsonUtils.getObject(result,
											"list");

									// Replaces the whole list; any tick disappears because getView
									// hides it on each bind.
									mAdapter.setData(list);
								} else {
									// 只打log，不提示用户
									Log.e(TAG,
											"address suggest error:"
													+ JsonUtils.GetError(
															httpResult.mJson,
															state));
								}
							}

							@Override
							public void httpDownloadProgress(int current_pos,
									int total_size, AsyncTaskTransit transit) {
							}
						}, null, 0);
	}

	/**
	 * Row child views cached as the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public TextView mAddress;
		public TextView mName;
		public ImageView mSelected;
	}

	private class AddressListAdapter extends BaseAdapter {
		/**
		 * JSON array from the last successful search; null until the first one returns.
		 */
		private Object mAddressList;

		public void setData(Object list) {
			mAddressList = list;
			notifyDataSetChanged();
		}

		public void selectItem(View view) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder != null) {
				holder.mSelected.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public int getCount() {
			return JsonUtils.length(mAddressList);
		}

		@Override
		public Object getItem(int index) {
			return JsonUtils.getObject(mAddressList, index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View v, ViewGroup parent) {
			ViewHolder holder = null;
			if (v != null) {
				holder = (ViewHolder) v.getTag();
			} else {
				v = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_add_course_suggest, parent, false);
				holder = new ViewHolder();
				holder.mAddress = (TextView) v
						.findViewById(R.id.item_add_course_suggest_tv_addr);
				holder.mName = (TextView) v
						.findViewById(R.id.item_add_course_suggest_tv_name);
				holder.mSelected = (ImageView) v
						.findViewById(R.id.item_add_course_suggest_iv);
				v.setTag(holder);
			}
			Object obj = null;
			if ((obj = getItem(index)) != null) {
				holder.mAddress
						.setText(JsonUtils.getString(obj, "address", ""));
				holder.mName.setText(JsonUtils.getString(obj, "name", ""));
			}
			// The tick is hidden on each bind, since a recycled row could still carry the tick
			// from an earlier selection.
			holder.mSelected.setVisibility(View.GONE);
			return v;
		}

	}
}
