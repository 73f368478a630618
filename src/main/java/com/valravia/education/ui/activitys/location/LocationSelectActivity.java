/*
 * A three-level area picker (province, city, district) backed by an AreaList data source that the
 * adapter renders. Selections arrive through Ask("onCellClick"), which stores the picked item in
 * the tag of a breadcrumb TextView, moves currentLevel down a level and reloads the list through
 * refreshListData. Tapping a breadcrumb, Back or the left navigation button runs applyRotation,
 * which disables input, empties the list and, when the animation ends, lets ProcessLevelView reset
 * the breadcrumbs and reload the level it moved to. The data listener re-enables input after every
 * load, and the launch mode (distance, bank-card city or full address) decides what result is
 * returned.
 */
package com.valravia.education.ui.activitys.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.education.ListDataActivity;
import com.valravia.education.R;
import com.valravia.education.adapter.LocationSelectAdapter;
import com.valravia.education.utils.DLog;

import me.data.AreaList;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;

import util.misc.JsonUtils;

public class LocationSelectActivity extends ListDataActivity{

	//--------------------------------------enum----------------------------------------
	private enum E_LEVEL{
		DISTRICT, CITY, PROVINCE
	}
	//--------------------------------------data-----------------------------------------
	private E_LEVEL currentLevel = E_LEVEL.PROVINCE;
	/**
	 * Breadcrumbs for the chosen province and city; each tag holds the picked data item, from
	 * which JsonUtils later reads id, name and level.
	 */
	private TextView textViewLevel1, textViewLevel2;
	private String mSelectedAddress = "";
	private long mSelectedLocationID  = -1;
	private ListView listview;

	/**
	 * True when launched with the "DistanceActivity" extra; selection then ends at the city level.
	 */
	private boolean isDistance = false;
	/**
	 * 选择省份后，若返回的下一级列表只有一项，则自动选中该项。
	 */
	private boolean mAutoLevel2 = false;
	/**
	 * Launch flag read from the same key that later carries the "province_city" label in the
	 * result.
	 */
	private boolean mBindcardLocation = false;
	public static final String BINDCARDLOCATION_LABEL = "bindcardlocation_name";
	public static final String BINDCARDLOCATION_ID = "bindcardlocation_id";
	//--------------------------------------method---------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_select);
		
		DataTransit dt = new DataTransit();
		String distance_flag  = getIntent().getStringExtra("DistanceActivity");
		if(!TextUtils.isEmpty(distance_flag) && "DistanceActivity".equals(distance_flag)) 
		{
			// AreaList receives the distance mode as the string "true" or "false"; m_iArg0 of 1
			// matches the level number refreshListData passes to updateLevel for PROVINCE.
			dt.m_sArg0 = "true";
		}else{
			dt.m_sArg0 = "false";
		}
		dt.m_iArg0 = 1;
		dt.m_lArg0 = -1;
		initWith(AreaList.class, dt, LocationSelectAdapter.class);
		
		initNavigationbar(this);
		setBack();

		mBindcardLocation = getIntent().getBooleanExtra(BINDCARDLOCATION_LABEL, false);
		
		// Distance mode is checked first, so it wins over the bank-card flag when both are set.
		if(!TextUtils.isEmpty(distance_flag) && "DistanceActivity".equals(distance_flag)) 
		{
			isDistance = true;
			mNavigationbar.setCenterString("选择城市");
			findViewById(R.id.TextView01).setVisibility(View.GONE);
		}else if(mBindcardLocation){
			mNavigationbar.setCenterString("选择城市");
			findViewById(R.id.TextView01).setVisibility(View.GONE);
		}else{
			mNavigationbar.setCenterString("教学地点");			
			findViewById(R.id.TextView01).setVisibility(View.VISIBLE);
		}		

