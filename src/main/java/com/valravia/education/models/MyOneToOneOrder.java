/*
 * List entry for a one-to-one order, identified in lists by purchase_id through getListItemSeqId.
 * Hours, paid amount and price are floats, while use_hours, status and create_time are strings.
 * The nested User and Actions hold the student's details and the available operation strings.
 */
package com.valravia.education.models;

import com.android.api.appcompat.BaseModel;
import com.valravia.education.list.entity.ListDataModel;

import java.io.Serializable;

public class MyOneToOneOrder extends ListDataModel implements Serializable {

	/**
	 * Fixed serialization id for the outer class; the nested classes declare their own.
	 */
	private static final long serialVersionUID = -9030906891780386991L;

	public float hours;// 总课时

	public float pay_money;// 支付金额

	public String course_id;// 排课Id

	public String course_name;// 标题

	public float price;// 价格

	public String create_time;// 报名时间

	public int lesson_way;// 课程形式(私教,班课,直播)

	public String lesson_way_name;// 课程形式(私教,班课,直播) 名称

	public String status;// 课程状态

	/**
	 * A string, unlike the float hours, so comparing used hours against total hours needs parsing
	 * first.
	 */
	public String use_hours;// 使用课时

	public String status_name;// 课程状态名称

	public String purchase_id;// 支付Id

	public String real_student;// 实名学生 null多学生

	public User user;

	public Actions actions;// 机构可操作项

	public String trade_info;// 交易号

	/**
	 * Returns purchase_id, so two orders with the same purchase_id get the same list id, and the
	 * id is null when purchase_id is unset.
	 */
	@Override
	public String getListItemSeqId() {
		return purchase_id;
	}

	/**
	 * An inner (non-static) class, so each instance holds a reference to its enclosing order,
	 * which is also serialized along with it.
	 */
	public class Actions implements BaseModel, Serializable {

		private static final long serialVersionUID = 5268196128419781035L;

		/**
		 * comment:评价班主任 reserve_lesson:预约排课 detail:详情 cancel:取消订单
		 * appeal:申诉订单
		 */
		public String comment;

		public String reserve_lesson;

		public String detail;

		public String cancel;

		public String appeal;

	}

	/**
	 * Also an inner class, so it is tied to an enclosing MyOneToOneOrder and can only be created
	 * from one.
	 */
	public class User implements BaseModel, Serializable {

		private static final long serialVersionUID = -4533428290803030549L;

		public String avatar_url;// 学生头像

		public String mobile;// 手机号码

		public String number;// 用户id

		public String user_id;// 用户登陆唯一id

		public String realname;// 用户名

		public String easemob_username;// 环信id

	}

}
