/*
 * Collects the new phone number to bind and asks the server to send a code to it. The user can
 * switch between the mainland form and an international form. The international form shows a
 * country row that opens a picker; its result sets the country name and the prefix value.
 * mCountryName decides how checkPhoneNum validates the number. mValue is joined in front of the
 * number both in the request and in the "phone_num" key of the shared JSON object. A reply with
 * code 1 tells the activity the step is finished, and onStop cancels the pending send.
 */
package com.valravia.education.ui.activitys.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.education.BaseFragment;
import com.valravia.education.IStepListener;
import com.valravia.education.ITitleBarClickListener;
import com.valravia.education.R;
import com.valravia.education.ui.activitys.login.CountrySelectActivity;
import com.valravia.education.utils.image.UrlImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.CountryMobileCacheData;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

public class ChangePhoneGetCodeFragment extends BaseFragment implements ITitleBarClickListener,
	View.OnClickListener, TextWatcher {
	private Button mBtnGetCode, mBtn_phone_type;
	private View mLl_choose_country;
	private EditText mEtPhoneNum;
	private LoadingDialog mLoadingDialog = null;
	/**
	 * Id of the send request; stays -1 until a send is started, and onStop cancels it.
	 */
	private int mSendTaskId = -1;
	/**
	 * Set only by checkPhoneNum after the number passes validation, and read when the post body is
	 * built.
	 */
	private String mPhoneNum;
	
	/**
	 * Shared step object; checkPhoneNum writes "phone_num" into it, which the verify-code step
	 * reads in its constructor.
	 */
	private Object mJsonObject;
	private UrlImageView mIv_country;
    private TextView mTv_country_mobile;
	/**
	 * Starts in mainland mode with the CHINA_VALUE prefix. mCountryName starts as the mainland
	 * name to match.
	 */
	private int mPhoneStatus = 0;
	/**
	 * Picks the validation rule in checkPhoneNum: an exact match with this name applies the
	 * mainland pattern, and any other name applies the length range.
	 */
	private String mCountryName = "中国";
	/**
	 * Prefix joined directly in front of the typed digits, with no separator, in both the request
	 * and the stored value.
	 */
	private String mValue = CountryMobileCacheData.CHINA_VALUE;
	
	public ChangePhoneGetCodeFragment() {
		super();
	}

	public ChangePhoneGetCodeFragment(Object jsonObject) {
		super();
		this.mJsonObject = jsonObject;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_change_phone_get_code, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBtnGetCode = (Button) getView().findViewById(R.id.change_phone_get_code_btn);
		mBtnGetCode.setOnClickListener(this);
		mEtPhoneNum = (EditText) getView().findViewById(R.id.change_phone_get_code_et);
		
		mBtn_phone_type = (Button) getView().findViewById(R.id.btn_phone_type);
        mBtn_phone_type.setOnClickListener(this);
        
        mLl_choose_country = getView().findViewById(R.id.ll_choose_country);
        mLl_choose_country.setOnClickListener(this);
        
        mIv_country = (UrlImageView) getView().findViewById(R.id.iv_country);
        
        mTv_country_mobile = (TextView) getView().findViewById(R.id.tv_country_mobile);
		
	}
	
	@Override
	public void onStart() {	
		super.onStart();
		mEtPhoneNum.addTextChangedListener(this);
	}
	
	@Override
	public void onStop() {
		Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mSendTaskId);
		mEtPhoneNum.removeTextChangedListener(this);
		super.onStop();
	}
	
	@Override
	public boolean onBackButtonClick() {
		return false;
	}

	@Override
	public void onFinishClick() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_phone_get_code_btn:
			// checkPhoneNum must run first, because it sets mPhoneNum and stores "phone_num". Only
			// after that is the post body built.
			if (checkPhoneNum()) {
				mLoadingDialog = LoadingDialog.createLoadingDialog(getActivity(), true);
		        mLoadingDialog.setLoadingText("正在提交...");
		        mLoadingDialog.show();
				Dictionary<String, Object> post_body = new Hashtable<String, Object>();
				// The body holds the prefix plus the number, the same string that was just stored
				// under "phone_num".
				post_body.put("mobile", mValue + mPhoneNum);
				mSendTaskId = Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApiWithHTTPS("/user/sendBindMobileCode?&auth_token=", 
						post_body,
						new SimpleHttpManagerListener() {
							@Override
							public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
								// A missing "code" reads as -100 and counts as failure. On failure
								// the error goes into the dialog, which closes after 2000 ms, or
								// into a toast if the dialog is gone.
								if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
									mLoadingDialog.dismiss();
		    						((IStepListener) getActivity()).onStepFinished();
			            		} else {
			            			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					            		mLoadingDialog.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
					                    mLoadingDialog.dismissDelay(2000);
			            			} else {
			            				BJToast.makeToastAndShow(getActivity(), JsonUtils.GetError(httpResult.mJson, state));
			            			}
			            		}
							}
						}, null, 0);
			}
			break;
        case R.id.btn_phone_type:
            // The method receives the current mode and flips it.
            refreshPhoneType(mPhoneStatus);
            break;
        case R.id.ll_choose_country:
            Intent intent = new Intent(getActivity(), CountrySelectActivity.class);
            // Request code 1000 is the one onActivityResult checks for. The picker is started from
            // the activity, so the result reaches the activity's onActivityResult first, and this
            // fragment sees it only if the activity passes it on.
            intent.putExtra("type", 1000);
            getActivity().startActivityForResult(intent, 1000);
            break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
	 * The number is checked as typed, without trimming. For example, under the mainland name
	 * "13812345678" passes because matches() needs all 11 digits starting with 1, while a 10-digit
	 * "1381234567" fails. Under any other name, any text of length 3 to 15 inclusive passes.
	 */
	private boolean checkPhoneNum() {
		String phoneNum = mEtPhoneNum.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
            mEtPhoneNum.setError("请输入你的手机号");
			return false;
		}
        // The rule depends on the country name, not on mPhoneStatus.
        if ("中国".equals(mCountryName)) {
            if (!phoneNum.matches("^1[0-9][0-9]{9}")) {
                mEtPhoneNum.setError("请输入正确的手机号");
                return false;
            }
        } else {
            int length = phoneNum.length();
            if (length < 3 || length > 15) {
                //3到15
                mEtPhoneNum.setError("请输入正确的手机号");
                return false;
            }
        }
		mPhoneNum = phoneNum;
		// The prefix is stored here, so later steps get the full number.
		JsonUtils.setString(mJsonObject, "phone_num", mValue + phoneNum);
		return true;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only whitespace counts as empty, so the button stays disabled.
		if (TextUtils.isEmpty(s.toString().trim())) {
			mBtnGetCode.setEnabled(false);
		} else {
			mBtnGetCode.setEnabled(true);
		}
	}

	/**
	 * From mode 0, this switches to international mode and shows the country row. It keeps the
	 * current prefix and name, and falls back to the US values only when mValue is empty. From any
	 * other mode, it resets to the mainland prefix and name and hides the row.
	 */
	private void refreshPhoneType(int status) {
        if (status == 0) {
            mPhoneStatus = 1;
            if (TextUtils.isEmpty(mValue)) {
                mValue = CountryMobileCacheData.US_VALUE;
                mCountryName = "美国";
            }
            mBtn_phone_type.setText(getString(R.string.change_to_china_phone));
            mLl_choose_country.setVisibility(View.VISIBLE);
        } else {
            mPhoneStatus = 0;
            mValue = CountryMobileCacheData.CHINA_VALUE;
            mCountryName = "中国";
            mBtn_phone_type.setText(getString(R.string.change_to_international_phone));
            mLl_choose_country.setVisibility(View.GONE);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen country's JSON gives the name, prefix, flag image and display code. A missing
		// key becomes "". This does not change mPhoneStatus.
		if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
			Object json = JsonUtils.Parse(data.getStringExtra("json"));
			String pic = JsonUtils.getString(json, "pic", "");
			String code = JsonUtils.getString(json, "code", "");
			mCountryName = JsonUtils.getString(json, "text", "");
			mValue = JsonUtils.getString(json, "value", "");
			mIv_country.setImageUrl(pic, 2);
			// The "code" text is only displayed; requests use mValue.
			mTv_country_mobile.setText(code);
		}
	}
}
