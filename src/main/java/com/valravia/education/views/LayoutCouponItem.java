/*
 * Coupon row inflated from layout_coupon_item. setCouponItem stores the coupon and fills the row:
 * colours and the title's selected state follow whether status is 1, the label follows sync, and
 * it sets the value, the received/total count, the threshold condition and the validity period.
 * setSelection and setChecked read the stored coupon to show and tick the checkbox, so
 * setCouponItem with a non-null coupon must come first. The colour and text setters can override
 * the row afterwards, but a later setCouponItem call overwrites the sign, money, amount and
 * condition colours again.
 */
package com.valravia.education.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.education.R;
import com.valravia.education.models.CouponItem;

import java.util.List;

import util.misc.TimeUtils;

public class LayoutCouponItem extends FrameLayout{
	
	private LinearLayout mCouponItemLayout;
	private LinearLayout mCouponItemTitleLayout;
	private LinearLayout mCouponItemBelowLayout;
	private TextView mCouponItemRmbSign;
	private TextView mCouponItemRmbMoney;
	private TextView mCouponItemUseAmount;
	private TextView mCouponItemUseConfidition;
	private TextView mCouponItemUsePeriod;
	private TextView mCouponItemLable;
	private CheckBox boxView;
	/**
	 * Coupon last passed to setCouponItem. It is read by setSelection, which reads its status, and
	 * by setChecked, which looks it up in the selected list.
	 */
	private CouponItem couponItem;
	
