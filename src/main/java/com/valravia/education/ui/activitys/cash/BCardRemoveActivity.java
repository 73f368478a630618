/*
 * Shows the currently bound card from a DrawCashModel extra and lets the user unbind it. A tap on
 * remove first fetches draw-cash account info. If the account has a pay password, the user is sent
 * to InputPayPwdActivity; otherwise the user goes to VerifyPhoneNumActivity with KEY_REMOVECARD
 * set. A password returned through onActivityResult is posted to the unbind endpoint, and on
 * success the app returns to TabBarContainerActivity.
 */
package com.valravia.education.ui.activitys.cash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.BaseActivity;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.models.DrawCashModel;
import com.valravia.education.models.OriginalApiModel;
import com.valravia.education.utils.image.UrlImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.reflect.TypeToken;

import java.util.Dictionary;
import java.util.Hashtable;

import me.data.Common;
import me.data.DataTransit;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * 银行卡解除绑定
 * 
 */
public class BCardRemoveActivity extends BaseActivity {
	
	public static final String	KEY_REMOVECARD	= "removecard";
	/**
	 * Non-null only while the account request is in flight; both callbacks clear it, so onDestroy
	 * cancels only a pending call.
	 */
	private RequestCall			mCall;
	private LoadingDialog		loading;
	/**
	 * Here the extra holds a serialized DrawCashModel, while the key of the same value in
	 * BindCard1Activity carries a JSON string.
	 */
	public static final String	BANKCARD_INFO_FROM_SERVER	= "bankcardinfo";
	public static final String	KEY_REALNAME	= "realname";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_bcard_remove);
		initNavigationbar(this);
		mNavigationbar.setCenterString("我的银行卡");
		setBack();

		initView();
		initBankInfo();
	}

	private void initView() {
		// Without the extra, the card views keep their layout defaults.
		DrawCashModel model = (DrawCashModel) getIntent().getSerializableExtra(BANKCARD_INFO_FROM_SERVER);
		if (model != null) {
			((TextView) findViewById(R.id.card_number)).setText(model.getCard().getCardNum());
			// 设置银行图标
			UrlImageView urlImg = (UrlImageView) findViewById(R.id.iv_bank_icon);
			// drawable：根据url来显示不同的icon
			urlImg.setImageUrl(model.getCard().getIconUrl(), 2);

			// 设置银行名称：工商银行0000
			TextView tvBankName = (TextView) findViewById(R.id.bank_name);
			tvBankName.setText(model.getCard().getBankName());
		}

	}

	private void initBankInfo() {
	}

	/**
	 * 解除绑定
	 * 
	 * @param v
	 */
	public void onRemoveCard(View v) {
		// Kept in a field so that onFailure can reuse it to show the error.
		loading = LoadingDialog.createLoadingDialog(BCardRemoveActivity.this, true);
		loading.setLoadingText(getString(R.string.isLoading));
		loading.show();

		DataTransit uid = new DataTransit();
		uid.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
		mCall = UserApi.requestDrawCash(new ServiceApi.HttpOriginalResultListener<DrawCashModel>(new TypeToken<OriginalApiModel<DrawCashModel>>() {

		}) {

			@Override
			public void onSuccess(DrawCashModel drawCashModel, RequestParams requestParams) {
				mCall = null;
				loading.dismiss();
				// The account's password flag decides which verification screen comes next.
				if (drawCashModel.getAccount().isHasPassword()) {
					InputPayPwdActivity.getPayPassword(BCardRemoveActivity.this);
				} else {
							Intent intent = new Intent();
							intent.setClass(BCardRemoveActivity.this, VerifyPhoneNumActivity.class);
							// 跳入到接收短信验证界面
							intent.putExtra(KEY_REMOVECARD, true);
							startActivity(intent);
				}

			}

			@Override
			public void onFailure(int code, String message, RequestParams requestParams) {
				mCall = null;
				// If the dialog is still showing, the error appears in it and the dialog closes
				// after 2000 ms; otherwise a toast carries the message.
				if (loading != null && loading.isShowing()) {
					loading.setLoadingResult(message, -1);
					loading.dismissDelay(2000);
				} else {
					BJToast.makeToastAndShow(BCardRemoveActivity.this, message);
				}

			}
		});

	}

	/**
	 * 处理支付密码页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply with request code 1099 and a non-empty "PayPassword" extra starts
		// the unbind.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1099) {
				String password = data.getStringExtra("PayPassword");
				if (!TextUtils.isEmpty(password)) {
					removeBankCard(password);
				}
			}
		}
	}

	/**
	 * 提交解除绑定请求到服务器
	 * 
	 * @param password
	 */
	private void removeBankCard(String password) {
		// Hashtable rejects null values; the emptiness check in onActivityResult keeps password
		// non-null here.
		Dictionary<String, Object> post_body = new Hashtable<String, Object>();
		post_body.put("pay_password", password);

		String api = "/account/unbindBank?&auth_token=";
		// A local dialog, separate from the loading field used by onRemoveCard.
		final LoadingDialog loading = LoadingDialog.createLoadingDialog(this, true);
		loading.setLoadingText("努力加载中...");
		loading.show();

		Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApiWithHTTPS(api, post_body, new SimpleHttpManagerListener() {

			@Override
			public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
				loading.dismiss();
				// A missing "code" reads as -100, so only an explicit 1 counts as success.
				if (JsonUtils.getInteger(httpResult.mJson, "code", -100) == 1) {
					BJToast.makeToastAndShow(BCardRemoveActivity.this, "解绑成功");

					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(BCardRemoveActivity.this, TabBarContainerActivity.class);
					// setFlags replaces the flags set above, so only FLAG_ACTIVITY_CLEAR_TOP
					// applies to this intent.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	//关闭目标之上的所有activity
					startActivityWithStandTransition(intent);
					finish();
				} else {
					// The error text comes from JsonUtils.GetError, using the response JSON and
					// the request state.
					BJToast.makeToastAndShow(BCardRemoveActivity.this,JsonUtils.GetError(httpResult.mJson, state));
				}
			}

		}, null, 0);
	}

	@Override
	public void onLeftButtonClick() {
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		// Cancels the account request only if it has not yet called back.
		if (mCall != null)
			mCall.cancel();
		super.onDestroy();
	}
}
