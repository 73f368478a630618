/*
 * Serializable list entry for a video course whose list id is its number; price, counts and income
 * are kept as strings.
 */
package com.valravia.education.models;

import com.valravia.education.list.entity.ListDataModel;

import java.io.Serializable;

public class MyVideoCourse extends ListDataModel implements Serializable {

	private static final long serialVersionUID = -3943278260814933663L;

	public int status;

	public String status_name;

	public String error;

	public String name;

	public String introduce;

	public long update_time;

	public String number;

	public String portrait;

	public String price;

	public String student_count;

	public String total_income;

	public String total_sum;// 视频内容总数

	public String self_share_info;

	/**
	 * 取color分享对应的颜色
	 */
	public String color;

	/**
	 * Returns number, so list entries are identified by it, and the id is null when number is
	 * unset.
	 */
	@Override
	public String getListItemSeqId() {
		return number;
	}

}
