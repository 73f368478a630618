/*
 * Shows one coupon: the teacher's avatar and name, the value, the minimum-order condition, the
 * validity period, the claimed/total count and a share button that depends on status. The coupon
 * comes from the "item" extra and is drawn at once; otherwise an "id" extra is used and a loading
 * dialog is shown. Either way requestCouponDetail fetches fresh data. The result is not applied
 * directly: it is sent through the app broadcast "ACTION_COUPON_DETAIL_CONTENT" with a success or
 * failure type code. onReceive then closes the dialog and either redraws with the fetched coupon
 * or finishes the activity.
 */
package com.valravia.education.ui.activitys.coupon;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.R;
import com.valravia.education.api.CouponApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.models.CouponItem;
import com.valravia.education.models.CouponItemUser;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.ui.BaseActivity;
import com.valravia.education.views.dialog.LoadingDialog;

import util.misc.TimeUtils;

public class CouponDetailActivity extends BaseActivity
{

	private NetworkImageView mTeacherHead;
	private TextView mCouponValue;
	private TextView mCouponDescription;
	private TextView mCouponUseConfidition;
	private TextView mCouponUsePeriod;
	private TextView mCouponUseAmount;
	private ImageView mShareButton;

	private CouponItem item;
	private CouponItemUser itemUser;
	private LoadingDialog dialog;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_coupon_detail;
	}

	@Override
	protected void findViewById()
	{
		initNavigationBarView();

		mTeacherHead = (NetworkImageView) findViewById(R.id.teacher_head);
		mCouponValue = (TextView) findViewById(R.id.coupon_value);
		mCouponDescription = (TextView) findViewById(R.id.coupon_description);
		mCouponUseConfidition = (TextView) findViewById(R.id.coupon_use_confidition);
		mCouponUsePeriod = (TextView) findViewById(R.id.coupon_use_period);
		mCouponUseAmount = (TextView) findViewById(R.id.coupon_use_amount);
		mShareButton = (ImageView) findViewById(R.id.coupon_share_btn);

	}

	@Override
	protected void initDate(Bundle savedInstanceState)
	{
		// With an item extra, its serial_num is the request key and the screen is filled before
		// the refresh arrives.
		item = (CouponItem) getIntent().getSerializableExtra("item");
		String number;
		if (item == null)
		{
			// With no item extra, the "id" extra is the request key and only the loading dialog
			// shows until the broadcast arrives.
			number = getIntent().getStringExtra("id");
			dialog = LoadingDialog.createLoadingDialog(this, false);
			dialog.setLoadingText(getString(R.string.isLoading));
			dialog.show();
		}
        else
		{
			number = item.serial_num;
			initShareButton();
			initCouponInfo();
		}

		CouponApi.requestCouponDetail(number, new HttpListener()
		{

			@Override
			public void onSucceed(HttpResponse result, RequestParams params)
			{
				CouponItem item = result.parse(result.getDataJSONObejct(), CouponItem.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				// The success and failure type codes sent here must match the ones onReceive
				// checks.
				AppContext.getBroadcast().sendBroadcast("ACTION_COUPON_DETAIL_CONTENT", 1048580, bundle);
			}

			@Override
			public void onFailure(int code, String message, RequestParams params)
			{
				AppContext.getBroadcast().sendBroadcast("ACTION_COUPON_DETAIL_CONTENT", 1048581);
			}
		});

	}

	@Override
	protected boolean registerReceiver()
	{
		// Returning true, together with the action added in setBroadcastFilter, is what delivers
		// the coupon broadcast to onReceive.
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter)
	{
		filter.addAction("ACTION_COUPON_DETAIL_CONTENT");
	}

	@Override
	public void onReceive(String action, int type, Bundle bundle)
	{
		if (action.equals("ACTION_COUPON_DETAIL_CONTENT"))
		{
			if (dialog != null)
			{
				dialog.dismiss();
			}
			// Any type other than the success code finishes the activity, even when a coupon from
			// the extra is already on screen.
			if (type == 1048580)
			{

				item = (CouponItem) bundle.getSerializable("item");
				initShareButton();
				initCouponInfo();
			}
			else
			{
				finish();
			}

		}
	}

	private void initNavigationBarView()
	{

		// Hides the base layout's bar and uses the custom navigation bar instead; its left button
		// leads to onLeftButtonClick, which closes the screen.
		navBarLayout.hide();
		initNavigationbar(this);
		if (mNavigationbar != null)
		{
			mNavigationbar.setCenterString("优惠券");
			mNavigationbar.setLeftButtonResource(R.drawable.ic_back_gary);
		}
	}

	private void initCouponInfo()
	{
		if (item != null)
		{
			// item.user holds JSON text for the issuing teacher. The avatar and description are
			// set only when their fields are non-empty, so a refresh with blank fields leaves the
			// earlier values.
			itemUser = JSONObject.parseObject(item.user, CouponItemUser.class);
			if (itemUser != null)
			{
				if (!TextUtils.isEmpty(itemUser.avatar_url))
				{
					mTeacherHead.setImageUrl(itemUser.avatar_url);
				}
				if (!TextUtils.isEmpty(itemUser.display_name))
				{
					mCouponDescription.setText("可购买" + itemUser.display_name + "老师的课程");
				}
			}

			mCouponValue.setText(item.getItemValue());
			String confiditionContent;
			// A cond_threshold of 0 means the coupon has no minimum order amount.
			if (item.cond_threshold == 0)
			{
				confiditionContent = "无订单金额限制";
			}
			else
			{
				confiditionContent = "满" + item.getCondThresholdValue() + "使用";
			}
			mCouponUseConfidition.setText(confiditionContent);
			// Both timestamps are cut down to a date. If either conversion gives an empty string,
			// the period text is left unchanged.
			String startDateStr = TimeUtils.changeDateFormat(item.effect_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			String endDateStr = TimeUtils.changeDateFormat(item.expire_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			if (!TextUtils.isEmpty(startDateStr) && !TextUtils.isEmpty(endDateStr))
			{
				mCouponUsePeriod.setText("有效期" + startDateStr + "至" + endDateStr);
			}
			// For example, 3 claimed out of 10 gives "已领取3/10张".
			mCouponUseAmount.setText("已领取" + String.valueOf(item.recv_count) + "/" + String.valueOf(item.total_count) + "张");
		}
	}

	@Override
	public void onLeftButtonClick()
	{
		finish();

	}

	private void initShareButton()
	{

		if (item != null)
		{
			// Only status 1 turns on sharing. Statuses 2, 4 and 5 set gray text and an icon and
			// remove the click listener, so a refresh to one of these turns sharing off. Any other
			// status leaves the button and text color as they were.
			switch (item.status)
			{
				case 1:
					// 未领取 显示分享按钮
					mCouponUseAmount.setTextColor(getResources().getColor(R.color.black));
					mShareButton.setImageResource(R.drawable.ic_coupon_share);
					mShareButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							//点击分享按钮,弹出分享列表
							MultiShareData share = JSONObject.parseObject(item.share, MultiShareData.class);
							ShareHelper.show(CouponDetailActivity.this, share, 1);
						}
					});

					break;
				case 2:
					// 失效
					mCouponUseAmount.setTextColor(getResources().getColor(R.color.gray));
					mShareButton.setImageResource(R.drawable.ic_coupon_expired);
					mShareButton.setOnClickListener(null);
					break;
				case 4:
					// 已下线
					mCouponUseAmount.setTextColor(getResources().getColor(R.color.gray));
					mShareButton.setImageResource(R.drawable.ic_coupon_offline);
					mShareButton.setOnClickListener(null);
					break;
				case 5:
					// 已领取完
					mCouponUseAmount.setTextColor(getResources().getColor(R.color.gray));
					mShareButton.setImageResource(R.drawable.ic_coupon_receive_finish);
					mShareButton.setOnClickListener(null);
					break;
				default:
					break;
			}

		}
	}
}
