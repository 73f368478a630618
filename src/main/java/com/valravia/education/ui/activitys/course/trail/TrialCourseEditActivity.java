/*
 * Edits a teacher's trial course offer: a duration picked from a server-supplied list plus online
 * and offline prices. One entry point takes an existing model (update mode, compared against a
 * clone before sending); the other prefills prices and expects a result. onCreate asks for the
 * duration options first, and refresh reads the cached options from user settings, running again
 * when the options broadcast arrives so labels that depend on the list can fill in late.
 * checkParams copies the fields into mModel before every save, update or leave decision. The text
 * watcher keeps both price fields to a limited number pattern and drives the complete button
 * state.
 */
package com.valravia.education.ui.activitys.course.trail;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.manager.GrapStudentManager;
import com.valravia.education.manager.TrialCourseManager;
import com.valravia.education.models.TrialCourseDurationOptionsModel;
import com.valravia.education.models.TrialCourseModel;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.List;

public class TrialCourseEditActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
	private View mOfflineLayout;
	private TextView mTv_duration,mTv_tip;
	private EditText mEt_online,mEt_offline;
	/**
	 * Null until the options are cached; showChooseDuraion then waits for the options broadcast.
	 */
	private List<TrialCourseDurationOptionsModel.Result.Options> mOptionList;
	private TrialCourseModel mModel;
	private TrialCourseModel mOriModel;
	/**
	 * True only when a model came in the intent.
	 */
	private boolean isUpdate;
	/**
	 * Recreated for each request; whether it is showing also tells the options handler that the
	 * user is waiting for the duration chooser.
	 */
	private LoadingDialog mLoading;
	
	/**
	 * For-result entry: non-zero prices are prefilled, and a successful create sets RESULT_OK for
	 * this caller.
	 */
	public static void actionStart(BaseActivity act,int price_online,int price_offline,int request_code){
		Intent intent = new Intent(act,TrialCourseEditActivity.class);
		intent.putExtra("PRICE_ONLINE", price_online);
		intent.putExtra("PRICE_OFFLINE", price_offline);
		intent.putExtra("FROM_O2O", true);
		act.startActivityForResult(intent, request_code);
	}
	/**
	 * A null model opens an empty create form.
	 */
	public static void actionStart(Context context,TrialCourseModel model){
		Intent intent = new Intent(context,TrialCourseEditActivity.class);
		if(model != null){
			intent.putExtra("item", model);
		}
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial_course_edit);
		initNavigationbar(this);
		setBack();
		mNavigationbar.setCenterString(getString(R.string.edit_trial_course));
		mNavigationbar.setRightButtonString(getString(R.string.completed));
		// Requested before the views exist; the reply is handled in onReceive, which runs refresh
		// again.
		getOptions();
		initView();
		refresh();
	}
	
	private void initView() {
		this.findViewById(R.id.rl_duration).setOnClickListener(this);
		mOfflineLayout = this.findViewById(R.id.offline_layout);
		mTv_duration = (TextView) this.findViewById(R.id.tv_duration);
		mEt_online = (EditText) this.findViewById(R.id.et_online);
		mEt_offline = (EditText) this.findViewById(R.id.et_offline);
		mTv_tip = (TextView) this.findViewById(R.id.tv_tip);
		
		mEt_online.addTextChangedListener(this);
		mEt_offline.addTextChangedListener(this);
	}
	
	private void refresh(){
		TrialCourseDurationOptionsModel durationOptions = AppContext.getInstance().userSetting.getTrialCourseDurationOptions();
		if(durationOptions != null){
			mOptionList = durationOptions.result.options;
			String note = durationOptions.result.note;
			if(!TextUtils.isEmpty(note)){
				mTv_tip.setText(note);
			}
		}
		
		mModel = (TrialCourseModel) getIntent().getSerializableExtra("item");
		if(mModel != null){
			isUpdate = true;
			// The clone is the baseline that isChanged compares against.
			mOriModel = (TrialCourseModel) mModel.clone();
			
			String online = mOriModel.result.course.raw.price_online;
			if(!TextUtils.isEmpty(online)){
				mEt_online.setText(online);
				mEt_online.setSelection(online.length());
			}
			
			String offline = mOriModel.result.course.raw.price_offline;
			// Online-only courses hide the offline field, and isCompleted accepts an empty offline
			// price as long as an online price is set.
			if(mOriModel.result.support_online_only){
				mOfflineLayout.setVisibility(View.GONE);
			}else{
				mOfflineLayout.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(offline)){
					mEt_offline.setText(offline);
					mEt_offline.setSelection(offline.length());
				}
			}
			
			// The stored length is an option value and is shown as the matching option's name;
			// with no match or no list the label stays blank.
			String length = mOriModel.result.course.raw.length;
			if(!TextUtils.isEmpty(length) && null != mOptionList){
				for (TrialCourseDurationOptionsModel.Result.Options option : mOptionList) {
					if(option.value.equals(length)){
						mTv_duration.setText(option.name);
						break;
					}
				}
			}
		}else{
			mModel = new TrialCourseModel();
			if(getIntent().getBooleanExtra("FROM_O2O", false)){
				int online = getIntent().getIntExtra("PRICE_ONLINE", 0);
				int offline = getIntent().getIntExtra("PRICE_OFFLINE", 0);
				// Zero counts as no price, so the field is left empty.
				if(online != 0){
					mEt_online.setText(String.valueOf(online));
				}
				if(offline != 0){
					mEt_offline.setText(String.valueOf(offline));
				}
			}
		}
		
		// Sets the button state after any prefill.
		refreshRight();
	}
	
	private void getOptions(){
		TrialCourseManager.getInstance().requestDurationOptions();
	}
	
	private void save(){
		mLoading = LoadingDialog.createLoadingDialog(this, true);
		mLoading.setLoadingText(getString(R.string.isLoading));
		mLoading.show();
		TrialCourseManager.getInstance().requestSave(mModel);
	}
	
	private void update(){
		mLoading = LoadingDialog.createLoadingDialog(this, true);
		mLoading.setLoadingText(getString(R.string.isLoading));
		mLoading.show();
		TrialCourseManager.getInstance().requestUpdate(mModel);
	}
	
	/**
	 * Reads the fields into mModel. The duration label is mapped back to its option value by name;
	 * with no list or no matching name the length keeps its previous value.
	 */
	private void checkParams(){
		String length_cn = mTv_duration.getText().toString().trim();
		String online = mEt_online.getText().toString().trim();
		String offline = mEt_offline.getText().toString().trim();
		mModel.result.course.raw.price_online = online;
		mModel.result.course.raw.price_offline = offline;
		if(mOptionList != null){
			for (TrialCourseDurationOptionsModel.Result.Options option : mOptionList) {
				if(option.name.equals(length_cn)){
					mModel.result.course.raw.length = option.value;
					break;
				}
			}
		}
	}
	
	private boolean isChanged(){
		// Compares only the raw part, which holds the prices and the length.
		return !mModel.result.course.raw.equals(mOriModel.result.course.raw);
	}
	
	@Override
	public void onRightButtonClick() {
		checkParams();
		if(isUpdate){
			if(isChanged()){
				update();
			}else{
				finish();
			}
		}else{
			save();
		}
	}
	
	@Override
	public void onLeftButtonClick() {
		// The same field copy runs first so the leave decision sees what was typed.
		checkParams();
		if(isUpdate){
			if(isChanged()){
				showTips();
			}else{
				finish();
			}
		}else{
			// A new course with all three values empty leaves silently; any value asks for
			// confirmation first.
			if(TextUtils.isEmpty(mModel.result.course.raw.length) 
				&& TextUtils.isEmpty(mModel.result.course.raw.price_online)
				&& TextUtils.isEmpty(mModel.result.course.raw.price_offline)){
				finish();
			}else{
				showTips();
			}
		}
	}
	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}
	
	private void showTips(){
		new BJDialog.Builder(this).setTitle(getString(R.string.tip))
		.setMessage(getString(R.string.ask_give_up_trial_course))
		.setButtons(new String[]{getString(R.string.give_up),getString(R.string.continue_edit)})
		.setCancelable(true).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick(){
			@Override
			public boolean onClick(View button, int which, EditText editText) {
				// Index 0 is the give-up button, the first in the array; continue editing just
				// closes the dialog.
				if(which == 0){
					finish();
				}
				return false;
			}
		}).build().show();
	}
	
	@Override
	protected boolean registerReceiver() {
		return true;
	}
	
	@Override
	protected void setBroadcastFilter(IntentFilter intentFilter) {
		intentFilter.addAction("ACTION_TRIAL_COURSE_DURATION_OPTIONS");
		intentFilter.addAction("ACTION_TRIAL_COURSE_CREATE");
		intentFilter.addAction("ACTION_TRIAL_COURSE_UPDATE");
	}
	
	@Override
	public void onReceive(String action, int code, Bundle data) {
		if(action.equals("ACTION_TRIAL_COURSE_DURATION_OPTIONS")){
			if(code == 1048580){
				// Runs again to pick up the newly cached list and show the matching duration name.
				refresh();
				
				// A showing loading dialog here means the user tapped duration before the list
				// arrived, so the chooser opens now.
				if(mLoading != null && mLoading.isShowing()){
					mLoading.dismiss();
					showChooseDuraion();
				}
			}else if(code == 1048581){
				if(mLoading != null && mLoading.isShowing()){
					mLoading.dismiss();
				}
				
				String msg = data.getString("message");
				if(!TextUtils.isEmpty(msg)){
					BJToast.makeToastAndShow(this, msg);
				}
			}
		}else if(action.equals("ACTION_TRIAL_COURSE_CREATE")){
			if(mLoading != null && mLoading.isShowing()){
				mLoading.dismiss();
			}
			
			String msg = data.getString("message");
			if(code == 1048580){
				// Only a creation refreshes the GrapStudentManager list.
				if(!isUpdate){
					GrapStudentManager.getInstance().refreshList();
				}
				if(!TextUtils.isEmpty(msg)){
					BJToast.makeToastAndShow(msg);
				}
				// Reports success to a caller that used the for-result entry.
				if(getIntent().getBooleanExtra("FROM_O2O", false)){
					setResult(RESULT_OK);
				}
				finish();
			}else if(code == 1048581){
				if(!TextUtils.isEmpty(msg)){
					BJToast.makeToastAndShow(msg);
				}
			}
		}else if(action.equals("ACTION_TRIAL_COURSE_UPDATE")){
			if(mLoading != null && mLoading.isShowing()){
				mLoading.dismiss();
			}
			
			String msg = data.getString("message");
			if(code == 1048580){
				if(!TextUtils.isEmpty(msg)){
					BJToast.makeToastAndShow(msg);
				}
				finish();
			}else if(code == 1048581){
				if(!TextUtils.isEmpty(msg)){
					BJToast.makeToastAndShow(msg);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_duration:
			showChooseDuraion();
			break;

		default:
			break;
		}
	}
	
	private void showChooseDuraion(){
		// Without a list, a loading dialog is shown and the options handler opens the chooser once
		// the list arrives.
		if(mOptionList == null){
			mLoading = LoadingDialog.createLoadingDialog(this, true);
			mLoading.setLoadingText(getString(R.string.isLoading));
			mLoading.show();
			return;
		}
		String[] ops = new String[mOptionList.size()];
		for (int i=0;i<mOptionList.size();i++) {
			ops[i] = mOptionList.get(i).name;
		}
		new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_ITEMS).setButtons(ops)
		.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			@Override
			public boolean onClick(View button, int index, EditText editText) {
				// The index matches the option list because ops was built in list order.
				mTv_duration.setText(mOptionList.get(index).name);
				refreshRight();
				return false;
			}
		}).build().show();
	}
	
	private void refreshRight(){
		if(isCompleted()){
			mNavigationbar.setRightColorBlue();
			mNavigationbar.setRightButtonEnable(true);
		}else{
			mNavigationbar.setRightColorGrayLight();
			mNavigationbar.setRightButtonEnable(false);
		}
	}
	
	private boolean isCompleted(){
		boolean isEnable = false;
		String duration = mTv_duration.getText().toString().trim();
		String online = mEt_online.getText().toString().trim();
		String offline = mEt_offline.getText().toString().trim();
		// Needs a duration and at least one of the two prices.
		if(!TextUtils.isEmpty(duration) 
			&& (
			!TextUtils.isEmpty(online) || !TextUtils.isEmpty(offline)
			)){
			isEnable = true;
		}
		return isEnable;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String max = s.toString();
		// The text must be digits, optionally followed by one more character and up to two digits;
		// otherwise the last character is dropped, e.g. "12.345" becomes "12.34". The setText
		// fires this watcher again, so the shortened text is checked once more.
		if(!TextUtils.isEmpty(max) && !max.matches("^\\d+(.\\d{0,2})?$")){
			String s1 = max.substring(0, max.length()-1);
			// Both fields share this watcher, so focus decides which EditText is trimmed.
			if(mEt_online.isFocused()){
				mEt_online.setText(s1);
				mEt_online.setSelection(s1.length());
			}else{
				mEt_offline.setText(s1);
				mEt_offline.setSelection(s1.length());
			}
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Every edit re-evaluates the complete button.
		refreshRight();
	}

}
