/*
 * Supplies the teacher-profile editor with field keys, category codes, sample texts and a
 * single-field update call. The field-key constants double as JSON property names: updateInfo puts
 * the given key and value into a one-entry JSON object and sends it through UserApi. An optional
 * map from field key to in-flight RequestCall is shared with the caller. Each field has at most
 * one pending request in that map, because a new update for a key cancels the previous one. Both
 * request callbacks remove the entry again.
 */
package com.valravia.education.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.UserApi;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.common.CommonUtils;
import com.valravia.education.models.AvatarImageModel;
import com.valravia.education.models.InputDemo;
import com.valravia.education.ui.activitys.SelectActivity;
import com.valravia.education.views.dialog.BJToast;

import java.util.ArrayList;
import java.util.Map;

import util.misc.JsonUtils;

public class PersonalUtil {

	//老师头像
	public static final String AVATAR = "avatar";
	//性别
	public static final String SEX = "sex";
	//老师昵称
	public static final String NICK_NAME = "nickname";
	//毕业院校
	public static final String UNIVERSITY = "graduation_school";
	//主讲科目
	public static final String MAIN_SUBJECT = "subject_id";
	//任职机构
	public static final String COMPANY = "institution";
	//教龄
	public static final String SCHOOL_AGE = "school_age";
	//一句话简介
	public static final String BRIEF_INTRODUCTION = "short_introduce";
	//详细介绍
	public static final String INTRODUCTION = "introduce";
	//老师身份类别
	public static final String CATEGORY = "category";
	//真实姓名
	public static final String REAL_NAME = "real_name";
	//毕业专业
	public static final String MAJOR = "graduation_major";
	//教育背景
	public static final String EDUCATION_BACKGROUND = "edu_back";
	//出生日期
	public static final String BIRTHDAY = "birthday";
	public static final String PRIVATE_DOMAIN = "private_domain";

	/**
	 * Category codes are compared as strings. The selection list shows them in the order 5, 1, 2,
	 * 3, not in numeric order.
	 */
	public static final String TEACHER_CATEGORY_ITEM_KEY_SCHOOL = "5";

	public static final String TEACHER_CATEGORY_ITEM_KEY_PERSONAL = "1";

	public static final String TEACHER_CATEGORY_ITEM_KEY_STUDENT = "2";

	public static final String TEACHER_CATEGORY_ITEM_KEY_SKILL = "3";

	/**
	 * Length limits are kept only as constants here. Nothing in this class checks text against
	 * them.
	 */
	public static final int SUMMARY_MAX_COUNT = 20;

	public static final int INTRODUCTION_MAX_COUNT = 200;

	/**
	 * 一句话简介示例
	 */
	public static ArrayList<InputDemo> getSummaryDemoList() {
		// Every demo getter builds a new list on each call, so a caller may change the returned
		// list without affecting later calls.
		ArrayList<InputDemo> summaryDemo = new ArrayList<>();
		summaryDemo.add(new InputDemo("示例一",
				"高考数学名师，最佳人气金奖，竞赛金牌教练"));
		summaryDemo.add(new InputDemo("示例二",
				"北大硕士，中高考英语提分专家"));
		summaryDemo.add(new InputDemo("示例三",
				"中央美院状元之师，共辅导108人考入央美"));
		return summaryDemo;
	}

	public static ArrayList<InputDemo> getIntroductionDemoList() {
		ArrayList<InputDemo> introductionDemo = new ArrayList<>();
		introductionDemo.add(new InputDemo("示例一",
				"原西安新东方学校培训师，一直致力于做行业里顶尖级的数学老师，个人著有高考一轮、二轮、三轮复习用书，上课讲义均为周老师个人研发的提分秘籍，可以做到一套完整的讲义在手，大幅提分不是梦！另外，在多年的教学及管理工作中总结出了一套行之有效的技巧和方法，对于不同基础的学生有针对性地设计教学方案，效果显著，以“小题记结论秒杀，大题背过程无忧”享誉业界。"));
		introductionDemo.add(new InputDemo("示例二",
				"CCTV专访名师 跟谁学第一正位理师 08年从事瑜伽教练培训工作至今，曾经获得全美联盟200小时培训导师、艾扬格密集课程认证导师、郑州市最早一批瑜伽教练培训导师。从事瑜伽11年，累计教课10000小时以上，擅长通过正位瑜伽的练习方法，帮助学生改善亚健康及膝盖、腰椎、肩颈等很多的病症；哈他瑜伽教练培训课程，及各类提升工作坊课程。具有善于运用正位帮助学生正确练习、喜欢给学生传递更多的传统瑜伽生活理念。"));
		introductionDemo.add(new InputDemo("示例三",
				"北京10年教学经历，新课标研究组重要成员，所教学生有57人考入清华或者北大，数学满分学生2人，140以上172人，2014年以后平均分在120以上。2015年所教文科学生平均分达到135以上。2016文理平均分北京超高130.全国卷在120左右（统计不全）更有部分同学被美国知名大学提前录取，数学竞赛有3位同学进入国家集训队。"));
		return introductionDemo;
	}

