/*
 * Fills one order row from a MyVideoCourseOrder: time, course name, status text, cover image,
 * buyer name and amount paid. The income line and the applestore-pay label appear only in some
 * cases. Missing income and is_applestore_pay values are set to "0" on the model itself.
 */
package com.valravia.education.ui.activitys.videos;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.api.appcompat.AbstractAdapter;
import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.education.R;
import com.valravia.education.models.MyVideoCourseOrder;

public class MyVideoCourseOrderListAdapter extends
		AbstractAdapter<MyVideoCourseOrder> {
	public MyVideoCourseOrderListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_list_my_video_course_order;
	}

	@Override
	public void initView(int position, View convertView,
			MyVideoCourseOrder item) {
		// A null item leaves the row's views unchanged.
		if (item != null) {
			TextView myVideoCourseOrderTimeTV = (TextView) convertView.findViewById(R.id.my_video_course_order_time_tv);
			TextView myVideoCoursePayStateTV = (TextView) convertView.findViewById(R.id.my_video_course_pay_state_tv);
			NetworkImageView myVideoCourseIV = (NetworkImageView) convertView.findViewById(R.id.my_video_course_iv);
			TextView myVideoCourseBuyNameTV = (TextView) convertView.findViewById(R.id.my_video_course_buy_name_tv);
			TextView myVideoCourseNameTV = (TextView) convertView.findViewById(R.id.my_video_course_name_tv);
			TextView myVideoCoursePayMoneyTV = (TextView) convertView.findViewById(R.id.my_video_course_pay_money_tv);
			TextView myVideoCourseDivideTeacherMoneyTV = (TextView) convertView.findViewById(R.id.my_video_course_divide_teacher_money_tv);
			TextView myVideoCourseAppleStorePayTV = (TextView) convertView.findViewById(R.id.tv_applestore_pay);
			LinearLayout llRealIncome = (LinearLayout) convertView.findViewById(R.id.ll_real_income);
			
			myVideoCourseOrderTimeTV.setText(item.display_time);
			myVideoCourseNameTV.setText(item.course_name);
			myVideoCoursePayStateTV.setText(getStatusNameByStatusType(item.status));
			
			// If parsing or setting the portrait URI throws, the image is cleared and the rest of
			// the row is still filled.
			try {
				myVideoCourseIV.setImageURI(Uri.parse(item.portrait));
			} catch (Exception e) {
				e.printStackTrace();
				myVideoCourseIV.setImageURI((Uri) null);
			}
			myVideoCourseBuyNameTV.setText(item.user_name);
			myVideoCoursePayMoneyTV.setText("￥" + item.pay_money);
			// Status 0 hides the income line. Every other status shows it, and a null income is
			// stored as "0", so the row shows "￥0".
			if (item.status == 0) {
				// 未支付
				llRealIncome.setVisibility(View.GONE);
			} else {
				// 其它类型
				llRealIncome.setVisibility(View.VISIBLE);
				if (item.income == null) {
					item.income = "0";
				}
				myVideoCourseDivideTeacherMoneyTV.setText("￥" + item.income);
			}
			
			// Only the exact string "0" hides the label, so a null value is first turned into "0".
			// Any other value, such as "1", shows it.
			if (item.is_applestore_pay == null) {
				item.is_applestore_pay = "0";
			}
			
			if (item.is_applestore_pay.equals("0")) {
				myVideoCourseAppleStorePayTV.setVisibility(View.GONE);
			} else {
				myVideoCourseAppleStorePayTV.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Codes 0 to 3 map to unpaid, paid, failed and cancelled. Any other code gives empty text.
	 */
	public String getStatusNameByStatusType(int status) {
		String statusName;
		switch (status) {
		case 0:
			statusName = mContext.getString(R.string.common_unpaid);
			break;
		case 1:
			statusName = mContext.getString(R.string.common_already_paid);
			break;
		case 2:
			statusName = mContext.getString(R.string.common_failed);
			break;
		case 3:
			statusName = mContext.getString(R.string.common_cancled);
			break;
		default:
			statusName = "";
		}
		return statusName;
	}
}
