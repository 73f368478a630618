package com.valravia.education.models;

import com.android.api.appcompat.BaseModel;
import com.valravia.education.list.entity.ListDataModel;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable along with its nested Action objects.
 */
public class MyClassOrder extends ListDataModel implements Serializable {

	private static final long serialVersionUID = 3231382397910433573L;

	public int display_status;// 展示状态

	public String display_status_name;// 展示状态名称

	public String number;// 排课Id

	public String name;// 标题
	public String subject_name;
	public float price;// 价格

	public int succ_pay;

	public int lesson_way;// 课程形式(私教,班课,直播)
	public String lesson_way_name;// 课程形式(私教,班课,直播) 名称

	public long begin_time;// 开课日期
	public long end_time;// 结课日期
	public int course_len;// 总课时
	public int schedule_count;// 已排课课时
	public int signup_student;// 当前报名学生

	public int max_student;// 最大学生人数(为0表示不限制人数)

	public int paid_count;// 已经支付个数

	public int total_pay;// 总支付
	public int succ_pay_count;


	public int unpaid_count;// 未支付个数

	public String address;// 上课地点(地址和定位地址,优先取定位地址)

	public List<Action> actions;// 机构可操作项

	public String order_detail_url;// 报名单详情

	/**
	 * Being non-static, each Action holds its enclosing MyClassOrder, and Java serialization
	 * writes that order along with it.
	 */
	public class Action implements BaseModel, Serializable {

		private static final long serialVersionUID = -1024718354324549796L;

		/**
		 * course_abandon : 放弃全款 course_maintained : 维护开课状态 course_reduce : 课时下调
		 * course_inverted : 逆向一对一 course_apply : 申请终止 course_freeze : 冻结排课
		 */
		/**
		 * 实际状态
		 */
		public String action;// 操作名称

		/**
		 * 显示状态
		 */
		public String name;// 操作描述

	}

	/**
	 * List identity comes from number. It is null when number was never set.
	 */
	@Override
	public String getListItemSeqId() {
		return number;
	}

}