	public LayoutCouponItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LayoutCouponItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LayoutCouponItem(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_coupon_item, this);
		mCouponItemLayout = (LinearLayout) findViewById(R.id.coupon_item_layout);
		mCouponItemTitleLayout = (LinearLayout)findViewById(R.id.coupon_item_title);
		mCouponItemBelowLayout = (LinearLayout)findViewById(R.id.coupon_item_below_layout);
		mCouponItemRmbSign = (TextView)findViewById(R.id.coupon_item_rmb_sign);
		mCouponItemRmbMoney = (TextView)findViewById(R.id.coupon_item_rem_money);
		mCouponItemUseAmount = (TextView)findViewById(R.id.coupon_item_use_amount);
		mCouponItemUseConfidition = (TextView)findViewById(R.id.coupon_item_use_confidition);
		mCouponItemUsePeriod = (TextView)findViewById(R.id.coupon_item_use_period);
		mCouponItemLable = (TextView) findViewById(R.id.coupon_item_label);
		boxView = (CheckBox) findViewById(R.id.layout_coupon_item_checkbox);
		// The checkbox starts hidden and only appears through setSelection(true) on a coupon with
		// status 1.
		boxView.setVisibility(View.GONE);
	}
	
	
	/**
	 * 设置显示CheckBox
	 * 状态: false  true
	 */
	public void setSelection(boolean seletction){
		// The checkbox appears only in selection mode and only for coupons whose status is 1.
		// Every other case hides it, including coupons that were shown before when the view is
		// reused.
		if (seletction) {
			// 只显示可用的优惠券
			if (couponItem.status == 1) {
				boxView.setVisibility(View.VISIBLE);
			} else {
				boxView.setVisibility(View.GONE);
			}
		} else {
			boxView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Two overloads paint the title strip, one with a plain colour and one with a drawable.
	 */
	public void setCouponItemTitleBackground(int color){
		mCouponItemTitleLayout.setBackgroundColor(color);
	}
	
	public void setCouponItemTitleBackground(Drawable background){
		mCouponItemTitleLayout.setBackground(background);
	}
	
	public void setCouponItemRmbSignColor(int color){
		mCouponItemRmbSign.setTextColor(color);
	}
	
	public void setCouponItemRmbMoneyText(CharSequence text){
		mCouponItemRmbMoney.setText(text);
	}
	
	public void setCouponItemRmbMoneyTextColor(int color){
		mCouponItemRmbMoney.setTextColor(color);
	}
	
	public void setCouponItemUseAmountText(CharSequence text){
		mCouponItemUseAmount.setText(text);
	}
	
	public void setCouponItemUseAmountTextColor(int color){
		mCouponItemUseAmount.setTextColor(color);
	}
	
	public void setCouponItemUseConfiditionText(CharSequence text){
		mCouponItemUseConfidition.setText(text);
	}
	
	public void setCouponItemUseConfiditionTextColor(int color){
		mCouponItemUseConfidition.setTextColor(color);
	}
	
	public void setCouponItemUsePeriodText(CharSequence text){
		mCouponItemUsePeriod.setText(text);
	}
	
	public void setCouponItemUsePeriodTextColor(int color){
		mCouponItemUsePeriod.setTextColor(color);
	}
	
	public void setCouponItem(CouponItem couponItem){
		this.couponItem = couponItem;
		// A null coupon is stored but leaves all displayed text and colours as they were.
		if (couponItem != null) {
			// 1.判断优惠券是否可用
			// 2.给不同的背景色
			if (couponItem.status == 1) {
				// Status 1 marks the title layout as selected and uses the orange value colours.
				// Any other status clears the selected state and greys out the texts.
				mCouponItemTitleLayout.setSelected(true);
				mCouponItemRmbSign.setTextColor(Color.parseColor("#fff18100"));
				mCouponItemRmbMoney.setTextColor(Color.parseColor("#fff18100"));
				mCouponItemUseAmount.setTextColor(Color.parseColor("#666666"));
				mCouponItemUseConfidition.setTextColor(Color.parseColor("#666666"));
			} else {
				mCouponItemTitleLayout.setSelected(false);
				mCouponItemRmbSign.setTextColor(Color.parseColor("#cccccc"));
				mCouponItemRmbMoney.setTextColor(Color.parseColor("#cccccc"));
				mCouponItemUseAmount.setTextColor(Color.parseColor("#999999"));
				mCouponItemUseConfidition.setTextColor(Color.parseColor("#999999"));
			}
			
			// The label is shown only when sync is 0.
			if (couponItem.sync == 0) {
				// 显示标签
				mCouponItemLable.setVisibility(View.VISIBLE);
			} else {
				// 没有标签
				mCouponItemLable.setVisibility(View.GONE);
			}
			
			// 显示钱数
			mCouponItemRmbMoney.setText(couponItem.getItemValue());
			// 显示领取数量
			mCouponItemUseAmount.setText("已领取" + couponItem.recv_count + "/" + couponItem.total_count + "张");
			// 判断使用条件
		    String confiditionContent;
		    // A threshold of 0 means no minimum order amount. Otherwise, if getCondThresholdValue
		    // returns "100", the text reads "满100使用".
		    if (couponItem.cond_threshold == 0) {
				confiditionContent = "无订单金额限制";
			} else {
				confiditionContent = "满" + couponItem.getCondThresholdValue() + "使用";
			}
		    // 显示使用条件
			mCouponItemUseConfidition.setText(confiditionContent);
			// 显示有效期
			// 开始时间
			String startDateStr = TimeUtils.changeDateFormat(couponItem.effect_time,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
			// 结束时间
			String endDateStr = TimeUtils.changeDateFormat(couponItem.expire_time,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
			// The period text is only set when both dates convert. Otherwise it is cleared,
			// which matters when rows are reused.
			if (!TextUtils.isEmpty(startDateStr) && !TextUtils.isEmpty(endDateStr)) {
				// Both times are converted from the full date-time pattern to a date-only pattern
				// before being joined with "至".
				mCouponItemUsePeriod.setText("有效期" + startDateStr + "至" + endDateStr);
			} else {
				mCouponItemUsePeriod.setText("");
			}
			
			// The coupon is tagged on the checkbox so code that only has the checkbox can get the
			// coupon back with getTag.
			boxView.setTag(couponItem);
		}
	}
	
	/**
	 * 设置CheckBox选择
	 * @param selectList 已选中的优惠券列表
	 */
	public void setChecked(List<CouponItem> selectList) {
		// The tag is set again here, so the checkbox points to the current coupon even if
		// setCouponItem skipped tagging for a null item.
		boxView.setTag(couponItem);
		// Membership uses List.contains, so it depends on how CouponItem defines equals, and the
		// box is unticked for anything not found.
		if (selectList.contains(couponItem)) {
			boxView.setChecked(true);
		} else {
			boxView.setChecked(false);
		}
	}

}