		textViewLevel1 = (TextView)findViewById(R.id.tv_level1);
		textViewLevel1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				applyRotation(textViewLevel1, 0f, -90f);
			}
		});		

		textViewLevel2 = (TextView)findViewById(R.id.tv_level2);
		textViewLevel2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				applyRotation(textViewLevel2, 0f, -90f);
			}
		});
		
		listview = (ListView)findViewById(R.id.listview);
		
		// Runs after each AreaList load. mAutoLevel2 is cleared before the check, so a lone entry
		// is auto-selected at most once per province pick. Example: a province whose city list
		// returns one item is treated as a tap on that city. enableLevelUI always runs here and
		// undoes disableLevelUI.
		mData.AddListener(new DataListener(){
			
			@Override
			public void DataEvent(Data data, int errorCode, int requestType,
					String strInfo, Object[] params) {
				//列表只有一条时直接当作已点击该项处理
				if(mAutoLevel2)
				{
					mAutoLevel2 = false;
					if(errorCode == Data.ERROR_SUCCESSFULL && 
							mData.mList != null &&
							mData.mList.length == 1)
					{
						Ask("onCellClick",mData.mList[0]);
					}
				}
				
				enableLevelUI();
			}
		});
	}
	
	/**
	 * Moves up one level. Tapping level1 from DISTRICT or CITY goes to PROVINCE, and tapping
	 * level2 from DISTRICT goes to CITY; any other combination starts no animation and leaves
	 * currentLevel unchanged. The pivot is the view's bottom-right corner (width, height).
	 */
	private void applyRotation(TextView tv, float fromDegrees, float toDegrees) {
		disableLevelUI();
		cleanListData();
		final float centerX = tv.getWidth();
		final float centerY = tv.getHeight();
		// Create a new 3D rotation with the supplied parameter
		// The animation listener updates the level views when the rotation ends
		Rotate3dAnimation rotation =
				new Rotate3dAnimation(fromDegrees, toDegrees , centerX, centerY, 310.0f, true);
		rotation.setDuration(200);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(tv));
		// currentLevel is updated right after the animation starts, so ProcessLevelView sees the
		// new level when it runs.
		if(tv.getId() == R.id.tv_level1 && currentLevel == E_LEVEL.DISTRICT) 
		{
			// One Animation instance drives both breadcrumbs when jumping from DISTRICT straight
			// to PROVINCE.
			textViewLevel2.startAnimation(rotation);
			textViewLevel1.startAnimation(rotation);
			currentLevel = E_LEVEL.PROVINCE;
		}else if(tv.getId() == R.id.tv_level1 && currentLevel == E_LEVEL.CITY) 
		{
			textViewLevel1.startAnimation(rotation);
			currentLevel = E_LEVEL.PROVINCE;
		}else if(tv.getId() == R.id.tv_level2 && currentLevel == E_LEVEL.DISTRICT) 
		{
			textViewLevel2.startAnimation(rotation);
			currentLevel = E_LEVEL.CITY;
		}
	}
	
	private void disableLevelUI()
	{
		textViewLevel1.setEnabled(false);
		textViewLevel2.setEnabled(false);
		listview.setEnabled(false);
	}
	
	private void enableLevelUI()
	{
		textViewLevel1.setEnabled(true);
		textViewLevel2.setEnabled(true);
		listview.setEnabled(true);
	}
	
	/**
	 * Returns true only at PROVINCE, which tells the caller to leave the screen; at lower levels
	 * it steps up one level and consumes the back action.
	 */
	private boolean backProcess()
	{
		boolean bRet = false;
		switch (currentLevel) {
		case DISTRICT:
			applyRotation(textViewLevel2, 0f, -90f);
			break;
		case CITY:
			applyRotation(textViewLevel1, 0f, -90f);
			break;
		default:
			bRet = true;
			break;
		}
		
		return bRet;
	}
	
	/**
	 * Class container for double animations
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private TextView mContainer;
		
		private DisplayNextView(TextView tv) {
			mContainer = tv;
		}

		public void onAnimationStart(Animation animation) {
		}

		/**
		 * Posting defers the view changes until after the animation callback returns, so they run
		 * on the UI queue.
		 */
		public void onAnimationEnd(Animation animation) {
			mContainer.post(new ProcessLevelView());
		}
		
		public void onAnimationRepeat(Animation animation) {
		}
	}
	
	private final class ProcessLevelView implements Runnable {
		public ProcessLevelView() {
		}

		public void run() {
			// Clears the fill-after rotation so the breadcrumbs display normally again.
			textViewLevel1.clearAnimation();
			textViewLevel2.clearAnimation();
			// Only CITY and PROVINCE are handled because applyRotation never leaves currentLevel
			// at DISTRICT.
			if(currentLevel == E_LEVEL.CITY) 
			{
				textViewLevel1.setVisibility(View.VISIBLE);
				
				textViewLevel2.setVisibility(View.GONE);
				textViewLevel2.setText("");
				textViewLevel2.setTag(null);
				// Reloads the cities of the province kept in level1's tag.
				refreshListData(textViewLevel1.getTag());
			}else if (currentLevel == E_LEVEL.PROVINCE) 
			{
				textViewLevel1.setVisibility(View.GONE);
				textViewLevel2.setVisibility(View.GONE);
				textViewLevel1.setText("");
				textViewLevel1.setTag(null);
				textViewLevel2.setText("");
				textViewLevel2.setTag(null);
				refreshListData(null);
			}
		}
	}
	
	/**
	 * Cancels any pending load with the same operation id and hashCode used by Refresh, rebuilds
	 * the adapter on the emptied data and scrolls to the top, so stale entries never show during a
	 * level change.
	 */
	private void cleanListData() {
		mData.CancleOperation(1, hashCode());
		
		mAdapter.dealloc();
		mData.Clean();
		mAdapter.alloc(this, mData);
		mAdapter.notifyDataSetChanged();
		
		listview.smoothScrollToPosition(0);
	}
	
	private void refreshListData(Object dataItem) {
		cleanListData();
		DLog.d("currentLevel:" + currentLevel + "&&" + JsonUtils.getLong(dataItem, "level", 0) + ":" + JsonUtils.getLong(dataItem, "id", 0) + ":"+JsonUtils.getString(dataItem, "name", ""));
		// Maps the level to an updateLevel number and a parent id. Example: tapping a city with id
		// 12 sets DISTRICT, which gives updateLevel(3, 12); PROVINCE always uses (1, 0).
		switch (currentLevel) {
		case DISTRICT:
			((AreaList)mData).updateLevel(3, JsonUtils.getLong(dataItem, "id", 0));
			break;
		case CITY:
			((AreaList)mData).updateLevel(2, JsonUtils.getLong(dataItem, "id", 0));
			break;
		case PROVINCE:
			((AreaList)mData).updateLevel(1, 0);
			break;
		default:
			break;
		}
		mData.Refresh(this.hashCode());
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public Object Ask(String strCommand, Object arg) {
		if(strCommand.equals("onCellClick"))
		{
			String text =  JsonUtils.getString(arg, "name", "");
			switch (currentLevel) {
			case DISTRICT:
				// A missing id gives -1, which is returned as "-1" in id3.
				mSelectedLocationID = JsonUtils.getLong(arg, "id", -1);
				mSelectedAddress = text;
				returnLevel123IDName();
				break;
			case CITY:
				//绑定银行卡选择城市
				if(mBindcardLocation)
				{
					String strLevel1 = ((TextView)findViewById(R.id.tv_level1)).getText().toString();
					String strLevel2 = ((TextView)findViewById(R.id.tv_level2)).getText().toString();
					String strBindcardLocation = strLevel1 + "_" + strLevel2 + "_" + text;
					// The bank-card result combines the province stored in level1's tag with the
					// city just tapped; no district level is used.
					Object dataItemLevel1 = findViewById(R.id.tv_level1).getTag();
					returnBindCardLocation(dataItemLevel1, arg);
				}else if(isDistance)
				{
					Intent intent = new Intent();
					intent.putExtra("id", JsonUtils.getLong(arg, "id", -1));
					intent.putExtra("level", JsonUtils.getInteger(arg, "level", 0));
					intent.putExtra("name", JsonUtils.getString(arg, "name", ""));
					//选择“全省”时附带上一级省份的信息
					if(text.compareTo("全省") == 0)
					{
						intent.putExtra("id_p", JsonUtils.getLong(textViewLevel1.getTag(), "id", -1));
						intent.putExtra("level_p", JsonUtils.getInteger(textViewLevel1.getTag(), "level", 0));
						intent.putExtra("name_p", JsonUtils.getString(textViewLevel1.getTag(), "name", ""));
					}
	
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// Full-address mode: records the city in level2 and loads its districts.
					currentLevel = E_LEVEL.DISTRICT;
					textViewLevel2.setVisibility(View.VISIBLE);
					textViewLevel2.setText(text);
					textViewLevel2.setTag(arg);
					refreshListData(arg);
				}				
				break;
			case PROVINCE:
				// Set before the reload so the data listener can auto-select the only city if one
				// comes back.
				mAutoLevel2 = true;
				currentLevel = E_LEVEL.CITY;
				textViewLevel1.setVisibility(View.VISIBLE);
				textViewLevel1.setText(text);
				textViewLevel1.setTag(arg);
				// In distance mode the nationwide entry is returned at once with no city list
				// loaded; in every other case the cities of the tapped province are loaded.
				if(isDistance && text.compareTo("全国") == 0)
				{
					Intent intent = new Intent();
					intent.putExtra("id", JsonUtils.getLong(arg, "id", -1));
					intent.putExtra("level", JsonUtils.getInteger(arg, "level", 0));
					intent.putExtra("name", text);
					
					setResult(RESULT_OK, intent);
					finish();
				}else{	
					refreshListData(arg);
				}
				break;
			default:
				break;
			}
		}
		return null;
	}
	
	/**
	 * Returns names name1 to name3 and ids id1 to id3 as strings; a missing tag gives an empty
	 * name and the id "-1".
	 */
	private void returnLevel123IDName()
	{
		Object dataItemLevel1 = findViewById(R.id.tv_level1).getTag();
		Object dataItemLevel2  = findViewById(R.id.tv_level2).getTag();
		
		String level1IDName = JsonUtils.getString(dataItemLevel1, "name", "");
		String level2IDName = JsonUtils.getString(dataItemLevel2, "name", "");
		
		Intent intent = new Intent();
		intent.putExtra("name1", level1IDName);
		intent.putExtra("name2", level2IDName);
		intent.putExtra("name3", mSelectedAddress);
		
		intent.putExtra("id1", Long.toString(JsonUtils.getLong(dataItemLevel1, "id", -1)));
		intent.putExtra("id2", Long.toString(JsonUtils.getLong(dataItemLevel2, "id", -1)));
		intent.putExtra("id3", String.valueOf(mSelectedLocationID));
		
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Joins province and city with "_". Example: names "A" and "B" with ids 5 and 12 give the
	 * label "A_B" and the id "5_12".
	 */
	private void returnBindCardLocation(Object level1, Object level2)
	{
		String level1IDName = JsonUtils.getString(level1, "name", "");
		String level2IDName = JsonUtils.getString(level2, "name", "");
		String level1IDIDName = Long.toString(JsonUtils.getLong(level1, "id", -1));
		String level2IDIDName = Long.toString(JsonUtils.getLong(level2, "id", -1));
		
		Intent intent = new Intent();
		intent.putExtra(BINDCARDLOCATION_LABEL, level1IDName + "_" + level2IDName);
		intent.putExtra(BINDCARDLOCATION_ID, level1IDIDName + "_" + level2IDIDName);
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back and the left navigation button share backProcess, so both step up a level before
		// the screen closes.
		if(backProcess())
		{
			super.onBackPressed();
		}
	}
	@Override
	public void onLeftButtonClick() {
		if(backProcess())
		{
			super.onBackPressed();
		}
	}
}
