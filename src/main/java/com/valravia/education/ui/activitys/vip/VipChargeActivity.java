/*
 * Lets the user buy or renew the membership level passed in the vipLevel extra. initDate asks
 * VipCenterManager for charge data and shows a loading dialog. The result comes back as an
 * ACTION_VIPCENTER_CHARGE broadcast, which onReceive uses to fill in the user's details, pick the
 * package for vipLevel and set the price, days and button text. The purchase button starts BJPay
 * only after that package has been found and the terms box is checked, and onActivityResult
 * handles the payment outcome under CODE_PAY. vip_type holds the user's current level from the
 * server and chooses between open, upgrade and renew wording and colours.
 */
package com.valravia.education.ui.activitys.vip;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.api.viewsupport.navbar.NavBarLayout;
import com.baijiahulian.pay.sdk.BJPay;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.manager.UserManager;
import com.valravia.education.manager.VipCenterManager;
import com.valravia.education.models.VipCenterModel;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import util.misc.JsonUtils;

public class VipChargeActivity extends BaseActivity {
	private ResourceImageView circleImageView;
	private CheckBox checkBox;
	private Button btn;
	private TextView name;
	private TextView mobile;
	private EditText invite;
	private TextView service;
	private TextView time;
	private TextView des;
	private TextView price;
	private TextView superVip;
	private LoadingDialog loading;
	/**
	 * Current membership level reported by the server; it stays 0 until the charge data arrives,
	 * and the colour checks treat 0 as not an upgrade.
	 */
	private int vip_type = 0;
	/**
	 * Level the user chose to buy, read from the vipLevel extra with 0 as the default.
	 */
	private int vipLevel = 0;
	private VipCenterModel vipCenterModel;
	private LinearLayout serviceContainer;
	private TextView kf;
	/**
	 * days and pay_money come from the package matching vipLevel, and are parsed as int and float
	 * when paying.
	 */
	private String days;
	private String pay_money;
	/**
	 * True only after onReceive has found a matching package with non-null days; it gates the
	 * purchase button.
	 */
	private boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_vip_charge;
	}

	@Override
	protected void findViewById() {
		vipLevel = getIntent().getIntExtra("vipLevel", 0);
		name = (TextView) findViewById(R.id.activity_vip_charge_name);
		mobile = (TextView) findViewById(R.id.activity_vip_charge_mobile);
		circleImageView = (ResourceImageView) findViewById(R.id.activity_vip_center_headview_avaimg);
		time = (TextView) findViewById(R.id.activity_vip_charge_time);
		price = (TextView) findViewById(R.id.activity_vip_charge_price);
		service = (TextView) findViewById(R.id.activity_vip_charge_service);
		serviceContainer = (LinearLayout) findViewById(R.id.activity_vip_charge_service_container);
		invite = (EditText) findViewById(R.id.activity_vip_charge_invite);
		checkBox = (CheckBox) findViewById(R.id.activity_vip_charge_check);
		btn = (Button) findViewById(R.id.activity_vip_charge_btn);
		superVip = (TextView) findViewById(R.id.activity_vip_charge_supervip);
		des = (TextView) findViewById(R.id.activity_vip_charge_des);
		kf = (TextView) findViewById(R.id.activity_vip_charge_kf);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Organization members are stopped with a toast before any other check.
				if (AppContext.getInstance().userAccount.has_organization) {
					BJToast.makeToastAndShow(VipChargeActivity.this,
							"您是机构会员，无法购买会员");

				} else {
					// Both conditions must hold, loaded package data and a ticked terms box;
					// otherwise the tap is ignored without feedback.
					if (isClick && checkBox.isChecked()) {
						if (vipLevel == 1) {
							CommonEvent.EventHandler.umengOnEvent(
									VipChargeActivity.this,
									CommonEvent.UmengEvent.VIPCENTER_COMMON_BTN);
						} else if (vipLevel == 2) {
							CommonEvent.EventHandler
									.umengOnEvent(
											VipChargeActivity.this,
											CommonEvent.UmengEvent.VIPCENTER_COMMON_SENIORBTN);
						} else if (vipLevel == 3) {
							CommonEvent.EventHandler
									.umengOnEvent(
											VipChargeActivity.this,
											CommonEvent.UmengEvent.VIPCENTER_COMMON_SUPERBTN);
						}

						// The user is registered with BJPay before createVip, and the trimmed
						// invite code travels in the ext JSON; the outcome returns to
						// onActivityResult under CODE_PAY.
						BJPay.registerUserId(
								AppContext.getInstance().userAccount.number, 0,
								AppContext.getInstance().commonSetting
										.getAuthToken());
						JSONObject ext = (JSONObject) JsonUtils.New(false);
						JsonUtils.setObject(ext, "invite_code", invite
								.getText().toString().trim());
						BJPay.createVip(VipChargeActivity.this,
								vipLevel + "", Integer.parseInt(days),
								Float.parseFloat(pay_money),
								ext.toJSONString(), CODE_PAY, false);
					}
				}
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Button colour follows two rules: gold when buying a higher level than a non-zero
				// current one, blue otherwise, using the 600 shade when checked and the base shade
				// when unchecked.
				if (isChecked) {
					if (vipLevel > vip_type && vip_type != 0) {
						btn.setBackgroundResource(R.color.gold_600);
					} else {
						btn.setBackgroundResource(R.color.ns_blue_600);
					}

				} else {
					if (vipLevel > vip_type && vip_type != 0) {
						btn.setBackgroundResource(R.color.gold);
					} else {
						btn.setBackgroundResource(R.color.ns_blue);
					}
				}
			}
		});

		service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the terms page only once the model has loaded and carries a term URL.
				if (vipCenterModel != null && !TextUtils.isEmpty(vipCenterModel.getResult().getTerm_url())) {
					Intent intent = new Intent(VipChargeActivity.this,
							WebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", vipCenterModel
							.getResult().getTerm_url());
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void initDate(Bundle savedInstanceState) {
		loading = LoadingDialog.createLoadingDialog(this, true);
		loading.setLoadingText("努力加载中...");
		if (loading != null) {
			loading.show();
		}
		// The answer arrives as a broadcast, which is why registerReceiver returns true and
		// setBroadcastFilter adds ACTION_VIPCENTER_CHARGE.
		VipCenterManager.getInstance().requestVipCharge(vipLevel + "");
		initTitle(navBarLayout);
	}

	@Override
	protected void setBroadcastFilter(IntentFilter intentFilter) {
		intentFilter
				.addAction("ACTION_VIPCENTER_CHARGE");
	}

	@Override
	public void onReceive(String action, int msgId, Bundle bundle) {
		// The dialog is dismissed for any broadcast, before the action is checked.
		loading.dismiss();
		if (action
				.equals("ACTION_VIPCENTER_CHARGE")) {
			switch (msgId) {
			// This code carries the charge model in the bundle. isClick is reset first, so the
			// button stays inert until a matching package is found below.
			case 1048580:
				isClick = false;
				vipCenterModel = (VipCenterModel) bundle.getSerializable("item");

				if (AppContext.getInstance().userAccount.avatar != null
						&& !"".equals(AppContext.getInstance().userAccount.avatar)) {
					circleImageView.setImageUri(Uri
							.parse(AppContext.getInstance().userAccount.avatar));
				} else {
					circleImageView.setVisibility(View.GONE);
				}
				name.setText(AppContext.getInstance().userAccount.display_name);
				mobile.setText(AppContext.getInstance().userAccount.mobile);
				// Mask the middle digits of the mobile number
				StringBuffer stringBuffer = new StringBuffer();
				// Every character at index 3 to 6 is replaced, so 13812345678 shows as
				// 138****5678; a number of three characters or fewer is shown unchanged.
				for (int i = 0; i < AppContext.getInstance().userAccount.mobile
						.toCharArray().length; i++) {
					if (i == 3 || i == 4 || i == 5 || i == 6) {
						stringBuffer.append("*");
					} else {
						stringBuffer
								.append(AppContext.getInstance().userAccount.mobile
										.toCharArray()[i]);
					}
				}
				mobile.setText(stringBuffer);

				// vip_type must be set before initTitle so that the renew titles can apply.
				vip_type = Integer.parseInt(vipCenterModel.getResult()
						.getVip_level());
				initTitle(navBarLayout);

				// Button text is set only while the box is checked. An upgrade gets the upgrade
				// label in gold, an equal level gets the renew label and keeps its colour, and
				// anything else gets the open label in blue.
				if (checkBox.isChecked()) {
					if (vipLevel > vip_type && vip_type != 0) {
						if (vipLevel == 2) {
							btn.setText("升级为高级会员");
						} else if (vipLevel == 3) {
							btn.setText("升级为超级会员");
						}
						btn.setBackgroundResource(R.color.gold_600);
					} else {
						if (vipLevel == vip_type) {
							btn.setText("立即续费");
							initTitle(navBarLayout);
						} else {
							if (vipLevel == 2) {
								btn.setText("开通高级会员");
							} else if (vipLevel == 3) {
								btn.setText("开通超级会员");
							}

							btn.setBackgroundResource(R.color.ns_blue_600);
						}

					}

				} else {

					if (vipLevel > vip_type && vip_type != 0) {
						btn.setBackgroundResource(R.color.gold);
					} else {
						btn.setBackgroundResource(R.color.ns_blue);
					}

				}

				// Level 3 keeps the badge's layout text, level 2 sets its own text, and other
				// levels hide the badge.
				if (vipLevel == 3) {
					superVip.setVisibility(View.VISIBLE);
				} else if (vipLevel == 2) {
					superVip.setText("高级会员");
					superVip.setVisibility(View.VISIBLE);
				} else {
					superVip.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(vipCenterModel.getResult()
						.getDescription())) {
					des.setText(vipCenterModel.getResult().getDescription());
				}

				if (!TextUtils.isEmpty(vipCenterModel.getResult().getKf_tel())) {
					kf.setText("客服电话："
							+ vipCenterModel.getResult().getKf_tel());
				}

				// Any price suffix left by an earlier broadcast is cut off first so the label does
				// not grow; for example "X  ￥298" becomes "X" before the new price is appended.
				String btnLabel = btn.getText().toString();
				if (btnLabel.contains("  ￥")) {
					btnLabel = btnLabel.substring(0, btnLabel.indexOf("  ￥"));
				}
				// Each package whose vip_type equals vipLevel overwrites pay_money, days, price
				// and the button text, so with duplicates the last one wins; only levels 2 and 3
				// get the price in the button label.
				for (int i = 0; i < vipCenterModel.getResult().getPackages()
						.size(); i++) {
					if (vipLevel == Integer.parseInt(((VipCenterModel.Result.packages) vipCenterModel
							.getResult().getPackages().get(i)).getVip_type())) {
						pay_money = ((VipCenterModel.Result.packages) vipCenterModel.getResult().getPackages()
								.get(i)).getPay_money();
						if (!TextUtils.isEmpty(((VipCenterModel.Result.packages) vipCenterModel.getResult()
								.getPackages().get(i)).getDays_name())) {
							time.setText(((VipCenterModel.Result.packages) vipCenterModel.getResult()
									.getPackages().get(i)).getDays_name());
						}

						price.setText("￥" + pay_money);
						if (vipLevel == 3) {
							btn.setText(btnLabel + "  ￥"
									+ pay_money + "/年");
						} else if (vipLevel == 2) {
							btn.setText(btnLabel + "  ￥"
									+ pay_money + "/年");
						}
						days = ((VipCenterModel.Result.packages) vipCenterModel.getResult().getPackages().get(i))
								.getDays();
						isClick = days != null;
					}
				}

				break;
			// This code shows the bundle's message, if any, and closes the screen.
			case 1048581:
				String msg = bundle.getString("message");
				if (!TextUtils.isEmpty(msg)) {
					BJToast.makeToastAndShow(this, msg);
				}

				finish();
				break;

			}

		}

	}

	/**
	 * The title depends on vipLevel and switches to renew wording when it equals vip_type;
	 * onReceive calls it again after vip_type loads, so the title can change from open to renew.
	 */
	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		if (vipLevel == 2) {
			navBarLayout.setTitle("开通高级会员");
			if (vipLevel == vip_type) {
				navBarLayout.setTitle("续费高级会员");
			}

		} else if (vipLevel == 3) {
			navBarLayout.setTitle("开通超级会员");
			if (vipLevel == vip_type) {
				navBarLayout.setTitle("续费超级会员");
			}
		} else {
			navBarLayout.setTitle(R.string.vipcharge);
			if (vipLevel == vip_type) {
				navBarLayout.setTitle("续费会员");
			}
		}

		navBarLayout.setHomeAsUp(this);
	}

	private static final int CODE_PAY = 1000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_PAY:
			switch (resultCode) {
			case 1003023900:
				BJToast.makeToastAndShow(this, "支付成功");
				if (vip_type == 0) {
					Intent intent = new Intent(this, VipEditInfoActivity.class);
					startActivity(intent);
				}
				UserManager.getInstance().requestProfileV1();
				break;
			case 1003023901:
				BJToast.makeToastAndShow(this, "支付取消");
				break;
			case -1003023900:
				BJToast.makeToastAndShow(this, "支付失败");
				break;
			}
			finish();
			break;
		}
	}
}
