/*
 * Lets a teacher schedule one trial lesson for a purchase. It requests the order detail by
 * purchase id behind a loading dialog, then fills the screen when the detail broadcast arrives. A
 * picked time must pass a server conflict check before the new start and end are written into the
 * model, while address and message edits go straight into it. mDetailModel is the edited copy and
 * mOriDetailModel the snapshot taken on load, and the complete button sends the lesson only when
 * the two differ. Every server reply comes back through onReceive, keyed by action name and a
 * result code.
 */
package com.valravia.education.ui.activitys.course.trail;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addressbook.NewAddressBookActivity;
import com.valravia.education.fragments.ClassCourseTimeFragment;
import com.valravia.education.manager.OrderManager;
import com.valravia.education.manager.TrialCourseManager;
import com.valravia.education.models.CourseScheduleModel;
import com.valravia.education.models.TrialCourseOrderDetailModel;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.MultiInputActivity;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import util.misc.TimeUtils;

public class TrialCourseArrangeActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTv_len,mTv_start_time,mTv_conflict,mTv_address,mTv_msg;
	private View mRl_address,mLine_address;
	/**
	 * Purchase id from the launching intent, sent with the detail, conflict and create-or-update
	 * requests.
	 */
	private String mPurchase_id;
	/**
	 * mDetailModel is edited in place as the user changes fields; mOriDetailModel is the clone
	 * taken in refreshView and only used for the change check.
	 */
	private TrialCourseOrderDetailModel mDetailModel,mOriDetailModel;
	/**
	 * Lesson length in hours, used to derive the end time from a picked start.
	 */
	private double mLength;
	/**
	 * When false, taps on the address and message rows are ignored and only the time can change.
	 */
	private boolean mIsCreate;
	private static final int REQ_TIME = 18;
	private static final int REQUEST_ADDR = 1000;
	private static final int REQUEST_MSG = 1001;
	private LoadingDialog mLoading;
	/**
	 * Set in checkConflict before the server answers, so after a rejected check they hold the
	 * rejected times while the model keeps the previous ones.
	 */
	private Date mStartTime,mEndTime;
	
	/**
	 * Starts without expecting a result; the create flag later selects create or update in
	 * requestCreateOrUpdateLesson.
	 */
	public static void actionStart(Context context,String id,boolean create){
		Intent intent = new Intent(context,TrialCourseArrangeActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("create", create);
		context.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial_course_arrange);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString(getString(R.string.arrange_course_for_stu));
		mNavigationbar.setRightButtonString(getString(R.string.complete));
		initView();
		mPurchase_id = getIntent().getStringExtra("id");
		// A missing extra means create mode.
		mIsCreate = getIntent().getBooleanExtra("create", true);
		OrderManager.getInstance().requestTrialCourseOrderDetail(mPurchase_id);
		mLoading = LoadingDialog.createLoadingDialog(this, true);
		mLoading.setLoadingText(getString(R.string.isLoading));
		// Dismissed by the detail broadcast in onReceive.
		mLoading.show();
	}
	private void initView() {
		mTv_len = (TextView) this.findViewById(R.id.tv_len);
		mRl_address = this.findViewById(R.id.rl_address);
		mLine_address = this.findViewById(R.id.line_address);
		mTv_start_time = (TextView) this.findViewById(R.id.tv_start_time);
		mTv_conflict = (TextView) this.findViewById(R.id.tv_conflict);
		mTv_address = (TextView) this.findViewById(R.id.tv_address);
		mTv_msg = (TextView) this.findViewById(R.id.tv_msg);
		
		this.findViewById(R.id.rl_time).setOnClickListener(this);
		mRl_address.setOnClickListener(this);
		this.findViewById(R.id.rl_msg).setOnClickListener(this);
	}
	private void refreshView() {
		if(mDetailModel != null){
			// A fresh snapshot on each load lets onRightButtonClick tell whether anything was
			// edited since.
			mOriDetailModel = (TrialCourseOrderDetailModel) mDetailModel.clone();
			TrialCourseOrderDetailModel.Result r = mDetailModel.result;
			String lesson_way = r.lesson_way;
			String node = r.message;
			String address_cn = r.address_cn;
			String start_time =  r.start_time;
			String end_time = r.end_time;
			
			try{
				// The minutes are integer-divided by 30 before scaling, so length "90" gives 3 *
				// 0.5 = 1.5 hours and "45" gives 1 * 0.5 = 0.5. A non-numeric length lands in the
				// catch, which uses 1 hour and leaves the length label unchanged.
				mLength =  Integer.valueOf(r.length)/30*0.5;
				mTv_len.setText(String.format(getString(R.string.course_len_xx_hour), String.valueOf(mLength)));
			}catch(NumberFormatException e){
				mLength = 1;
				e.printStackTrace();
			}
			
			// With no stored start the label stays empty, which keeps the complete button disabled
			// through isComplete.
			if(!TextUtils.isEmpty(start_time)){
				String time_start = TimeUtils.format("MM月dd日 HH:mm", TimeUtils.parse(start_time));
				String time_end = TimeUtils.format("HH:mm", TimeUtils.parse(end_time));
				mTv_start_time.setText(time_start+"-"+time_end);
			}
			
			// Lesson way "2" hides the address row, and because isComplete checks isShown this
			// also drops the address requirement.
			if("2".equals(lesson_way)){
				mRl_address.setVisibility(View.GONE);
				mLine_address.setVisibility(View.GONE);
			}else{
				if(!TextUtils.isEmpty(address_cn)){
					mTv_address.setText(address_cn);
				}else{
					// Falls back to the location text when no address_cn is set.
					mTv_address.setText(mDetailModel.result.location);
				}
				mRl_address.setVisibility(View.VISIBLE);
				mLine_address.setVisibility(View.VISIBLE);
			}
			
			if(!TextUtils.isEmpty(node)){
				mTv_msg.setText(node);
			}
		}
		// Runs even when the model is null so the button reflects the current labels.
		refreshNextStepStatus();
	}
	
	@Override
	public void onClick(View v) {
		// Taps before the detail has loaded do nothing.
		if(mDetailModel != null){
			Intent intent;
			switch (v.getId()) {
			case R.id.rl_time:
				intent = new Intent(this,ContainerActivity.class);
				intent.putExtra("FRAGMENT", ClassCourseTimeFragment.class.getName());
				intent.putExtra("extra_hide_len", true);
				startActivityForResult(intent, REQ_TIME);
				break;
			case R.id.rl_address:
				if(mIsCreate){
					intent = new Intent(this,NewAddressBookActivity.class);
					startActivityForResult(intent, REQUEST_ADDR);
				}
				break;
			case R.id.rl_msg:
				if(mIsCreate){
					String title = getString(R.string.leave_messages);
					String hint = String.format(getString(R.string.can_input_xx_word), 200);
					MultiInputActivity.actionStart(this, title, hint, 200, REQUEST_MSG, mDetailModel.result.message);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Computes end = start + mLength hours, e.g. 14:00 with 1.5 hours adds 90 minutes to give
	 * 15:30, and sends both times to the conflict check; the label and model change only when the
	 * conflict broadcast reports success.
	 */
	private void checkConflict(Date time){
		if(time != null){
			mStartTime = time;
			Calendar cal = Calendar.getInstance();
			cal.setTime(time);
			// The int cast drops any fraction of a minute.
			cal.add(Calendar.MINUTE, (int)(mLength * 60));
			mEndTime = cal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			mLoading.show();
			TrialCourseManager.getInstance().requestTrialCourseConflict(mPurchase_id, sdf.format(mStartTime), sdf.format(mEndTime));
		}
	}
	
	private void showResultTime(){
		String start = TimeUtils.getFormatDay7(mStartTime);
		String end = TimeUtils.getFormatTime(mStartTime, mEndTime);
		String time = start+" "+end;
		mTv_start_time.setText(time);
		// Written back in the same pattern the server uses, so equals against the snapshot sees
		// the change.
		mDetailModel.result.start_time = TimeUtils.format("yyyy-MM-dd HH:mm:ss", mStartTime);
		mDetailModel.result.end_time = TimeUtils.format("yyyy-MM-dd HH:mm:ss", mEndTime);
		refreshNextStepStatus();
	}
	
	@Override
	public void onLeftButtonClick() {
		this.finish();
	}
	@Override
	public void onRightButtonClick() {
		if(mDetailModel == null){
			return;
		}
		// An unchanged result leaves nothing to send, so the screen just closes.
		if(!mDetailModel.result.equals(mOriDetailModel.result)){
			mLoading.show();
			TrialCourseManager.getInstance().requestCreateOrUpdateLesson(mPurchase_id, mDetailModel.result, mIsCreate);
		}else{
			this.finish();
		}
	}
	
	private void refreshNextStepStatus(){
		if(isComplete()){
			mNavigationbar.setRightButtonEnable(true);
			mNavigationbar.setRightColorBlue();
		}else{
			mNavigationbar.setRightButtonEnable(false);
			mNavigationbar.setRightColorGrayLight();
		}
	}
	
	private boolean isComplete(){
		boolean complete = false;
		String time = mTv_start_time.getText().toString().trim();
		if(!TextUtils.isEmpty(time)){
			// isShown is false when the row was set GONE for lesson way "2".
			if(mRl_address.isShown()){
				String address = mTv_address.getText().toString().trim();
				if(!TextUtils.isEmpty(address)){
					complete = true;
				}
			}else{
				complete = true;
			}
		}
		return complete;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQ_TIME:
				// Only the begin time of the picked schedule is used; the end comes from mLength
				// in checkConflict.
				CourseScheduleModel result = data.getParcelableExtra("extra_schedule");
				Date time = result.getBeginTime();
				checkConflict(time);
				break;
			case REQUEST_ADDR:
				mDetailModel.result.address_id = data.getStringExtra("address_id");
				mDetailModel.result.address_cn = data.getStringExtra("address_detail");
				mTv_address.setText(mDetailModel.result.address_cn);
				refreshNextStepStatus();
				break;
			case REQUEST_MSG:
				String content = data.getStringExtra("content");
				// No button refresh here because isComplete does not look at the message.
				mDetailModel.result.message = content;
				mTv_msg.setText(mDetailModel.result.message);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	@Override
	protected void setBroadcastFilter(IntentFilter intentFilter) {
		intentFilter.addAction("ACTION_TRIAL_COURSE_ORDER_DETAIL");
		intentFilter.addAction("ACTION_TRIAL_COURSE_CONFLICT");
		intentFilter.addAction("ACTION_TRIAL_COURSE_CREATE_OR_UPDATE_LESSON");
	}
	
	@Override
	public void onReceive(String action, int code, Bundle data) {
		
		if(action.equals("ACTION_TRIAL_COURSE_ORDER_DETAIL")){
			mLoading.dismiss();
			// Code 1048580 loads the detail; code 1048581 toasts any message and closes, since
			// there is nothing to edit.
			if(code == 1048580){
				mDetailModel = (TrialCourseOrderDetailModel) data.getSerializable("item");
				refreshView();
			}else if(code == 1048581){
				String msg = data.getString("message");
				if(!TextUtils.isEmpty(msg)){
					BJToast.makeToastAndShow(this, msg);
				}
				this.finish();
			}
		}else if(action.equals("ACTION_TRIAL_COURSE_CONFLICT")){
			mLoading.dismiss();
			String msg = data.getString("message");
			
			// Code 1048580 applies the time; a message that comes with it is shown under the time
			// as a notice instead of a toast.
			if(code == 1048580){
				showResultTime();
				
				if(!TextUtils.isEmpty(msg)){
					mTv_conflict.setText(msg);
					mTv_conflict.setVisibility(View.VISIBLE);
				}else{
					mTv_conflict.setVisibility(View.GONE);
				}
			}else if(code == 1048581){
				if(!TextUtils.isEmpty(msg)){
					BJToast.makeToastAndShow(this, msg);
				}
			}
		}else if(action.equals("ACTION_TRIAL_COURSE_CREATE_OR_UPDATE_LESSON")){
			mLoading.dismiss();
			String msg = data.getString("message");
			if(!TextUtils.isEmpty(msg)){
				BJToast.makeToastAndShow(this, msg);
			}
			// Only code 1048580 refreshes the list and closes; otherwise the screen stays open for
			// another try.
			if(code == 1048580){
				TrialCourseManager.getInstance().refreshList();
				this.finish();
			}
		}
	}

}
