/*
 * Edits the SMS do-not-disturb setting: an on/off toggle plus a start and end time picked on two
 * wheels of 48 half-hour slots. It loads the same TeacherSMSConfigInfoData as the notification
 * screen. refreshtoUI reads data.time.nodisturb and data.time.nodisturbtime ("HH:mm-HH:mm") into
 * the toggle, the summary text and the wheels. While it does so, mOnRefresh stops the toggle
 * listener from posting. Changing the toggle or confirming the picker posts the current toggle and
 * range; a successful post refetches the data, which runs refreshtoUI again through DataEvent. The
 * bottom section stays visible only while the toggle is on.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.AppConfig;
import com.valravia.education.views.Switch;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.wheel.WheelView;
import com.valravia.education.views.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import me.data.Common;
import me.data.Data;
import me.data.DataListener;
import me.data.DataTransit;
import me.data.TeacherSMSConfigInfoData;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class MySMSNotificationTimeActivity extends BaseActivity implements DataListener{
	private Switch mToggleView;
	private View mTimePart;
	private WheelView mWheelStartTime;
	private WheelView mWheelEndTime;
	private TextView mTvNotificationTime;
	/**
	 * Wheel label size in pixels, one fifteenth of the screen width, e.g. 1080 px wide gives 72.
	 */
	private int mFontSize;
	/**
	 * After initView, both wheels use the adapter held here, so an index gives the same label on
	 * either wheel; refreshtoUI, onOkClick and commitToServer read labels through it.
	 */
	private TextWheelAdapter mWheelTimeStartAdapter;
	private TeacherSMSConfigInfoData mInfoData;
	/**
	 * True while refreshtoUI sets the toggle, so the change listener does not post the loaded
	 * value back.
	 */
	private boolean mOnRefresh=false;
	private String mShowTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_notification_time);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString("短信免打扰时段");
		initView();
		DataTransit trans=new DataTransit();
		trans.m_lArg0=AppContext.getInstance().userAccount.getPersonID();
		mInfoData=(TeacherSMSConfigInfoData) Common.GetSingletonsInstance().mDataFactory.CreateData(TeacherSMSConfigInfoData.class, trans);
		mInfoData.AddListener(this);
		mInfoData.refresh(hashCode());
	}
	private void initView() {
		mTimePart=findViewById(R.id.activity_my_notification_time_ll_set_time);
		// The time picker starts hidden and is shown by onSMSNotificationTimeClick.
		mTimePart.setVisibility(View.GONE);
		mWheelStartTime=(WheelView)findViewById(R.id.activity_my_notification_time_time_wheel_start);
		mWheelEndTime=(WheelView)findViewById(R.id.activity_my_notification_time_time_wheel_end);
		mFontSize=AppConfig.screenWidth/15;
		mWheelTimeStartAdapter=new TextWheelAdapter(this, mWheelStartTime, R.id.item_wheel_view_tv_center);
		setStartTimeData(mWheelStartTime, mWheelTimeStartAdapter);
        mWheelTimeStartAdapter=new TextWheelAdapter(this, mWheelEndTime, R.id.item_wheel_view_tv_center);
		setStartTimeData(mWheelEndTime, mWheelTimeStartAdapter);
		// Both wheels are bound to the adapter created last.
		mWheelStartTime.setViewAdapter(mWheelTimeStartAdapter);
		mWheelEndTime.setViewAdapter(mWheelTimeStartAdapter);
		mTvNotificationTime=(TextView)findViewById(R.id.notification_time);
		setToggleListener();
	}

	private void setStartTimeData(WheelView wheel,TextWheelAdapter adapter) {
		List<WheelObject> list=new LinkedList<WheelObject>();
		for (int i = 0; i < 24; i++) {
			// Two entries per hour: hour 9 gives "09:00" with value 18 and "09:30" with value 19,
			// so the 48 values equal their list index.
			String time=String.format("%02d", i);
			list.add(new WheelObject(time+":00", i*2));
			list.add(new WheelObject(time+":30", i*2+1));
		}
		adapter.setData(list);
		
	}

	private void setToggleListener() {
		mToggleView=(Switch)findViewById(R.id.toggle_sms_notification);
	    mToggleView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        	// Changes made by refreshtoUI are ignored here.
	        	if (!mOnRefresh) {
		        	// Turning on shows the bottom section before posting; turning off posts first
		        	// and then hides it. Both post the current wheel range too.
		        	if(isChecked){
		        		findViewById(R.id.bottom).setVisibility(View.VISIBLE);
		        		commitToServer();
		        	}
		        	else{
		        		commitToServer();
		        		findViewById(R.id.bottom).setVisibility(View.GONE);
		        	}
	        	}
	        }
	    });
	}

	@Override
	public void onLeftButtonClick() {
		finish();
	}
	
	public void onCancelClick(View v) {
		mTimePart.setVisibility(View.GONE);
	}
	
	public void onOkClick(View v) {
		int currentItemStart,currentItemEnd;
		currentItemStart=mWheelStartTime.getCurrentItem();
		currentItemEnd=mWheelEndTime.getCurrentItem();
		String starttime=mWheelTimeStartAdapter.getItemText(currentItemStart).toString();
		String endtime=mWheelTimeStartAdapter.getItemText(currentItemEnd).toString();
		// Only identical start and end labels are rejected, and the picker then stays open; a
		// start after the end is allowed as an overnight span.
		if (starttime.compareTo(endtime)==0) {
			BJToast.makeToastAndShow(this, "开始时间和结束时间不能相同哦");
		}
		else {
			commitToServer();
			mTimePart.setVisibility(View.GONE);
		}
	}
	public void onSMSNotificationTimeClick(View v) {
		if(mTimePart.getVisibility()==View.VISIBLE)
			mTimePart.setVisibility(View.GONE);
		else
			mTimePart.setVisibility(View.VISIBLE);
	}
	private void refreshtoUI() {
		try {
			// The finally block clears the flag even on the early return below.
			mOnRefresh=true;
			Object ret=JsonUtils.getObject(mInfoData.getData(), "data");
			Object time=JsonUtils.getObject(ret, "time");
			if (time!=null) {
				mToggleView.setChecked((JsonUtils.getInteger(time, "nodisturb", 0)!=0)); 
				// Shown first so the period can be filled in; it is hidden again at the end if the
				// toggle is off.
				findViewById(R.id.bottom).setVisibility(View.VISIBLE);
				// Expects "HH:mm-HH:mm". Without both parts the shown period and wheels are left
				// as they were.
				String mess=JsonUtils.getString(time, "nodisturbtime", "").trim();
				// For example, "22:00-07:00" splits into "22:00" and "07:00".
				String[] parts=mess.split("-");
				if (parts.length<2) {
					if (!mToggleView.isChecked()) {
						findViewById(R.id.bottom).setVisibility(View.GONE);
					}
					return;
				}
				String t1=parts[0];
				String t2=parts[1];
				mShowTime="";
				// The labels are zero-padded, so string order matches time order; "22:00" >
				// "07:00" marks a span that ends the next day.
				if (t1.compareTo(t2)>0) {
					mShowTime="从每日"+t1+"到次日"+t2;
				}
				else mShowTime="从每日"+t1+"到"+t2;
				mTvNotificationTime.setText(mShowTime);
				// Selects the slot whose label matches exactly; a time off the half-hour grid
				// leaves that wheel where it was.
				for (int i = 0; i <mWheelTimeStartAdapter.getItemsCount(); i++) {
					String str=mWheelTimeStartAdapter.getItemText(i).toString();
					if (str.compareTo(t1)==0) {
						mWheelStartTime.setCurrentItem(i);;
						break;
					}
				}
				
				for (int i = 0; i <mWheelTimeStartAdapter.getItemsCount(); i++) {
					String str=mWheelTimeStartAdapter.getItemText(i).toString();
					if (str.compareTo(t2)==0) {
						mWheelEndTime.setCurrentItem(i);
						break;
					}
				}
				
				if (!mToggleView.isChecked()) {
					findViewById(R.id.bottom).setVisibility(View.GONE);
				}
			}
			
		}finally{
			  mOnRefresh=false;
		};
		
		
	}
	/**
	 * 上传设置短信免打扰
	 */
	private void commitToServer() {
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		boolean nodisturb = mToggleView.isChecked() ;
		post_body.put("nodisturb", nodisturb?"1":"0");
	    int currentItemStart,currentItemEnd;
	    currentItemStart=mWheelStartTime.getCurrentItem();
	    currentItemEnd=mWheelEndTime.getCurrentItem();
	    // If either wheel reports -1, only nodisturb is posted and the stored period is not sent.
	    if (currentItemStart!=-1&&currentItemEnd!=-1) {
		    String starttime=mWheelTimeStartAdapter.getItemText(currentItemStart).toString();
		    String endtime=mWheelTimeStartAdapter.getItemText(currentItemEnd).toString();
		    String nodisturbtime=starttime+"-"+endtime;
		    post_body.put("nodisturbtime", nodisturbtime);
	    }
		final Context context=getApplicationContext();
		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
				"/message/teacherSetConfig?&auth_token=", post_body,
				new SimpleHttpManagerListener() {
					@Override
					public void httpFinished(HttpManager queue,
							HttpResult httpResult, AsyncTaskTransit transit,
							int reason) {
						int code = JsonUtils.getInteger(httpResult.mJson,
								"code", -100);
						// A successful save refetches the config, so DataEvent redraws the screen
						// from the server's copy.
						if (code==1) {
							mInfoData.refresh(hashCode());
						}
						else BJToast.makeToastAndShow(context, JsonUtils.getString(httpResult.mJson, "message", ""));
					}
				}, null, 0);                                                                 
	}
	
	 /**
	  * Supplies wheel labels from a list of WheelObject; the text is displayed and value is
	  * returned by getSelectedValue.
	  */
	 private class TextWheelAdapter extends AbstractWheelTextAdapter {
	    	private WheelView mWheel;
	    	private List<WheelObject> mList;
			protected TextWheelAdapter(Context context, WheelView view,int textViewResourceId) {
				super(context, R.layout.item_wheel_view, textViewResourceId);
				mWheel=view;
				mList=new ArrayList<WheelObject>();
			}

			public void setData(List<WheelObject> data){
				mList.clear();
				mList.addAll(data);
				// The Handler binds to the calling thread's looper, here the UI thread; the redraw
				// runs after a random delay of 100 to 299 ms, since nextInt(200) yields 0 to 199.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						notifyDataChangedEvent();
						mWheel.invalidateWheel(true);
					}
					
				}, new Random().nextInt(200) + 100);
			}
			
			@Override
			protected TextView getTextView(View view, int textViewResourceId) {
				TextView tv = super.getTextView(view, textViewResourceId);
				// Overrides the layout's text size with mFontSize in raw pixels.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
				return tv;
			}
			
			public Object getSelectedValue(int position){
				return mList.get(position).value;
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
	    
	    /**
	     * One wheel entry: the label text and the value stored with it, which is the slot index
	     * here.
	     */
	    private class WheelObject{
	    	public String text;
	    	public Object value;
			public WheelObject(String text, Object value) {
				this.text = text;
				this.value = value;
			}
	    	
	    }

	@Override
	public void DataEvent(Data data, int errorCode, int op, String error,
			Object[] result) {
		if (errorCode == Data.ERROR_SUCCESSFULL) {
			refreshtoUI();
		}
		else {
			BJToast.makeToastAndShow(getApplicationContext(), error);
		}
		
	}
	@Override
	protected void onDestroy() {
		// Pairs with AddListener in onCreate.
		mInfoData.RemoveListener(this);
		super.onDestroy();
	}
	
	
	
}
