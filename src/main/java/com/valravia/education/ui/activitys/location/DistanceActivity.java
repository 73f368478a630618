/*
 * Lets a teacher choose the area in which they give lessons at students' homes. It starts from one
 * of two places: the regions already saved on the server (getTeachRegion), or a GPS fix that
 * /lbs/geoInfo turns into a city. From there it loads that city's child areas through an AreaList
 * data object into two grids. Each grid item is a JSON object carrying an "ischecked" 0/1 flag,
 * while mSeclectedArea holds the chosen areas, and onSaveSeclectedArea folds the checked grid
 * items into that list. Going back compares the selection with mRegion, the list loaded at start,
 * and asks whether to save. Saving either posts the comma-joined ids to updateTeachRegion or, when
 * IS_HANDLED is false, returns them to the caller as the activity result.
 */
package com.valravia.education.ui.activitys.location;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.baijiahulian.common.gps.GPSCoordinate;
import com.baijiahulian.common.gps.GPSListener;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.manager.UserManager;
import com.valravia.education.views.MyGridView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import me.data.AreaList;
import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.AsyncTaskTransit;
import util.misc.BJUtils;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class DistanceActivity extends BaseActivity implements DataListener, GPSListener {
	/**
	 * Intent extra key, read once in onCreate with a default of true; when false,
	 * onRightButtonClick returns the selection through setResult instead of posting it to the
	 * server.
	 */
	public static final String IS_HANDLED = "is_handled";
	private    TextView    mTvLocation;
	private LoadingDialog loadingDialog;
	
	/**
	 * Data object for the child areas of the city on screen; updateRegion creates a new one each
	 * time, and it stays null until then, which makes onSaveSeclectedArea do nothing.
	 */
	private AreaList mAreaList = null;
	
	/**
	 * Each request overwrites this id, so onDestroy cancels only the most recently started HTTP
	 * task.
	 */
	private int		mHttpTaskId = 0;
	
	/**
	 * Areas the user has chosen, held as JSON objects. Removal and deduplication match entries by
	 * their "id" string, while the contains checks in the click handlers rely on object equality.
	 */
	private List<Object> mSeclectedArea = new ArrayList<>();
	/**
	 * Items of the first grid, copied from AreaList.mList on each successful load; each may carry
	 * an "ischecked" flag of 0 or 1.
	 */
	private List<Object> mArea = new ArrayList<>();
	/**
	 * Items of the second grid, copied from AreaList.mSubList; empty when the load has no sub
	 * list.
	 */
	private List<Object> mSubArea = new ArrayList<>();
	/**
	 * Regions loaded from the server at start, used only to tell whether the selection changed. It
	 * stays null when no region was loaded or when a single nationwide or province region was
	 * shown.
	 */
	private List<Object> mRegion;
	
	/**
	 * Filled from the "additional" entry whose level is "2": mLevel becomes that level plus one,
	 * and mPid becomes its id; both are passed to updateRegion.
	 */
	private String mName;
	private int mLevel;
	private long mPid;
	
	private boolean isHandled = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_info_address);
		isHandled = getIntent().getBooleanExtra(IS_HANDLED, true);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("上门授课范围");
		mNavigationbar.setRightButtonString("保存");
		// The save button stays hidden until refreshView finds at least one area to show.
		mNavigationbar.hideRight();
		
		mTvLocation = (TextView) findViewById(R.id.tv_location);
		
		// This dialog stays up until the first load finishes; it is dismissed by the
		// getTeachRegion callback, by DataEvent, or after an error message is shown on it.
		loadingDialog = LoadingDialog.createLoadingDialog(this, true);
        loadingDialog.setLoadingText(getString(R.string.isLoading));
        loadingDialog.show();
		
		init();
	}

	/**
	 * Picks the start path from the "has_region" extra. It is also called again after a failed
	 * save to reload everything from scratch.
	 */
	public void init() {
		if (getIntent().getBooleanExtra("has_region", false)) {
			//已设置过授课区域
			mTvLocation.setText(getString(R.string.isLoading));

			TextView label = (TextView) findViewById(R.id.textView);
			label.setText("当前选择城市");

			//获取已选区域
			getTeachRegion();
		} else {
			mTvLocation.setText("定位中......");

			TextView label = (TextView) findViewById(R.id.textView);
			label.setText("选择城市");

			// When there is no GPS service, no location is requested, so this branch loads no
			// areas.
			if(null!=Common.GetSingletonsInstance().mGPSService)
			{
				Common.GetSingletonsInstance().mGPSService.addListener(this);
				Common.GetSingletonsInstance().mGPSService.requestLocation();
			}
		}
	}

	/**
	 * Fetches the saved regions. The JSON code 1 means success, and -100 is the fallback when the
	 * code is missing.
	 */
	private void getTeachRegion() {
		mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokeGetApi(
				"/teacher_center/getTeachRegion?&auth_token=",
				new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager queue,
											 HttpResult httpResult, AsyncTaskTransit transit,
											 int state) {
						if (JsonUtils.getInteger(httpResult.mJson,
								"code", -100) == 1) {

							Object list = JsonUtils.getObject(JsonUtils.getObject(httpResult.mJson, "result"), "list");
							//只选了一个全国或省级区域时,直接显示其名称
							if (1 == JsonUtils.length(list)) {
								Object obj = JsonUtils.getObject(list, 0);
								String level = JsonUtils.getString(obj, "level", "-1");
								if ("0".equals(level) || "1".equals(level)) {
									//选择全国或者省份
									mTvLocation.setText(JsonUtils.getString(obj, "name", ""));
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									return;
								}
							}

							// mRegion and mSeclectedArea receive the same objects, so an untouched
							// selection later passes the containsAll check in onLeftButtonClick.
							mRegion = new ArrayList<>();

							for (int i = 0; i < JsonUtils.length(list); i++) {
								Object obj = JsonUtils.getObject(list, i);
								mSeclectedArea.add(obj);
								mRegion.add(obj);
							}

							Object additional = JsonUtils.getObject(JsonUtils.getObject(httpResult.mJson, "result"), "additional");
							// Only entries with level "2" are used; if several exist, the last one
							// wins, and if none exist, mLevel and mPid keep their earlier values
							// (0 at first).
							for (int i = 0; i < JsonUtils.length(additional); i++) {
								Object obj = JsonUtils.getObject(additional, i);
								if ("2".equals(JsonUtils.getString(obj, "level", ""))) {
									mName = JsonUtils.getString(obj, "name", "");
									mLevel = JsonUtils.getInteger(obj, "level", 0) + 1;
									mPid = JsonUtils.getLong(obj, "id", 0);
									mTvLocation.setText(mName);
								}
							}
							updateRegion(mLevel, mPid);
						} else {
							// On failure the error appears on the loading dialog for 2 seconds if
							// it is still showing, otherwise as a toast; the same pattern is used
							// in GPSChanged.
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog
										.setLoadingResult(
												JsonUtils
														.GetError(
																httpResult.mJson,
																state),
												-1);
								loadingDialog.dismissDelay(2000L);
							} else {
								BJToast.makeToastAndShow(
										DistanceActivity.this,
										JsonUtils
												.GetError(
														httpResult.mJson,
														state));
							}
						}
					}
				}, null, 0);
	}

	/**
	 * Hides the second grid and asks the data factory for an AreaList of the children of pid at
	 * the given level. The result arrives asynchronously in DataEvent, which fills both grids.
	 */
	private void updateRegion(int level, long pid) {
		findViewById(R.id.rl_subway).setVisibility(View.GONE);
		findViewById(R.id.rl_district).setVisibility(View.VISIBLE);
		DataTransit transit = new DataTransit();
		transit.m_sArg0 = "true";
		transit.m_iArg0 = level;
		transit.m_lArg0 = pid;
		mAreaList = (AreaList) Common.GetSingletonsInstance().mDataFactory.CreateData(
				AreaList.class, transit);
		// The listener is registered before Refresh so that this activity's DataEvent handles the
		// load.
		mAreaList.AddListener(DistanceActivity.this);
		mAreaList.Refresh(hashCode());
	}

	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}
	
	/**
	 * Merges the current grid checks into mSeclectedArea before leaving for the city picker;
	 * request code 3001 is matched in onActivityResult.
	 */
	public void onSelectClick(View v){
		onSaveSeclectedArea();
		Intent intent = new Intent(this, LocationSelectActivity.class);
		intent.putExtra("DistanceActivity", "DistanceActivity");
		startActivityForResult(intent, 3001);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 3001){
			// Both grids are hidden while the newly picked city is handled; updateRegion or a post
			// follows.
			findViewById(R.id.rl_district).setVisibility(View.INVISIBLE);
			findViewById(R.id.rl_subway).setVisibility(View.INVISIBLE);

			long id = data.getLongExtra("id", 0);
			int level = data.getIntExtra("level", 0);
			
			String resultName = data.getStringExtra("name");
			
			//用户选择的是全国,保存时传0
				if (level == 0 && id == 0) {
					// Posting the single id replaces the whole saved selection with that one
					// region.
					post(String.valueOf(id), resultName);
				} else {
			
					String name_p = data.getStringExtra("name_p");
					// A non-empty name_p also posts straight away, using name_p as the display
					// name. Otherwise the city is shown and its children are loaded one level
					// down, for example level 2 with id 5 leads to updateRegion(3, 5).
					if (!TextUtils.isEmpty(name_p)){
						post(String.valueOf(id), name_p);
					} else {
						mTvLocation.setText(resultName);
						updateRegion(level + 1, id);
					}
				}
			}
	}

	@Override
	public void DataEvent(Data data, int error, int op, String str_error,
			Object[] params) {
		// A load counts as successful only when the error is ERROR_SUCCESSFULL and the AreaList
		// status is STATUS_HAVE_DATA. Each success also calls requestProfileV1 and rebuilds both
		// item lists from scratch before refreshView.
		if(error == Data.ERROR_SUCCESSFULL && mAreaList.mStatus == Data.STATUS_HAVE_DATA) {
			UserManager.getInstance().requestProfileV1();
			if(null != loadingDialog && loadingDialog.isShowing())
				loadingDialog.dismiss();
			mArea.clear();
			for (int i = 0; i < mAreaList.mList.length; i++) {
				Object obj = mAreaList.mList[i];
				mArea.add(obj);
			}

			mSubArea.clear();
			Object subList = mAreaList.mSubList;
			if(null != subList) {
				for (int i = 0; i < JsonUtils.length(subList); i++) {
					Object obj = JsonUtils.getObject(subList, i);
					mSubArea.add(obj);
				}
			}
			refreshView();
		} else {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.setLoadingResult(str_error, -1);
				loadingDialog.dismissDelay(2000);
				return;
			}
			BJToast.makeToastAndShow(DistanceActivity.this, str_error);
		}
	};
	
	private AreaAdapter mAdapter;
	private SubAreaAdapter mSubAdapter;
	/**
	 * Does nothing when mArea is empty. Otherwise it builds new adapters and click handlers on
	 * every call, then copies the selection state back onto the freshly loaded items.
	 */
	private void refreshView()
	{
		if(mArea.size() > 0)
		{
			mNavigationbar.showRight();
			MyGridView gridview = (MyGridView) findViewById(R.id.gridview);
			//创建适配器
			mAdapter = new AreaAdapter() ;
			//给GridView绑定适配器
			gridview.setAdapter(mAdapter);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Object json = mArea.get(position);
					// temp is a copy made by encoding and parsing, with "ischecked" removed, so
					// the entry stored in mSeclectedArea never carries the grid's UI flag.
					Object temp= JsonUtils.Parse(JsonUtils.Encode(mArea.get(position)));
					JsonUtils.remove(temp,"ischecked");
					int ischecked = JsonUtils.getInteger(json, "ischecked", 0);
					if(ischecked == 0){
						// In the first grid, position 0 excludes the others. Checking it clears
						// every other item, and checking any other item clears item 0.
						if(mArea.size() > 1){
							// For example, with mArea [A, B, C] and B and C checked, tapping A
							// unchecks B and C, removes their ids from the selection, and leaves
							// only A selected.
							if(position==0){
								List<Object> removeList = new ArrayList<>();
								for(int i=1;i<mArea.size();i++){
									Object obj = mArea.get(i);
									JsonUtils.remove(obj,"ischecked");
									String o_id = JsonUtils.getString(obj, "id", "");
									for(int j=0;j<mSeclectedArea.size();j++) {
										Object selectObj = mSeclectedArea.get(j);
										String selectId = JsonUtils.getString(selectObj,"id","");
										if(o_id.equals(selectId))
										{
											removeList.add(selectObj);
										}
									}
									JsonUtils.setInteger(obj, "ischecked", 0);
								}
								mSeclectedArea.removeAll(removeList);
							}
							else
							{
								// Item 0 is unchecked, and only selected entries of level 2 with
								// its id are dropped; the i-- keeps the index on the element that
								// shifted into the removed slot.
								JsonUtils.setInteger(mArea.get(0), "ischecked", 0);
								String item_id = JsonUtils.getString(mArea.get(0), "id", "");
								for(int i=0;i<mSeclectedArea.size();i++)
								{
									Object obj = mSeclectedArea.get(i);
									if (JsonUtils.getInteger(obj, "level", 0) == 2) {
										String o_id = JsonUtils.getString(obj, "id", "");
										if (item_id.equals(o_id)) {
											mSeclectedArea.remove(obj);
											i--;
										}
									}
								}
							}
						}
						JsonUtils.setInteger(json, "ischecked", 1);
						// Copies that differ from a stored entry but share its id can get in here;
						// onSaveSeclectedArea dedupes only against the first grid item's id.
						if(!mSeclectedArea.contains(temp))
							mSeclectedArea.add(temp);
					}
					else if(ischecked == 1){
						// Unchecking removes only the first selected entry with the same id.
						JsonUtils.setInteger(json, "ischecked", 0);
						String item_id = JsonUtils.getString(json,"id","");
						for(int i=0;i<mSeclectedArea.size();i++)
						{
							Object obj = mSeclectedArea.get(i);
							String o_id= JsonUtils.getString(obj,"id","");
							if(item_id.equals(o_id))
							{
								mSeclectedArea.remove(obj);
								break;
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			});
			
			// The second grid is a plain toggle, without the rule that position 0 excludes the
			// others.
			if(mSubArea.size() > 0){
				MyGridView gridv_subway = (MyGridView) findViewById(R.id.gridv_subway);
				//创建适配器
				mSubAdapter = new SubAreaAdapter();
				//给GridView绑定适配器
				gridv_subway.setAdapter(mSubAdapter);
				gridv_subway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Object json = mSubArea.get(position);
						Object temp= JsonUtils.Parse(JsonUtils.Encode(mSubArea.get(position)));
						JsonUtils.remove(temp,"ischecked");
						int ischecked = JsonUtils.getInteger(json, "ischecked", 0);
						
						if(ischecked == 0){//项未选中
							JsonUtils.setInteger(json, "ischecked", 1);
							if(!mSeclectedArea.contains(temp))
								mSeclectedArea.add(temp);
						}
						else if(ischecked == 1){//项已选中
							JsonUtils.setInteger(json, "ischecked", 0);
							for(int i=0;i<mSeclectedArea.size();i++)
							{
								Object item = mSeclectedArea.get(i);
								String _id = JsonUtils.getString(item,"id","");
								if(_id.equals(JsonUtils.getString(temp,"id","")))
								{
									mSeclectedArea.remove(item);
									break;
								}
							}
						}
						mSubAdapter.notifyDataSetChanged();
					}
				});
				// Shown only when sub areas exist; updateRegion hides it before each load.
				findViewById(R.id.rl_subway).setVisibility(View.VISIBLE);
			}

			// Marks loaded items as checked when their id is already in mSeclectedArea, so saved
			// regions show as selected after each load.
			if(mSeclectedArea.size()>0 && mArea.size()>0)
			{
				for(Object o: mSeclectedArea)
				{
					String sid = JsonUtils.getString(o,"id","");
					for(int i=0;i<mArea.size();i++)
					{
						String mid = JsonUtils.getString(mArea.get(i),"id","");
						if(sid.equals(mid))
							JsonUtils.setInteger(mArea.get(i), "ischecked", 1);
					}
					for(int i=0;i<mSubArea.size();i++)
					{
						String mid = JsonUtils.getString(mSubArea.get(i),"id","");
						if(sid.equals(mid))
							JsonUtils.setInteger(mSubArea.get(i), "ischecked", 1);
					}
				}
				mAdapter.notifyDataSetChanged();
				if(null!=mSubAdapter)
					mSubAdapter.notifyDataSetChanged();
			}
			findViewById(R.id.rl_district).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Adds each checked grid object to mSeclectedArea if its id is not there yet. It adds the grid
	 * object itself rather than a copy, and it strips "ischecked" from that object, so the item
	 * reads as unchecked afterwards.
	 */
	public void onSaveSeclectedArea(){
		if(mAreaList != null){
			for (int i = 0; i < mArea.size(); i++) {
				Object json = mArea.get(i);
				int ischecked = JsonUtils.getInteger(json, "ischecked", 0);
				if(ischecked == 1){
					JsonUtils.remove(json,"ischecked");
					String id = JsonUtils.getString(json, "id", "");
					boolean hasContain = false;

					for(Object o : mSeclectedArea){
						String _id = JsonUtils.getString(o, "id", "");
						if(id.equals(_id)){
							hasContain = true;
						}
					}
					if(!hasContain){
						mSeclectedArea.add(json);
					}
				}
			}
			for (int i = 0; i < mSubArea.size(); i++) {
				Object json = mSubArea.get(i);
				int ischecked = JsonUtils.getInteger(json, "ischecked", 0);
				if(ischecked == 1){
					JsonUtils.remove(json,"ischecked");
					String id = JsonUtils.getString(json, "id", "");
					boolean hasContain = false;

					for(Object o : mSeclectedArea){
						String _id = JsonUtils.getString(o, "id", "");
						if(id.equals(_id)){
							hasContain = true;
						}
					}
					if(!hasContain){
						mSeclectedArea.add(json);
					}
				}
			}
			// With two or more entries selected, every entry after index 0 whose id equals the
			// first grid item's id is removed. For example [X, A, B] becomes [X, B] when A has the
			// same id as mArea[0].
			if(mSeclectedArea.size() >= 2 && mArea!= null && mArea.size() > 0)
			{
				String firId = JsonUtils.getString(mArea.get(0), "id", "");
				for(int i=1; i < mSeclectedArea.size(); i++){
					String id = JsonUtils.getString(mSeclectedArea.get(i), "id", "");
					if(firId.equals(id)){
						mSeclectedArea.remove(i);
						i--;
					}
				}
			}
		}
		
	}

	@Override
	public void onLeftButtonClick() {
		onSaveSeclectedArea();
		if (mRegion != null && mRegion.size() > 0) {
			if (mRegion.size() == mSeclectedArea.size() && mRegion.containsAll(mSeclectedArea)) {
				finish();
				mSeclectedArea.clear();
			} else {
				save();
			}
		} else if (mSeclectedArea.size() > 0) {
			save();
		} else {
			finish();
			mSeclectedArea.clear();
		}
	}
	
	public void save() {
		// The first button ("不保存") closes without saving, and the second ("保存") saves through
		// onRightButtonClick.
		new BJDialog.Builder(DistanceActivity.this)
				.setTitle("授课区域已做修改，是否要保存？")
				.setButtons(new String[]{"不保存", "保存"})
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
					@Override
					public boolean onClick(View button, int buttonIndex, EditText editText) {
						if (buttonIndex == 0) {
							finish();
							mSeclectedArea.clear();
						} else if (buttonIndex == 1) {
							onRightButtonClick();
						}
						return false;
					}
				})
				.build()
				.show();
	}

	@Override
	public void onRightButtonClick() {
		StringBuffer sbr = new StringBuffer();
		StringBuffer sbnames = new StringBuffer();
		for (int i = 0; i < mSeclectedArea.size(); i++) {
			Object item =mSeclectedArea.get(i);
			sbr.append(JsonUtils.getString(item, "id", ""));
			sbnames.append(JsonUtils.getString(item, "name", ""));
			sbr.append(",");
			sbnames.append(",");
		}

		String regions = "";
		String names = "";
		// The empty check guards the substring that drops the trailing comma; without it, an empty
		// buffer would give an end index of -1. An empty selection sends "".
		if(!TextUtils.isEmpty(sbr.toString())){
			regions = sbr.substring(0, sbr.length() -  1);
			names = sbnames.substring(0, sbnames.length() -  1);
		}
		if (isHandled) {
			post(regions, names);
		} else {
			Intent intent = new Intent();
			intent.putExtra("regions", regions);
			intent.putExtra("regions_formatted", names);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	/**
	 * Only the ids go to the server, in the "regions" field. The names are used only in the result
	 * intent returned to the caller.
	 */
	private void post(final String regions, final String names){
		Dictionary<String, Object> post_body = new Hashtable<>();
		post_body.put("regions", String.valueOf(regions));

		final LoadingDialog loading = LoadingDialog.createLoadingDialog(
				DistanceActivity.this, true);
		loading.setLoadingText("正在保存...");
		loading.show();

		mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
				"/teacher_center/updateTeachRegion?&auth_token=",
				post_body, new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager queue,
											 HttpResult httpResult, AsyncTaskTransit transit,
											 int state) {
						if (JsonUtils.getInteger(httpResult.mJson,
								"code", -100) == 1) {
							// On success the caller gets both regions and regions_formatted, and
							// the activity closes.
							loading.dismiss();

							Intent intent = new Intent();
							intent.putExtra("regions", regions);
							intent.putExtra("regions_formatted", names);
							setResult(RESULT_OK, intent);

							finish();
							mSeclectedArea.clear();
						} else{
							//提交失败地址需重置，重新获取
							if (mRegion != null)
								mRegion.clear();
							if (mSeclectedArea != null)
								mSeclectedArea.clear();
							init();

							String message = JsonUtils.GetError(httpResult.mJson,state);
							if (loading != null
									&& loading.isShowing()) {
								loading.setLoadingResult(
										message,
										-1);
								loading.dismissDelay(3000L);
							} else {
								BJToast.makeToastAndShow(DistanceActivity.this, message);
							}
						}
					}
				}, null, 0);
	}

	@Override
	protected void onDestroy() {
		if (mRegion != null) {
			mRegion.clear();
			mRegion = null;
		}
		// Cancels only the last task whose id was stored; earlier requests are not tracked.
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
		if (null != Common.GetSingletonsInstance().mGPSService) {
			Common.GetSingletonsInstance().mGPSService.removeListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void GPSChanged(GPSCoordinate data) {
		if(data.getError_code()!=1)
		{
			mTvLocation.setText("定位失败,请手动选择");
			
		} else {
			BJTSocialManager.notifyLocationChanged();
			final double lat = data.getBdlocation().getLatitude();
			final double lng = data.getBdlocation().getLongitude();

			Dictionary<String, Object> post_body = new Hashtable<>();
			post_body.put("lat", String.valueOf(lat));
			post_body.put("lng", String.valueOf(lng));
			mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
							"/lbs/geoInfo?&auth_token=", post_body,
							new SimpleHttpManagerListener() {
								@Override
								public void httpFinished(HttpManager queue,
														 HttpResult httpResult,
														 AsyncTaskTransit transit,
														 int state) {
									if (JsonUtils.getInteger(httpResult.mJson,
											"code", -100) == 1) {
										Object result = JsonUtils.getObject(httpResult.mJson, "result");
										Object city_area = JsonUtils.getObject(JsonUtils.getObject(result, "area"), "city");
										long pid = JsonUtils.getLong(city_area, "id", 0);
										int level = JsonUtils.getInteger(city_area, "level", 0) + 1;
										Object addressComponent = JsonUtils.getObject(result, "addressComponent");
										String province = JsonUtils.getString(addressComponent, "province", "");
										String city = JsonUtils.getString(addressComponent, "city", "");
										StringBuffer sb = new StringBuffer();
										sb.append(province);
										// The city is appended only when it differs from the
										// province, so a province named "X" with a city named "X"
										// shows as "X" rather than "XX".
										if (!province.equals(city)) {
											sb.append(city);
										}
										mTvLocation.setText(sb.toString());

										updateRegion(level, pid);
									} else {
										mTvLocation.setText("定位失败,请手动选择");
										if (loadingDialog != null
												&& loadingDialog.isShowing()) {
											loadingDialog
													.setLoadingResult(
															JsonUtils
																	.GetError(
																			httpResult.mJson,
																			state),
															-1);
											loadingDialog.dismissDelay(2000L);
										} else {
											BJToast.makeToastAndShow(
													DistanceActivity.this,
													JsonUtils
															.GetError(
																	httpResult.mJson,
																	state));
										}
									}
								}
							}, null, 0);

		}
	}

	/**
	 * Each cell is the inflated item_area_button view cast straight to TextView, styled from the
	 * item's "ischecked" value, and given a height of 45dp. Item ids are simply positions.
	 */
	private class AreaAdapter extends BaseAdapter {
	 
	    /**
	     * 返回item的个数
	     */
	    @Override
	    public int getCount() {
	        return mArea.size();
	    }
	 
	    /**
	     * 返回item的内容
	     */
	    @Override
	    public Object getItem(int position) {
	        return mArea.get(position);
	    }
	 
	    /**
	     * 返回item的id
	     */
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    /**
	     * 返回item的视图
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        if(convertView == null) {
	            //第一次加载这个item,还没有缓存
	 
	            //将item布局文件转化成View对象
	            convertView = LayoutInflater.from(parent.getContext())
	                    .inflate(R.layout.item_area_button, null);
	        }
	 
	        Object json = mArea.get(position);
	 
	        //获取名称和选中状态
	        String name = JsonUtils.getString(json, "name", "");
	        int ischecked = JsonUtils.getInteger(json, "ischecked", 0);
	        if(ischecked == 0){ 
	        	convertView.setBackgroundColor(getResources().getColor(R.color.gray_1));
	        	((TextView) convertView).setTextColor(Color.BLACK);
        		// Padding is reset to zero only in the unchecked branch; a checked cell keeps
        		// whatever padding it has after the drawable background is set.
        		convertView.setPadding(0, 0, 0, 0);
	        }
	        else if(ischecked == 1){ 
	        	convertView.setBackgroundResource(R.drawable.bg_tag_item);
	        	((TextView)convertView).setTextColor(getResources().getColor(R.color.ns_blue));
	        }
            // Layout params are set on every bind, because the view is inflated with a null
            // parent.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BJUtils.dip2px(parent.getContext(), 45)));
	        //把数据显示在按钮上
	        ((TextView) convertView).setText(name);
	        ((TextView) convertView).setTextSize(14);
	        ((TextView) convertView).setGravity(Gravity.CENTER);
	 
	        return convertView;
	    }
	 
	}
	
	/**
	 * Renders mSubArea with the same cell styling as AreaAdapter.
	 */
	private class SubAreaAdapter extends BaseAdapter {
		 
	    /**
	     * 返回item的个数
	     */
	    @Override
	    public int getCount() {
	        return mSubArea.size();
	    }
	 
	    /**
	     * 返回item的内容
	     */
	    @Override
	    public Object getItem(int position) {
	        return mSubArea.get(position);
	    }
	 
	    /**
	     * 返回item的id
	     */
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    /**
	     * 返回item的视图
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        if(convertView == null) {
	            //第一次加载这个item,还没有缓存
	 
	            //将item布局文件转化成View对象
	            convertView = LayoutInflater.from(parent.getContext())
	                    .inflate(R.layout.item_area_button, null);
	        }
	 
	        Object json = mSubArea.get(position);
	 
	        //获取名称和选中状态
	        String name = JsonUtils.getString(json, "name", "");
	        int ischecked = JsonUtils.getInteger(json, "ischecked", 0);
	        if(ischecked == 0){ 
	        	convertView.setBackgroundColor(getResources().getColor(R.color.gray_1));
	        	((TextView) convertView).setTextColor(Color.BLACK);
        		convertView.setPadding(0, 0, 0, 0);
	        }
	        else if(ischecked == 1){ 
	        	convertView.setBackgroundResource(R.drawable.bg_tag_item);
	        	((TextView)convertView).setTextColor(getResources().getColor(R.color.ns_blue));
	        }
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BJUtils.dip2px(parent.getContext(), 45)));
	        //把数据显示在按钮上
	        ((TextView) convertView).setText(name);
	        ((TextView) convertView).setTextSize(14);
	        ((TextView) convertView).setGravity(Gravity.CENTER);
	 
	        return convertView;
	    }
	 
	}

}
