/*
 * Shows and edits the call do-not-disturb settings: a teaching-time switch, a custom-time switch,
 * and a pair of half-hour time wheels that set the custom range. Clicks are debounced through the
 * shared application handler, and after one second a runnable sends both switch states and a start
 * and end time through CallSettingManager. Broadcast replies then redraw the screen from the
 * stored user settings. Empty stored times fall back to 23:00 and 08:00. A one-time tip is shown
 * on entry and fades after ten seconds unless it is closed first, and onDestroy removes the
 * pending fade.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.api.utils.ToastUtils;
import com.valravia.education.NavigationBar;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;
import com.valravia.education.manager.CallSettingManager;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.Switch;
import com.valravia.education.views.wheel.WheelView;
import com.valravia.education.views.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class CallSettingActivity extends BaseActivity {
	/**
	 * Delay before the tip fades, in milliseconds (10,000 ms).
	 */
	public static final int SHOW_TIP_MIL_SECONDS = 10*1000;
	
	/**
	 * Fallbacks used by getLocalStartTime and getLocalEndTime when the stored value is null or
	 * empty; 23:00 to 08:00 crosses midnight, so getTimeStr shows it with the next-day text.
	 */
	public static final String DEFAULT_START_TIME = "23:00";
	public static final String DEFAULT_END_TIME = "08:00";
	
	private Switch mTeachTimeCallSwitch;
	private Switch mCustomTimeCallSwitch;
	private RelativeLayout mSetCustomDistrubCallTimeLayout;
	private TextView mSetCustomDistrubCallTimeTV;
	
	private View mLineView;
	
	private LinearLayout mTimeSelectedLayout;
    private TextView mSelectTimeCancleTV;
    private TextView mSelectTimeConfimTV;
    private WheelView mSelectBeginTimeWheel;
    private WheelView mSelectEndTimeWheel;
    private TextWheelAdapter mStartWleelAdapter;
    private TextWheelAdapter mEndWleelAdapter;
    
    private LinearLayout mShowTipLayout;
    private ImageView mCloseTipIV;
    
    /**
     * Wheel item text size in pixels, set in initDate to a fifteenth of the screen width; for
     * example, a 1080 px wide screen gives 72 px.
     */
    private int mFontSize;
    
    /**
     * Pending delayed saves; each new change removes the earlier post before posting again, so
     * only the latest values are sent.
     */
    private Runnable mSetCustomTimeDisturbRunable;
    private Runnable mSetTeachingTimeDisturbRunable;
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_call_setting;
	}

	@Override
	protected void findViewById() {
		mTeachTimeCallSwitch = (Switch)findViewById(R.id.teaching_not_disturb_time_switch);
		mCustomTimeCallSwitch = (Switch)findViewById(R.id.custom_not_disturb_time_switch);
		mSetCustomDistrubCallTimeLayout = (RelativeLayout)findViewById(R.id.set_custom_not_disturbcall_layout);
		mSetCustomDistrubCallTimeTV = (TextView)findViewById(R.id.set_custom_not_distrubcall_tv);
		mLineView = (View)findViewById(R.id.custom_not_distrubcall_line);
		
		mTimeSelectedLayout = (LinearLayout)findViewById(R.id.time_select_layout);
        mSelectTimeCancleTV = (TextView)findViewById(R.id.select_time_btn_cancel);
        mSelectTimeConfimTV = (TextView)findViewById(R.id.select_time_btn_confirm);
        mSelectBeginTimeWheel = (WheelView)findViewById(R.id.select_time_wheel_start);
        mSelectEndTimeWheel = (WheelView)findViewById(R.id.select_time_wheel_end);
        
        mShowTipLayout = (LinearLayout)findViewById(R.id.call_setting_tip_layout);
        mCloseTipIV = (ImageView)findViewById(R.id.close_tip_iv);
	}
	
    @Override
	protected void initDate(Bundle savedInstanceState) {
    	initNavigationbar(this);
    	mFontSize = AppConfig.screenWidth / 15;
    	mTeachTimeCallSwitch.setOnClickListener(mOnClickListener);
    	mCustomTimeCallSwitch.setOnClickListener(mOnClickListener);
    	mSetCustomDistrubCallTimeLayout.setOnClickListener(mOnClickListener);
    	mCloseTipIV.setOnClickListener(mOnClickListener);
    	// The wheels are filled before they are hidden. The UI is first drawn from the locally
    	// stored settings and is drawn again in onReceive when a call-setting broadcast arrives.
    	initWheel();
    	hiddenWheel();
    	updateStatsForUI();
    	CallSettingManager.getInstance().requestLoadCallSetting();
    	
    	boolean isShowTip = AppContext.getInstance().userSetting.getIsShowCallSettingTip();
    	if(isShowTip){
    		mShowTipLayout.setVisibility(View.VISIBLE);
    		// The fade is posted on the application-wide handler, so it is removed again both in
    		// onDestroy and when the tip is closed by hand.
    		AppContext.getInstance().mHandler.postDelayed(mHidenTipAfter10Seconds, SHOW_TIP_MIL_SECONDS);
    	}else{
    		mShowTipLayout.setVisibility(View.GONE);
    	}
	}

    @Override
    protected boolean registerReceiver() {
    	return true;
    }
    
    @Override
    protected void setBroadcastFilter(IntentFilter intentfilter) {
    	// These two action strings must match the ones compared in onReceive.
    	intentfilter.addAction("ACTION_SET_CALL_SETTING");
    	intentfilter.addAction("ACTION_GET_CALL_SETTING");
    }
    
	@Override
	protected void initNavigationbar(NavigationBar.NavigationBarClickListener listener) {
		View v = findViewById(R.id.navi_bar);
		if(v != null){
			mNavigationbar = new NavigationBar(this , v , listener);
			mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
			mNavigationbar.setCenterString(getString(R.string.call_setting));
		}
	}
	
	@Override
	public void onReceive(String action, int errorCode, Bundle bundle) {
		if("ACTION_SET_CALL_SETTING".equals(action)){
			switch(errorCode){
			case 1048580:
			case 1048581:
				updateStatsForUI();
				if(errorCode == 1048581){
		    		ToastUtils.showLongToast(this, getString(R.string.common_setting_failed));
				}
				break;
			default:
				break;
			}
		}else if("ACTION_GET_CALL_SETTING".equals(action)){
			switch(errorCode){
			case 1048580:
			case 1048581:
				updateStatsForUI();
				if(errorCode == 1048581){
		    		ToastUtils.showLongToast(this, getString(R.string.common_setting_failed));
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onLeftButtonClick() {
		this.finish();
	}

	@Override
	public void onRightButtonClick() {

	}

	@Override
	public void onCenterClick() {
	}
	
	/**
	 * Builds the label for the custom range, and equal times mean the whole day. Otherwise the
	 * hours are compared as numbers, then the minutes if the hours tie. A start later than the end
	 * uses the next-day text: 23:00 to 08:00 (23 > 8), or 08:30 to 08:00. Any other range, such as
	 * 08:00 to 23:00, uses the same-day text.
	 */
	private String getTimeStr(String startStr, String endStr){
		String tempStr = "";
		if(startStr.equals(endStr)){
			tempStr = getString(R.string.common_all_day);
		}else{
			String[] starts = startStr.split(":");
			String[] ends = endStr.split(":");
			if(!TextUtils.isEmpty(startStr) && !TextUtils.isEmpty(endStr)){
				if(Integer.valueOf(starts[0]) > Integer.valueOf(ends[0])){
					tempStr = String.format(getString(R.string.custom_time_not_disturb_prompt_next_day), startStr, endStr);
				}else if(Integer.valueOf(starts[0]) == Integer.valueOf(ends[0]) &&
						Integer.valueOf(starts[1]) > Integer.valueOf(ends[1])){
					tempStr = String.format(getString(R.string.custom_time_not_disturb_prompt_next_day), startStr, endStr);
				}else{
					tempStr = String.format(getString(R.string.custom_time_not_disturb_prompt_today), startStr, endStr);
				}
			}else{
				tempStr = getString(R.string.custom_time_not_disturb);
			}
		}
		return tempStr;
	}
	
	/**
	 * Opens the picker. The default runs from the current hour's :30 to the next hour's :30,
	 * wrapping with % 24 (at 23h: 23:30 to 00:30) and zero-padded to match the wheel text. This
	 * default is then replaced by the stored times whenever they are non-empty.
	 */
	private void showWheel(){
		int start = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int end = (start + 1) % 24;
		String defaultStrStart = "" + start + ":30";
		String defaultStrEnd = "" + end + ":30";
		if(start < 10){
			defaultStrStart = "0"+defaultStrStart;
		}
		if(end < 10){
			defaultStrEnd = "0"+defaultStrEnd;
		}
		String  startStr = getLocalStartTime();
		String endStr = getLocalEndTime();
		if(!TextUtils.isEmpty(startStr)){
			defaultStrStart = startStr;
		}
		if(!TextUtils.isEmpty(endStr)){
			defaultStrEnd = endStr;
		}
		setWheelSelected(defaultStrStart, defaultStrEnd);
		mTimeSelectedLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * INVISIBLE rather than GONE, so the picker keeps its space in the layout.
	 */
	private void hiddenWheel(){
		mTimeSelectedLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Selects the row whose text equals the given time by a linear search over the rows. A string
	 * that matches no row, such as a time not on the hour or half hour, leaves that wheel where it
	 * was.
	 */
	private void setWheelSelected(String startStr, String endStr){
		for (int i = 0; i < mStartWleelAdapter.getItemsCount(); i++) {
			String temp = mStartWleelAdapter.getItemText(i).toString();
			if(temp.compareTo(startStr) == 0){
				mSelectBeginTimeWheel.setCurrentItem(i);
				break;
			}
		}
		
		for (int i = 0; i < mEndWleelAdapter.getItemsCount(); i++) {
			String temp = mStartWleelAdapter.getItemText(i).toString();
			if(temp.compareTo(endStr) == 0){
				mSelectEndTimeWheel.setCurrentItem(i);
				break;
			}
		}
	}
	
	/**
	 * Each wheel gets its own adapter over an identical 48-row list; cancel and confirm share the
	 * activity's click listener.
	 */
	private void initWheel(){
    	mStartWleelAdapter = new TextWheelAdapter(this, mSelectBeginTimeWheel, R.id.item_wheel_view_tv_center);
    	setTimeData(mSelectBeginTimeWheel, mStartWleelAdapter);
    	mEndWleelAdapter = new TextWheelAdapter(this, mSelectEndTimeWheel, R.id.item_wheel_view_tv_center);
    	setTimeData(mSelectEndTimeWheel, mEndWleelAdapter);
    	
		mSelectTimeCancleTV.setOnClickListener(mOnClickListener);
		mSelectTimeConfimTV.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Builds 48 rows, two per hour: "HH:00" with value 2h and "HH:30" with value 2h+1. For
	 * example, hour 9 gives 09:00 (18) and 09:30 (19). The %02d padding lets stored times such as
	 * "08:00" match the row text in setWheelSelected.
	 */
	private void setTimeData(WheelView wheel, TextWheelAdapter adapter){
		List<WheelObject> temp = new LinkedList<WheelObject>();
		for (int i = 0; i < 24; i++) {
			String strTemp = String.format("%02d", i);
			temp.add(new WheelObject(strTemp + ":00", i * 2));
			temp.add(new WheelObject(strTemp + ":30", i * 2 + 1));
		}
		adapter.setData(temp);
		wheel.setViewAdapter(adapter);
	}
	
	/**
	 * Redraws from the stored user settings: a stored flag of 1 turns a switch on, and any other
	 * value turns it off. When the custom switch is off, the picker, the range row and the divider
	 * are hidden. The label is always recomputed from the stored or fallback times.
	 */
	private void updateStatsForUI(){
		int teachDistrub = AppContext.getInstance().userSetting.getCallSettingTeachingTimeDisturb();
		int customDisturb = AppContext.getInstance().userSetting.getCallSettingCustomTimeDisturb();
		String start = getLocalStartTime();
		String end = getLocalEndTime();
		mTeachTimeCallSwitch.setChecked(teachDistrub == 1);
		mCustomTimeCallSwitch.setChecked(customDisturb == 1);
		if(!mCustomTimeCallSwitch.isChecked()){
			hiddenWheel();
		}
		if(mCustomTimeCallSwitch.isChecked()){
			mSetCustomDistrubCallTimeLayout.setVisibility(View.VISIBLE);
			mLineView.setVisibility(View.VISIBLE);
		}else{
			mSetCustomDistrubCallTimeLayout.setVisibility(View.GONE);
			mLineView.setVisibility(View.GONE);
		}
		mSetCustomDistrubCallTimeTV.setText(getTimeStr(start, end));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.navBarLayout.hide();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the pending tip fade from the shared handler so it cannot run on this finished
		// activity's views.
		AppContext.getInstance().mHandler.removeCallbacks(mHidenTipAfter10Seconds);
		super.onDestroy();
	}
	
	/**
	 * Returns the stored start time, or DEFAULT_START_TIME when it is null or empty, so callers
	 * never get an empty string.
	 */
	private String getLocalStartTime(){
		String start = AppContext.getInstance().userSetting.getCallSettingCustomDisturbStartTime();
		if(TextUtils.isEmpty(start)){
			start = DEFAULT_START_TIME;
		}
		return start;
	}

	/**
	 * Same as getLocalStartTime, using DEFAULT_END_TIME as the fallback.
	 */
	private String getLocalEndTime(){
		String end = AppContext.getInstance().userSetting.getCallSettingCustomDisturbEndTime();
		if(TextUtils.isEmpty(end)){
			end = DEFAULT_END_TIME;
		}
		return end;
	}
	/**
	 * A single listener for both switches, the range row, the picker buttons and the tip close
	 * button, dispatched by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.teaching_not_disturb_time_switch:
				setTeachingDistrubTIme();
				break;
			// Turning the custom switch on shows the range row and schedules a save with the
			// stored times. Turning it off hides the row, the divider and the picker, and still
			// schedules a save so the off state is sent.
			case R.id.custom_not_disturb_time_switch: {
				if(!mCustomTimeCallSwitch.isChecked()){
					hiddenWheel();
				}
				String start = getLocalStartTime();
				String end = getLocalEndTime();
				mSetCustomDistrubCallTimeTV.setText(getTimeStr(start, end));
				if(((CompoundButton)v).isChecked()){
					mSetCustomDistrubCallTimeLayout.setVisibility(View.VISIBLE);
					mLineView.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)){
						startSetCustomDistrubTime(start, end);
					}
				}else{
					mSetCustomDistrubCallTimeLayout.setVisibility(View.GONE);
					mLineView.setVisibility(View.GONE);
					startSetCustomDistrubTime(start, end);
				}
				break;
			}
			case R.id.set_custom_not_disturbcall_layout:
				showWheel();
				break;
			// Cancel discards the wheel positions and restores the label from the stored times.
			case R.id.select_time_btn_cancel: {
				String start_str = getLocalStartTime();
				String end_str = getLocalEndTime();
				String defaultTime = getTimeStr(start_str, end_str);
				mSetCustomDistrubCallTimeTV.setText(defaultTime);
				hiddenWheel();
				break;
			}
			// Confirm takes the text of each wheel's current row, shows the new label at once and
			// schedules a save with those times.
			case R.id.select_time_btn_confirm: {
				String start = mStartWleelAdapter.getItemText(mSelectBeginTimeWheel.getCurrentItem()).toString();
				String end = mEndWleelAdapter.getItemText(mSelectEndTimeWheel.getCurrentItem()).toString();
				mSetCustomDistrubCallTimeTV.setText(getTimeStr(start, end));
				startSetCustomDistrubTime(start, end);
				hiddenWheel();
				break;
			}
			// Closing by hand clears the show flag so the tip never returns, and cancels the
			// pending fade.
			case R.id.close_tip_iv:
				AppContext.getInstance().userSetting.setIsShowCallSettingTip(false);
				AppContext.getInstance().mHandler.removeCallbacks(mHidenTipAfter10Seconds);
				mShowTipLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Fades the tip over 300 ms. setFillAfter keeps it transparent afterwards, but its visibility
	 * stays VISIBLE. The flag is cleared so later visits skip the tip.
	 */
	private Runnable mHidenTipAfter10Seconds = new Runnable() {
		@Override
		public void run() {
			AlphaAnimation aniAhpha = new AlphaAnimation(1, 0);
            aniAhpha.setDuration(300);
            aniAhpha.setFillAfter(true);
            mShowTipLayout.startAnimation(aniAhpha);
            AppContext.getInstance().userSetting.setIsShowCallSettingTip(false);
		}
	};
	
	/**
	 * Debounces custom-range saves: each call removes the previous pending post and posts a new
	 * runnable one second later. The runnable reads both switches at run time, but it sends the
	 * times captured by this call.
	 */
	private void startSetCustomDistrubTime(final String startTime, final String endTime){
		if(mSetCustomTimeDisturbRunable != null){
			AppContext.getInstance().mHandler.removeCallbacks(mSetCustomTimeDisturbRunable);
		}
		mSetCustomTimeDisturbRunable = new Runnable() {
			@Override
			public void run() {
				CallSettingManager.getInstance().requestSetCallSetting(0, 
						mTeachTimeCallSwitch.isChecked() ? 1 : 0, 
						mCustomTimeCallSwitch.isChecked() ? 1 : 0,
						startTime,  
						endTime);
			}
		};
		AppContext.getInstance().mHandler.postDelayed(mSetCustomTimeDisturbRunable ,1000);
	}
	
	/**
	 * The same one-second debounce for the teaching switch, kept in its own field so it does not
	 * cancel a pending custom-range save. Its times are read from the stored settings at run time,
	 * not from the wheels.
	 */
	private void setTeachingDistrubTIme(){
		if(mSetTeachingTimeDisturbRunable != null){
			AppContext.getInstance().mHandler.removeCallbacks(mSetTeachingTimeDisturbRunable);
		}
		mSetTeachingTimeDisturbRunable = new Runnable() {
			@Override
			public void run() {
				CallSettingManager.getInstance().requestSetCallSetting(0, 
						mTeachTimeCallSwitch.isChecked() ? 1 : 0, 
						mCustomTimeCallSwitch.isChecked() ? 1 : 0,
						AppContext.getInstance().userSetting.getCallSettingCustomDisturbStartTime(),  
						AppContext.getInstance().userSetting.getCallSettingCustomDisturbEndTime());
			}
		};
		AppContext.getInstance().mHandler.postDelayed(mSetTeachingTimeDisturbRunable ,1000);
	}

    /**
     * One wheel row: the displayed text and the value assigned in setTimeData.
     */
    private class WheelObject {
        public String text;
        public Object value;

        public WheelObject(String text, Object value) {
            this.text = text;
            this.value = value;
        }
    }
    /**
     * Text adapter over its own list of rows; every text view it hands out is resized to mFontSize
     * pixels.
     */
    private class TextWheelAdapter extends AbstractWheelTextAdapter {

        private List<WheelObject> mList;
        private WheelView mWheel;

        protected TextWheelAdapter(Context context, WheelView wheel, int textViewId) {
            super(context, R.layout.item_wheel_view, textViewId);
            mWheel = wheel;
            mList = new ArrayList<WheelObject>();
        }

        /**
         * Copies the given rows into the adapter's own list, so later changes to the caller's list
         * do not reach the wheel. The redraw is posted on a new Handler after nextInt(200) + 100,
         * which is 100 to 299 ms.
         */
        public void setData(List<WheelObject> list) {
            mList.clear();
            mList.addAll(list);
            //随机延迟后刷新滚动器
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataChangedEvent();
                    mWheel.invalidateWheel(true);
                }
            }, new Random().nextInt(200) + 100);
        }

        @Override
        protected TextView getTextView(View view, int id) {
        	TextView textView = super.getTextView(view, id);
        	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
            return textView;
        }

        /**
         * Returns the value of the row at index, for example 19 for 09:30; an index outside the
         * list throws.
         */
        public Object getSelectedValue(int index) {
            return mList.get(index).value;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mList.get(index).text;
        }

        @Override
        public int getItemsCount() {
            return mList.size();
        }
    }
}
