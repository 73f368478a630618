/*
 * Shows a list of countries, each with a name and an image, and returns the tapped one to the
 * caller as a JSON string under the "json" extra with RESULT_OK. The list comes from a cached
 * country data object created for the logged-in person's ID. The activity listens to that object,
 * and each data event reruns the type filter and redraws the adapter. The adapter, the item click
 * and the filter all read the same "list" array from that object's data, so a list position always
 * points to the same entry in all three. The listener is removed and the data released when the
 * activity is destroyed.
 */
package com.valravia.education.ui.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.utils.image.UrlImageView;

import me.data.Common;
import me.data.CountryMobileCacheData;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.JsonUtils;

public class CountrySelectActivity extends BaseActivity implements DataListener, AdapterView.OnItemClickListener {
	private ListView mListview;
	private CountryAdapter mAdapter;
	/**
	 * Intent extra key for the filter type; when it is absent, CHOOSE_COUNTRY is used, which
	 * leaves the list as it is.
	 */
	public static final String TYPE = "type";

	public static final int CHOOSE_COUNTRY = 999;
	public static final int CHOOSE_COUNTRY_NOT_CHINA = 1000;

	/**
	 * Shared by the adapter, the click handler and the filter; it is created in initView, so
	 * initView must run before the listener is added in onCreate.
	 */
	private CountryMobileCacheData mCountryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_select);

		initNavigationbar(this);
		mNavigationbar.setCenterString("选择国家");

		setBack();

		initView();

		// The listener is added before the refresh so the refresh's result reaches DataEvent.
		mCountryList.AddListener(this);
		mCountryList.refresh(hashCode());
	}

	private void initView() {

		// The data object is keyed by the current person's ID, passed in m_lArg0.
		DataTransit uid = new DataTransit();
		uid.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
		mCountryList = (CountryMobileCacheData) Common.GetSingletonsInstance().mDataFactory.CreateData(CountryMobileCacheData.class, uid);

		// Filters whatever data the object already holds, so a cached list is usable before the
		// refresh returns.
		filter(getIntent().getIntExtra(TYPE, CHOOSE_COUNTRY));

		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new CountryAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(this);

	}

	/**
	 * 根据不同类型过滤
	 */
	public void filter(int type) {
		switch (type) {
		case CHOOSE_COUNTRY_NOT_CHINA:
			// Edits the data object's own list in place, so the adapter and onItemClick see the
			// entry removed.
			Object list = getCountryList(mCountryList.getData());
			int num = JsonUtils.length(list);
			// Only the first entry whose text is "中国" is removed; the break matters because
			// removal shifts later entries down. Example: three entries with it at index 1 leave
			// two entries, and the loop stops.
			for (int i = 0; i < num; i++) {
				Object obj = JsonUtils.getObject(list, i);
				String text = JsonUtils.getString(obj, "text", "");
				if ("中国".equals(text)) {
					JsonUtils.remove(list, i);
					break;
				}
			}
			break;
		case CHOOSE_COUNTRY:

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
		// The position is the adapter position, which indexes the same filtered array.
		Object obj = getCountryList(mCountryList.getData());
		Object country = JsonUtils.getObject(obj, postion);
		Intent intent = new Intent();
		intent.putExtra("json", JsonUtils.Encode(country));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Returns the "list" node of the data; both the adapter count and the row lookups depend on
	 * it.
	 */
	private Object getCountryList(Object obj) {
		return JsonUtils.getObject(obj, "list");
	}

	@Override
	public void onLeftButtonClick() {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before release so no event arrives on a finished activity.
		mCountryList.RemoveListener(this);
		mCountryList.release();
		super.onDestroy();
	}

	@Override
	public void DataEvent(Data data, int errorCode, int requestType, String errorMsg, Object[] params) {
		// Each delivered list is filtered again before the adapter redraws, so a refreshed list
		// does not bring the removed entry back.
		filter(getIntent().getIntExtra(TYPE, CHOOSE_COUNTRY));
		mAdapter.notifyDataSetChanged();
	}

	private class CountryAdapter extends BaseAdapter {

		public class ViewHolder {
			UrlImageView iv;
			TextView tv;
			View line;
			View head;
			View foot;
		}

		@Override
		public int getCount() {
			// The count is read live from the data on every call, so it follows each filter or
			// refresh.
			return JsonUtils.length(getCountryList(mCountryList.getData()));
		}

		@Override
		public Object getItem(int posiotn) {
			return JsonUtils.getObject(getCountryList(mCountryList.getData()), posiotn);
		}

		@Override
		public long getItemId(int posiotn) {
			return posiotn;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CountrySelectActivity.this).inflate(R.layout.item_country, null);
				holder = new ViewHolder();
				holder.iv = (UrlImageView) convertView.findViewById(R.id.imageview);
				holder.tv = (TextView) convertView.findViewById(R.id.textview);
				holder.line = convertView.findViewById(R.id.line);
				holder.head = convertView.findViewById(R.id.head);
				holder.foot = convertView.findViewById(R.id.foot);
				// The holder is stored on the row view so recycled rows skip the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Object obj = getCountryList(mCountryList.getData());
			Object country = JsonUtils.getObject(obj, position);
			holder.tv.setText(JsonUtils.getString(country, "text", ""));
			// The placeholder is set before the URL, so a reused row does not keep showing the
			// previous country's image.
			holder.iv.setPlaceholder(R.drawable.img_unloading);
			holder.iv.setImageUrl(JsonUtils.getString(country, "pic", ""), 2);
			// Only the first row shows the head view; with a single entry, that row shows both
			// head and foot and hides the divider line.
			if (position==0) {
				holder.head.setVisibility(View.VISIBLE);
			}else {
				holder.head.setVisibility(View.GONE);
			}
			// The last row shows the foot view and hides its divider line; every other row hides
			// the foot and shows the line.
			if (position==getCount()-1) {
				holder.foot.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
			}else {
				holder.foot.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

}