	public static ArrayList<InputDemo> getExperienceDemoList() {
		ArrayList<InputDemo> experienceDemo = new ArrayList<>();
		experienceDemo.add(new InputDemo("示例一",
				"2008年06月 — 至今\n" +
						"1. 学习经历： 2009年-2012年，华尔街（CBD）中心学员，成为Mastery级别学员，获得哈佛商业在线培训证书，深圳区演讲比赛冠军，全国第三名。\n" +
						"2. 培训经历：2012年，自学完成Tesol考试，获得国际教师资格证。2015年，获得ACI证书（国际对外汉语教师资格证书）。\n" +
						"3. 工作经历：2014年，受聘步步高电子教育公司成为自然拼读师资培训讲师。"));
		experienceDemo.add(new InputDemo("示例二",
				"2012年09月 — 2016年08月\n" +
						"2012年参与编辑五年高考三年模拟\n" +
						"2013年加入百度文库，签约百度文库认证教师\n" +
						"2014年奥数金牌教练，所教学生三名同学进入国家集训队\n" +
						"2015年入驻跟谁学，同年获得跟谁学最佳人气金奖\n" +
						"2015年接受光明日报，人民网，北京青年报等多家媒体采访\n" +
						"2016年跟谁学网站排名第一的老师，培训学生超过万人"));
		experienceDemo.add(new InputDemo("示例三",
				"2000---至今\n" +
						"语文培训界最受关注的大咖级名师。\n" +
						"中学时出版长篇小说，被评为首届“中国十大少年作家”\n" +
						"语文教辅超级畅销书作者。\n" +
						"中国少年作家班副主任、两项国家级课题负责人\n" +
						"北京各大机构大腕级名师，大都接受过他的培训\n" +
						"《语文知识地图》课程，成为北京各大名校学生的课余必修课。"));
		return experienceDemo;
	}

	public static ArrayList<InputDemo> getCaseDemoList() {
		ArrayList<InputDemo> caseDemo = new ArrayList<>();
		caseDemo.add(new InputDemo("示例一",
				"标题：双胞胎艺术考前生，顺利考入中戏，中央院作曲系\n" +
						"时间：2016年02月\n" +
						"描述：2015～2016年，双胞胎陈雨桐和陈雨航同学，跟着我学习美声唱法， 打下了深厚的功底。临考前，我为两位同学选择并指导考前曲目， 使得两位同学在2016年的艺考的大军中脱颖而出，陈雨桐同学考上了中央戏剧学院表演系， 陈雨航同学考入中央音乐学院作曲系，两位同学都考入了理想学府！"));
		caseDemo.add(new InputDemo("示例二",
				"标题：赵子涵高考数学147分考入清华大学\n" +
						"时间：2015年08月\n" +
						"描述：赵子涵，在2015.8.7开始上课，当时数学成绩在120左右， 数学相对较弱。通过一年的学习，2016年高考中，该同学高考数学147分， 总分687被清华大学录取。相册有对应成绩截图。（有图有真相）"));
		return caseDemo;
	}


