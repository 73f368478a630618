/*
 * Describes a coupon row in the coupon_list table; the annotations map its public fields to
 * columns. Identity rests on serial_num alone: equals, hashCode and the list sequence id all use
 * it, so two items with the same serial number but a different status or value count as the same.
 * The two value getters format money-like doubles with two decimals.
 */
package com.valravia.education.models;

import com.android.api.database.annotation.Column;
import com.android.api.database.annotation.Id;
import com.android.api.database.annotation.NoAutoIncrement;
import com.android.api.database.annotation.Table;
import com.valravia.education.list.entity.ListDataModel;

import java.io.Serializable;
import java.math.BigDecimal;

@Table(name = "coupon_list")
public class CouponItem extends ListDataModel implements Serializable{
	public static final int STATUS_DISENABLE = 0x0;
	/**过程中对用户可见**/
	public static final int STATUS_ENABLE = 0x1;
	public static final int STATUS_EXPIRED = 0x02;
	/**过程中用户不可见**/
	public static final int STATUS_FREEZED = 0x3;
	/**优惠券审核通过下线**/
	public static final int STATUS_OFFLINE = 0x4;
	/**优惠券兑换完毕**/
	public static final int STATUS_RECEIVE_FINISH = 0x5;
	/**
	 * Fixed, so Java serialization accepts stored instances for as long as this value stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 9012095901765525191L;
	
	@Id(column = "serial_num")
	@NoAutoIncrement
	public String serial_num;
	@Column(column = "status")
	public int status;
	@Column(column = "value")
	public double value;
	@Column(column = "discount")
	public String discount;
	@Column(column = "expire_time")
	public String expire_time;
	@Column(column = "effect_time")	
	public String effect_time;
	@Column(column = "recv_count")
	public int recv_count;
	@Column(column = "total_count")
	public int total_count;
	@Column(column = "share")
	public String share;
	@Column(column = "remarks")
	public String remarks;
	@Column(column = "qr_url")
	public String qr_url;
	@Column(column = "url")
	public String url;
	@Column(column = "sync")
	public int sync;
	@Column(column = "cond_tid")
	public int cond_tid;
	@Column(column = "cond_course_type")
	public String cond_course_type;
	@Column(column = "cond_threshold")
	public double cond_threshold;
	@Column(column = "cond_subject")
	public String cond_subject;
	@Column(column = "cond_is_common")
	public int cond_is_common;
	@Column(column = "cond_plat_limit")
	public int cond_plat_limit;
	@Column(column = "create_time")
	public String create_time;
	@Column(column = "update_time")
	public String update_time;
	@Column(column = "max_recv_count")
	public int max_recv_count;
	@Column(column = "status_name")
	public String status_name;
	@Column(column = "user")
	public String user;	
	@Column(column = "max_discount_money")
	public String max_discount_money;
	
	
	
	public String getItemValue(){
		// Going through String.valueOf keeps the double's short decimal form. A value of 9.995
		// becomes "9.995" and rounds half up to "10.00", where new BigDecimal(9.995) would hold
		// the slightly smaller binary value and give "9.99"; 12.5 gives "12.50".
		BigDecimal value = new BigDecimal(String.valueOf(this.value)).setScale(2, BigDecimal.ROUND_HALF_UP);
		return value.toString();
	}
	
	public String getCondThresholdValue(){
		// Same formatting for cond_threshold, so 100.0 becomes "100.00".
		BigDecimal value = new BigDecimal(String.valueOf(cond_threshold)).setScale(2, BigDecimal.ROUND_HALF_UP);
		return value.toString();
	}



	@Override
	public int hashCode() {
		// Result is 31 plus the serial_num hash, or 31 when serial_num is null, which keeps it in
		// line with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((serial_num == null) ? 0 : serial_num.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals a plain
		// CouponItem.
		if (getClass() != obj.getClass())
			return false;
		CouponItem other = (CouponItem) obj;
		// Two null serial numbers count as equal.
		if (serial_num == null) {
			if (other.serial_num != null)
				return false;
		} else if (!serial_num.equals(other.serial_num))
			return false;
		return true;
	}

	@Override
	public String getListItemSeqId() {
		// Uses serial_num as this item's sequence id in lists, matching equals.
		return serial_num;
	}


}
