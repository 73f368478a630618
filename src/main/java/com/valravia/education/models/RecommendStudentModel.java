/*
 * Holds one recommended-student dispatch record. Fastjson fills it from JSON, with @JSONField
 * mapping snake_case keys such as dispatch_id and remind_color onto the camelCase fields. List
 * code reads it through getters, and several of those getters replace an empty value with a
 * default so callers get no null. As a DBDataModel it reports dispatchId as its sequence id, this
 * class as its data class and RecommendStudentTable as its table class. isCompleted and isBroken
 * turn the integer status into the checks the list row uses.
 */
package com.valravia.education.models;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.education.base.store.db.base.DBDataModel;
import com.valravia.education.base.store.db.base.DBTableEntity;
import com.valravia.education.base.store.db.table.RecommendStudentTable;

import java.io.Serializable;

public class RecommendStudentModel implements DBDataModel, Serializable{
	
	/**
	 * Status values 1 to 6 are compared against the status field, which is read from the
	 * dispatch_status key.
	 */
	public static final int ORDER_WAIT = 1; //待处理
	public static final int ORDER_PROCESSING = 2; //正在处理
	public static final int ORDER_COMPLETED = 3; //已完成
	public static final int ORDER_REFUSED_BY_TEACHER = 4; //被教师拒绝的订单
	public static final int ORDER_REFUSED_BY_TIME_OUT = 5; //超时未处理拒绝的订单
	/**
	 * The two OP_TYPE_REFUSE values reuse 4 and 5, the same numbers as the two refused statuses.
	 */
	public static final int OP_TYPE_REFUSE_DEFAULT = 4;
	public static final int OP_TYPE_REFUSE_TIME_OUT = 5;
	/**
	 * isBroken tests only 4 and 5 and isCompleted only 3, so a status of 6 counts as neither
	 * completed nor broken.
	 */
	public static final int ORDER_BROKEN_FOR_PROCESSING_TOO_LONG = 6; //正在处理时间过长
	
	//id
	@JSONField(name = "dispatch_id")
	private long dispatchId;
	//姓名
	private String name;
	//编号
	private long number;
	//头像
	private String avatar;
	//电话
	private String mobile;
	//接受价格
	private String price;
	//科目
	private String subject;
	//上课时间
	@JSONField(name = "lesson_time")
	private String lessonTime;
	//上课地点
	@JSONField(name = "lesson_address")
	private String lessonAddress;
	//上课方式
	@JSONField(name = "lesson_way")
	private String lessonWay;
	//辅导说明
	private String description;
	//处理状态 （1：待处理；2：正在处理；3：已完成；4：被教师拒绝 5:超时未处理)
	@JSONField(name = "dispatch_status")
	private int status;
	//剩余时间
	@JSONField(name = "remain_time")
	private int remainTime;
	//提示文字
	@JSONField(name = "remind_desc")
	private String remindDesc;
	//提示文字颜色
	@JSONField(name = "remind_color")
	private String remindColor;
	//导向页
	@JSONField(name = "im_page")
	private String imPage;
	
	public void setDispatchId(long dispatchId) {
		this.dispatchId = dispatchId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setLessonTime(String lessonTime) {
		this.lessonTime = lessonTime;
	}

	public void setLessonAddress(String lessonAddress) {
		this.lessonAddress = lessonAddress;
	}

	public void setLessonWay(String lessonWay) {
		this.lessonWay = lessonWay;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	public void setRemindDesc(String remindDesc) {
		this.remindDesc = remindDesc;
	}

	public void setRemindColor(String remindColor) {
		this.remindColor = remindColor;
	}

	public void setImPage(String imPage) {
		this.imPage = imPage;
	}

	/**
	 * @return the dispatchId
	 */
	public long getDispatchId() {
		return dispatchId;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the number
	 */
	public long getNumber() {
		return number;
	}
	
	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}
	
	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}
	
	/**
	 * @return the price
	 */
	public String getPrice() {
		// A null or empty price becomes "0.0", so the price text never comes back null or blank.
		// For example, a record whose JSON lacks a price key returns "0.0".
		return TextUtils.isEmpty(price) ? "0.0" : price;
	}
	
	/**
	 * @return the subject
	 */
	public String getSubject() {
		// A null or empty subject becomes "", so callers can pass the result straight to setText.
		// The lesson and description getters below follow the same rule.
		return TextUtils.isEmpty(subject) ? "" : subject;
	}
	
	/**
	 * @return the lessonTime
	 */
	public String getLessonTime() {
		return TextUtils.isEmpty(lessonTime) ? "" : lessonTime;
	}
	
	/**
	 * @return the lessonAddress
	 */
	public String getLessonAddress() {
		return TextUtils.isEmpty(lessonAddress) ? "" : lessonAddress;
	}
	
	/**
	 * @return the lessonWay
	 */
	public String getLessonWay() {
		return TextUtils.isEmpty(lessonWay) ? "" : lessonWay;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return TextUtils.isEmpty(description) ? "" : description;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * @return the remainTime
	 */
	public int getRemainTime() {
		return remainTime;
	}
	
	/**
	 * @return the remindDesc
	 */
	public String getRemindDesc() {
		// Unlike the lesson getters, remindDesc, remindColor and imPage are returned as stored and
		// may be null, so callers must check them before use.
		return remindDesc;
	}
	
	/**
	 * @return the remindColor
	 */
	public String getRemindColor() {
		return remindColor;
	}

	/**
	 * @return the imPage
	 */
	public String getImPage() {
		return imPage;
	}

	@Override
	public String getSeqId() {
		// The sequence id is dispatchId in decimal. For example, 1024 gives "1024", and a record
		// whose dispatch_id was never set gives "0".
		return String.valueOf(dispatchId);
	}
	
	@Override
	public Class getDataClass() {
		return RecommendStudentModel.class;
	}

	@Override
	public DBTableEntity convertToDBEntity() {
		return null;
	}

	@Override
	public Class getDBClass() {
		// The table class is RecommendStudentTable, while getDataClass names this model class.
		return RecommendStudentTable.class;
	}
	
	public boolean isCompleted(){
		// True only for status 3.
		return (status == ORDER_COMPLETED);
	}

	public boolean isBroken(){
		// True only for status 4 or 5.
		return (status == ORDER_REFUSED_BY_TEACHER || status == ORDER_REFUSED_BY_TIME_OUT);
	}
	
}