	/**
	 * Builds the four category items and marks only the one whose code equals selectKey. A null or
	 * unknown selectKey leaves every item unselected. For example, selectKey "2" selects only the
	 * student item.
	 */
	public static ArrayList<SelectActivity.ItemModel> getTeacherCategoryList(String selectKey) {
		ArrayList<SelectActivity.ItemModel> identityList = new ArrayList<>();

		identityList.add(new SelectActivity.ItemModel(TEACHER_CATEGORY_ITEM_KEY_SCHOOL, "学校老师",
				"在公立或私立学校任教的老师", TEACHER_CATEGORY_ITEM_KEY_SCHOOL.equals(selectKey)));

		identityList.add(new SelectActivity.ItemModel(TEACHER_CATEGORY_ITEM_KEY_PERSONAL, "独立老师",
				"个体老师或在教学机构任教的老师", TEACHER_CATEGORY_ITEM_KEY_PERSONAL.equals(selectKey)));

		identityList.add(new SelectActivity.ItemModel(TEACHER_CATEGORY_ITEM_KEY_STUDENT, "在校学生",
				"尚未毕业的大学生", TEACHER_CATEGORY_ITEM_KEY_STUDENT.equals(selectKey)));

		identityList.add(new SelectActivity.ItemModel(TEACHER_CATEGORY_ITEM_KEY_SKILL, "技能达人",
				"在某个领域有一技之长", TEACHER_CATEGORY_ITEM_KEY_SKILL.equals(selectKey)));

		return identityList;
	}

	/**
	 * Returns the display label for a category code. A null or unrecognised code gets the empty
	 * string rather than null, so callers can show the result directly.
	 */
	public static String getTeacherCategoryByKey(String categoryKey) {
		String category = "";
		if (TEACHER_CATEGORY_ITEM_KEY_SCHOOL.equals(categoryKey)) {
			category = "学校老师";
		} else if (TEACHER_CATEGORY_ITEM_KEY_PERSONAL.equals(categoryKey)) {
			category = "独立老师";
		} else if (TEACHER_CATEGORY_ITEM_KEY_STUDENT.equals(categoryKey)) {
			category = "在校学生";
		} else if (TEACHER_CATEGORY_ITEM_KEY_SKILL.equals(categoryKey)) {
			category = "技能达人";
		}

		return category;
	}

	/**
	 * 更新老师资料中的单个字段，value 支持 Integer、String 和 AvatarImageModel；
	 * 同一 key 的未完成请求会先被取消
	 */
	public static void updateInfo(final Context context, final String key, Object value, final Map<String, RequestCall> callMap, final HttpListener listener) {
		// A missing key or null value returns silently. No request is sent, no toast is shown and
		// the listener is not called.
		if (TextUtils.isEmpty(key) || value == null) {
			return;
		}

		// Any pending request for the same field is cancelled first. A slower, older update for
		// that field therefore cannot finish after this one.
		if (callMap != null) {
			RequestCall call = callMap.get(key);
			CommonUtils.cancelRequest(call);
		}

		// The body holds just this one field. For example, key SCHOOL_AGE with value 5 becomes
		// {"school_age":5}.
		JSONObject jsonObj = (JSONObject) JsonUtils.New(false);
		if (value instanceof Integer) {
			JsonUtils.setInteger(jsonObj, key, (Integer) value);
		} else if (value instanceof String) {
			JsonUtils.setString(jsonObj, key, (String) value);
		} else if (value instanceof AvatarImageModel) {
			AvatarImageModel model = (AvatarImageModel) value;
			// For an avatar, the upload id is sent as a string, e.g. {"avatar":"123"}. If there is
			// no upload result, the user is shown a toast and nothing is sent.
			if (model != null && model.uploadModel != null) {
				JsonUtils.setString(jsonObj, key, String.valueOf(model.uploadModel.getId()));

			}else{
				BJToast.makeToastAndShow(context, "图片上传失败");
				return;
			}
		} else {
			// Any type other than Integer, String or AvatarImageModel is dropped without notice,
			// after the old request for this key has already been cancelled.
			return;
		}

		// The callbacks remove the key before calling the listener. As a result, the map holds
		// only requests that have not yet completed.
		RequestCall call = UserApi.requestUpdateTeacherDetail(jsonObj.toJSONString(), new HttpListener() {
			@Override
			public void onSucceed(HttpResponse result, RequestParams params) {
				if (callMap != null) {
					callMap.remove(key);
				}

				if (listener != null) {
					listener.onSucceed(result, params);
				}
				// The account-change notice is sent after the caller's listener has run, and only
				// on success.
				BJTSocialManager.notifyUserAccountChanged();
			}

			@Override
			public void onFailure(int code, String message, RequestParams params) {
				if (callMap != null) {
					callMap.remove(key);
				}
				if (listener != null) {
					listener.onFailure(code, message, params);
				}
				// The failure message is always shown as a toast after the listener runs. Callers
				// therefore do not need to show it themselves.
				BJToast.makeToastAndShow(message);
			}
		});

		// The call is registered only after it has been created, so the next update for this key
		// can find it and cancel it.
		if (callMap != null) {
			callMap.put(key, call);
		}
	}
}
