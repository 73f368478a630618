/*
 * Runs a form for defining a lesson bundle (hours, discount and a name), collected through edit
 * dialogs into the shared mParams table and posted to createBundle when the save button is
 * pressed. Each field handler validates its dialog input, updates the row's label and stores the
 * value as a string under a fixed key. The back and left buttons ask whether to save once any
 * field has been touched. On a successful response the entered values plus the server-assigned id
 * are returned to the caller as a JSON string in the "json" extra with RESULT_OK.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 添加优惠包页面
 */
public class AddBundleActivity extends BaseActivity {

	/**
	 * Request parameters keyed "hours", "discount" and "name"; a key appears only after its dialog
	 * accepted a value.
	 */
	protected Dictionary<String,Object> mParams;
	/**
	 * Id of the last posted request, used to cancel it when the activity is destroyed.
	 */
	protected int mHttpTaskId;
	/**
	 * Set as soon as the discount dialog is opened, even if it is cancelled; it relaxes the
	 * completeness check in checkParams.
	 */
	boolean isDiscount = false;
	/**
	 * Set when any field dialog is opened, which makes leaving the page ask whether to save.
	 */
	boolean isChanged = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bundle);
		initNavigationbar(this);
		mNavigationbar.setCenterString("设置优惠包");
		setBack();
		mNavigationbar.setRightButtonString(R.string.save);
		mParams = new Hashtable<String, Object>();
	}

	@Override
	protected void onDestroy() {
		mParams = null;
		// Cancels the pending request by its task id.
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
		super.onDestroy();
	}

	@Override
	public void onLeftButtonClick() {
		if(isChanged){
			// Button 0 discards and finishes; button 1 runs the same save path as the navigation
			// bar's right button.
			new BJDialog.Builder(AddBundleActivity.this).setTitle("是否保存优惠包？").setButtons(new String[]{"不保存","保存"}).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
				@Override
				public boolean onClick(View button, int buttonIndex, EditText editText) {
					if(buttonIndex == 0){
						AddBundleActivity.this.finish();
					}else if(buttonIndex ==1){
						onRightButtonClick();
					}
					return false;
				}
			}).build().show();
		}else{
			AddBundleActivity.this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		onLeftButtonClick();
	}
	
	/**
	 * Returns true only if at least one field is set and either two fields are set or the discount
	 * dialog has been opened; for example, only "hours" stored and the discount never opened shows
	 * the incomplete-info toast.
	 */
	protected boolean checkParams() {
		boolean result = false;
		if(mParams.isEmpty()){
			BJToast.makeToastAndShow(this, "还没有设置优惠包信息");
		}else if(mParams.size() < 2 && !isDiscount){
			BJToast.makeToastAndShow(this, "请填写完整的优惠包信息");
		}else {
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void onRightButtonClick() {
		if(checkParams()){
			final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
			loading.setLoadingText("努力加载中...");
			loading.show();
			mHttpTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/teacher_center/createBundle?&auth_token=", mParams, new SimpleHttpManagerListener(){

				@Override
				public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit,int state) {
					// A "code" of 1 means success; a missing code reads as -100 and is treated as
					// failure.
					if(JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1){
						Object newJson = JsonUtils.New(false);
						JsonUtils.setObject(newJson, "hours", mParams.get("hours"));
						JsonUtils.setObject(newJson, "discount", mParams.get("discount"));
						JsonUtils.setObject(newJson, "name", mParams.get("name"));
						// The new bundle's id is read from the "result" object of the response,
						// defaulting to an empty string.
						JsonUtils.setObject(newJson, "id", JsonUtils.getString(JsonUtils.getObject(httpResult.mJson, "result"), "id", ""));
						Intent intent = new Intent();
						intent.putExtra("json", JsonUtils.Encode(newJson));
						AddBundleActivity.this.setResult(RESULT_OK, intent);

						AddBundleActivity.this.finish();
						loading.dismiss();
					}else{
						if(loading.isShowing()){
							// While the loading dialog is still up, the error is shown inside it
							// and it closes after 2000 ms; otherwise a toast is used.
							loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson,state), -1);
							loading.dismissDelay(2000);
						}else{
							BJToast.makeToastAndShow(AddBundleActivity.this, JsonUtils.GetError(httpResult.mJson,state));
						}
						
					}
				}
			}, null, 0);
		}
	
	}
	
	/** 课时设置 */
	public void onBundleTimeClick(View v){
		isChanged = true;
		final TextView textView = (TextView) v.findViewById(R.id.textView);
		
		String str =  textView.getText().toString();
		// Strips the unit suffix so the dialog is prefilled with the bare number.
		if(str.contains("课时")){
			str = str.replace("课时", "");
		}
		
		new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_NUM).setMessage(str).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			
			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				// Returning true reports the input as rejected; false is returned only once the
				// value is stored.
				String number = editText.getText().toString();
				boolean result = true;
				if(TextUtils.isEmpty(number)){
					editText.setError("请输入课时");
				}else if(TextUtils.isDigitsOnly(number)){
					int hours;
					try {
						// Digits-only text can still overflow int, e.g. "99999999999", which is
						// caught here.
						hours = Integer.valueOf(number);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						editText.setError("请输入合理的课时数");
						return result;
					}
					if(hours > 999){
						editText.setError("课时数最大为999");
					}else{
						result = false;
						textView.setText(number+"课时");
						mParams.put("hours", String.valueOf(number)); //把课时内容加到参数列表中
					}
				}
				return result;
			}
		}).build().show();
	}

	/** 折扣设置 */
	public void onBundleDiscountClick(View v){
		isChanged = true;
		isDiscount = true;
		final TextView textView = (TextView) v.findViewById(R.id.tv_discount);
		String oldTxt = textView.getText().toString();
		if(oldTxt.contains("折")){
			oldTxt = oldTxt.replace("折","");
		}
		// Accepts a discount from 1.0 to 9.9 with at most one decimal place, or an empty entry
		// that clears the discount.
		new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT).setPlaceHolder("折扣比例请输入数字1.0-9.9").setMessage(oldTxt).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				String discount = editText.getText().toString();
				boolean result = true;
				boolean isInput = true;
				if(TextUtils.isEmpty(discount)){
					// An empty entry becomes "0" and skips the range check, so it is stored as
					// "0.0" and the label is cleared.
					discount="0";
					isInput = false;
				}
				/**
				 * (^(?!0\d|[0.]+$)\d+(\.\d{1})?$)正则表达式用于判断是否为正数，包括小数
				 */
				if(!discount.matches("^(?!0\\d|[0.]+$)\\d+(\\.\\d{1})?$")&& !"0".equals(discount)){
					editText.setError("请输入一个合理的折扣");
				}else{
					char[] charArray = discount.toCharArray();
					for (char c : charArray) {
						if(c > 255){
							editText.setError("请输入半角字符");
							return result;
						}
					}
					
					double discoutInt = Double.parseDouble(discount);
					//若字符串内没有输入则不进行判断，若有输入则进行判断。
					if((discoutInt < 1 || discoutInt > 9.9) && isInput){
						editText.setError("请设置一个合理的折扣");
					}else{
						if("0".equals(discount)){
							/**
							 * 去掉折扣
							 */
							textView.setText("");
						}else{
							textView.setText(discount+"折");
						}
						// The stored value is the parsed double, so "8" is sent as "8.0".
						mParams.put("discount", String.valueOf(discoutInt)); //把折扣内容加到参数列表中
						result = false;
					}
				}
				return result;
			}
		}).build().show();
	}
	
	/** 优惠包简介设置 */
	public void onBundleNoticeClick(View v){
		isChanged = true;
		final TextView textView = (TextView) v.findViewById(R.id.tv_name);
		String oldTxt = textView.getText().toString();
		new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT).setMessage(oldTxt).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
			
			@Override
			public boolean onClick(View button, int buttonIndex, EditText editText) {
				String broadcast = editText.getText().toString();
				boolean result = true;
				// The name must be 1 to 30 characters.
				if(TextUtils.isEmpty(broadcast)){
					editText.setError("请填写优惠包信息");
				}else  if(broadcast.length() > 30){
					editText.setError("简介内容请限定在30字内");
				}else{
					result = false;
					textView.setText(""+broadcast);
					mParams.put("name", String.valueOf(broadcast)); //把简介内容加到参数列表中
				}
				return result;
			}
		}).build().show();
	}
}
