/*
 * List entry for a video course order, identified in lists by purchase_id, with its status codes
 * defined as constants.
 */
package com.valravia.education.models;

import com.valravia.education.list.entity.ListDataModel;

import java.io.Serializable;

public class MyVideoCourseOrder extends ListDataModel implements Serializable {

	/**
	 * Possible status values: 0 to 3 are order states, and ALL is -1, outside that range, so it
	 * never collides with any order state.
	 */
	public static final int MY_VIDEO_COURSE_ORDER_UNPAID = 0;
	public static final int MY_VIDEO_COURSE_ORDER_ALREADY_PAID = 1;
	public static final int MY_VIDEO_COURSE_ORDER_PAY_FAILED = 2;
	public static final int MY_VIDEO_COURSE_ORDER_PAY_CANCLED = 3;
	public static final int MY_VIDEO_COURSE_ORDER_ALL = -1;

	/**
	 * Has the same value as MyVideoCourse's id, but the classes are distinct, so neither can
	 * deserialize the other's data.
	 */
	private static final long serialVersionUID = -3943278260814933663L;

	public int status;

	public long update_time;

	public String user_id;

	public String portrait;

	public String course_number;

	public String pay_money;

	public String introduce;

	public String course_name;

	public String is_applestore_pay;

	public String income;

	public String user_name;

	public String purchase_id;

	public String display_time;

	public String create_time;

	@Override
	public String getListItemSeqId() {
		return purchase_id;
	}

}
