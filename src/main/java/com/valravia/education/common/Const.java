/*
 * Holds the app's shared constant tables as one enum and several nested static classes inside a
 * single holder class. WebviewAction pairs each action constant with a text name. BUNDLE_KEY,
 * NOTIFY_ACTION and LIST_DATA_MODEL_TYPE hold string keys and tags. ERROR_CODE, SHARE_CHANNEL and
 * SHARE_TYPE hold integer codes, and ByteConstants holds size multipliers. The only code that runs
 * here is the enum constructor storing each text name once, when the enum class is first
 * initialised. Nothing here depends on any call order.
 */
package com.valravia.education.common;

import com.android.api.common.INotifyAction;
import com.android.api.common.INotifyType;

/**
 * Only nested types live here, so callers reach each table through the outer name, as in
 * Const.BUNDLE_KEY.URL or Const.WebviewAction.goBack; the class itself has no fields or methods of
 * its own.
 */
public class Const {

	/**
	 * Each constant passes its own identifier, spelled exactly, as its text. Names in mixed styles
	 * such as setTitleBar, OrderControlLesson, IM and teacher_business must therefore be matched
	 * with case and underscores intact. Declaration order fixes each ordinal, so inserting a
	 * constant in the middle renumbers every constant after it for anything that relies on
	 * ordinal() or on the order of values().
	 */
	public enum WebviewAction {

		/**
		 * Being declared first, setTitleBar has ordinal 0; values() returns the constants in the
		 * order written below, down to setRightButton.
		 */
		setTitleBar("setTitleBar"),
		goBack("goBack"),
		finish("finish"),
		toTeacherDetail("toTeacherDetail"),
		toClassCourseMoreList("toClassCourseMoreList"),
		toNewWindow("toNewWindow"),
		getUserInfo("getUserInfo"),
		getVersionInfo("getVersionInfo"),
		getAuthToken("getAuthToken"),
		setShareInfo("setShareInfo"),
		setPageTitle("setPageTitle"),
		getCheckLogin("getCheckLogin"),
		toEditHome("toEditHome"),
		toMeInfo("toMeInfo"),
		toSelectAddress("toSelectAddress"),
		toRegionDistance("toRegionDistance"),
		toResume("toResume"),
		toFeature("toFeature"),
		toCase("toCase"),
		toMyCourseOne("toMyCourseOne"),
		toCourseTime("toCourseTime"),
		toAuth("toAuth"),
		toBundle("toBundle"),
		toVideos("toVideos"),
		toPhotos("toPhotos"),
		toSpeakToStudent("toSpeakToStudent"),
		toCourseShow("toCourseShow"),
		toMessage("toMessage"),
		toMoney("toMoney"),
		toOrderOne("toOrderOne"),
		toOrderClass("toOrderClass"),
		toCredit("toCredit"),
		toSetting("toSetting"),
		toChangePhone("toChangePhone"),
		toBindEmail("toBindEmail"),
		toPrivateProtected("toPrivateProtected"),
		toFeedback("toFeedback"),
		toInviteTeacher("toInviteTeacher"),
		toInviteStudent("toInviteStudent"),
		toAboutUs("toAboutUs"),
		toChat("toChat"),
		toViewImage("toViewImage"),
		toLog("toLog"),
		toMakePhoneCall("toMakePhoneCall"),
		//订单系统
		OrderControlLesson("OrderControlLesson"),
		/**
		 * OrderControlLesson through OrderChangePrice start with a capital letter, unlike most
		 * neighbours, and their text keeps that capital, so valueOf or a comparison against the
		 * name field must use the same case, e.g. valueOf("orderAppeal") throws
		 * IllegalArgumentException.
		 */
		OrderControlComment("OrderControlComment"),
		OrderAppeal("OrderAppeal"),
		OrderControlCancel("OrderControlCancel"),
		OrderChangePrice("OrderChangePrice"),
		toPlayAudio("toPlayAudio"),
		toMap("toMap"),
		toTeacherRank("toTeacherRank"),
		toDiscover("toDiscover"),
		toRecentVisitors("toRecentVisitors"),
		toTeacherReserveLessonByPurchase("toTeacherReserveLessonByPurchase"),
		toTeacherCouponManager("toTeacherCouponManager"),
		toTeacherMyOrganization("toTeacherMyOrganization"),
		openLessonTimePicker("openLessonTimePicker"),
		toSMSSetting("toSMSSetting"),
		getGeoLocation("getGeoLocation"),
		toTeacherGrapStudent("toTeacherGrapStudent"),
		toPersonalCard("toPersonalCard"),
		toChangeCoverBackground("toChangeCoverBackground"),

		/**
		 * Its text is all capitals, and valueOf matches identifiers exactly, so valueOf("im")
		 * throws IllegalArgumentException while valueOf("IM") returns this constant.
		 */
		IM("IM"), //进入IM消息系统
		trialCourseOrderArrangeCourse("trialCourseOrderArrangeCourse"),
		toShareCenter("toShareCenter"),
		toAuthGuide("toAuthGuide"),

		toVipUp("toVipUp"),
		toVipProduct("toVipProduct"),
		toVipCenter("toVipCenter"),
        shareRank("shareRank"),
        toData("toData"),
        toAlbum("toAlbum"),
        toIdentify("toIdentify"),
        toComments("toComments"),
        doSharePanel("doSharePanel"),
        getSchooling("getSchooling"),
        toNews("toNews"),
        toBrowser("toBrowser"),
        /**
         * teacher_business and teacher_template use underscores instead of camel case in both
         * identifier and text, so code that converts between naming styles before a lookup would
         * not find them.
         */
        teacher_business("teacher_business"),
        teacher_template("teacher_template"),
        sendCouponToIm("sendCouponToIm"),
        newSetShare("newSetShare"),
        toCouponRule("toCouponRule"),
        toPreviewClass("toPreviewClass"),
        toGetClassStyle("toGetClassStyle"),
        studentsHallRule("studentsHallRule"),

		//邀请拿现
		inviteCard("inviteCard"),

		//开启直播课
		openLiveClass("openLiveClass"),

		// 配置帮助
		setTitleHelp("setTitleHelp"),

		// 设置自由文本的按钮
		setRightButton("setRightButton");

		/**
		 * Stores the text given to the constructor. For every constant in this enum that text
		 * equals the identifier, so it reads the same as the built-in name() method, which enums
		 * cannot override and which always reports the identifier; the two would differ only if a
		 * constant were declared with other text.
		 */
		public String name;

		/**
		 * Enum constructors are implicitly private, so the constants listed above are the only
		 * instances; this runs once per constant while the enum class initialises.
		 */
		WebviewAction(String name){
			this.name = name;
		}
	}

	/**
	 * Shared key strings. Every field is a compile-time constant, so the compiler copies the text
	 * into each class that reads it, and a changed value reaches those classes only after they are
	 * recompiled too. Writer and reader must use the same constant, because the key text, not the
	 * field name, is what gets compared.
	 */
	public static class BUNDLE_KEY {
		public static final String FLAG 						= "flag";
		public static final String MESSAGE 						= "message";
		public static final String CODE 						= "code";
		public static final String HEIGHT 						= "height";
		public static final String WIDTH 						= "width";
		public static final String URL 							= "url";
		public static final String DESCRIPTION 					= "description";
		public static final String NAME 						= "name";
		public static final String ITEM 						= "item";
		public static final String TIP 							= "tip";
		public static final String PAGE 						= "page";
		public static final String TOTAL 						= "total";
		/**
		 * Unlike most keys in this class its text is upper case, so an exact comparison of "count"
		 * against this key fails.
		 */
		public static final String COUNT 						= "COUNT";
		public static final String LIMIT 						= "limit";
		public static final String ORIENTATION 					= "orientation";
		public static final String TAG 							= "tag";
		public static final String LISTENER 					= "listener";
		public static final String TITLE 						= "title";
		public static final String HINT 						= "hint";
		public static final String TYPE 						= "type";
		public static final String IS_EMPTY 					= "is_empty";
		public static final String EMPTY_STR					= "empty_str";
		public static final String DATA 						= "data";
		public static final String STATE 						= "state";
		public static final String IM_TOKEN 					= "im_token";
		public static final String EXIT 						= "exit";
		/**
		 * The text stored here is not this identifier spelled out, so only code that refers to
		 * this constant, not code retyping the identifier as a literal, will produce the same key.
		 */
		public static final String SELECT_DATETIME_DATA			= "SELECT_DATATIME_DATA";
		public static final String SELECT_TIME_DATA 			= "SELECT_TIME_DATA";
		public static final String SELECT_DATE_DATA				= "SELECT_DATE_DATA";
		public static final String LIST 						= "list";
		public static final String ADDRESS_DETAIL 				= "address_detail";
		public static final String ADDRESS_AREA 				= "address_area";
		public static final String FORCE_UPDATE_FOR_NEW_VERSION = "FORCE_UPDATE_FOR_NEW_VERSION";
		public static final String PATH 						= "path";
		public static final String AUTH_TOKEN 					= "auth_token";
		public static final String MODE 						= "mode";
		public static final String REFRESH 						= "refresh";
		/**
		 * As with SELECT_DATETIME_DATA, the text differs from the identifier; use the constant
		 * rather than a hand-written literal.
		 */
		public static final String REQUEST_TYPE					= "requst_type";
		public static final String POSITION 					= "position";
		public static final String TIME 						= "time";
		public static final String END_TIME 					= "end_time";
		public static final String START_TIME 					= "start_time";
		public static final String PHONE 						= "phone";
		public static final String CONTENT 						= "content";
		public static final String ID 							= "id";
		public static final String CREATE 						= "create";
		/**
		 * Upper-case text, distinct from LIST's "list", so the two keys name separate entries and
		 * cannot stand in for each other.
		 */
		public static final String ITEMLIST						= "ITEMLIST";
	}

	/**
	 * Integer result codes built on the base 2012000000. SERVICE_BUSY is the base itself, and the
	 * others add a small offset, e.g. ARG_ERROR is 2012000000 + 10 = 2012000010. All lie below
	 * Integer.MAX_VALUE (2147483647), so they fit an int without overflow.
	 */
	public static class ERROR_CODE {
		public static final int SERVICE_BUSY = 2012000000;
		public static final int ARG_ERROR = 2012000010;
		public static final int AUTH_FORBIDDEN = 2012000011;
		public static final int SERVICE_NO_FOUND = 2012000012;
		public static final int AUTH_FAIL = 2012000013;
		public static final int AUTH_KICK = 2012000014;
		public static final int AUTH_NO_TEACHER = 2012000015;
		public static final int LOGIC_INVALIDATE = 2012000016;
		/**
		 * COURSE_PLAN_CLASH and COURSE_CLASH both equal 2012000017, so a code of that value cannot
		 * tell them apart. A switch cannot list both as case labels, since Java rejects duplicate
		 * case constants at compile time.
		 */
		public static final int COURSE_PLAN_CLASH = 2012000017;
		public static final int COURSE_CLASH = 2012000017;
		public static final int AUTH_VIP_FORBIDDEN = 2012000018;
		/**
		 * The price codes are not declared in value order: MIN is 2012000020, MAX is 2012000021,
		 * and the general mismatch is 2012000024. No constant here takes 2012000019, 2012000022 or
		 * 2012000023.
		 */
		public static final int COURSE_PRICE_MAX_INCOMPATIBLE = 2012000021;
		public static final int COURSE_PRICE_MIN_INCOMPATIBLE = 2012000020;
		public static final int COURSE_PRICE_INCOMPATIBLE = 2012000024;
	}

	/**
	 * Event tag strings. The class declares no methods yet is concrete, so it compiles only if
	 * INotifyAction leaves no abstract method. Most values repeat their identifier. Any code
	 * comparing tags with equals treats two tags with equal text as one event, so a new tag needs
	 * text not used by another.
	 */
	public static class NOTIFY_ACTION implements INotifyAction {
		public static final String ACTION_GET_STAT 									= "ACTION_GET_STAT";
		public static final String ACTION_EFFECT_INFO								= "ACTION_EFFECT_INFO";
		public static final String ACTION_PROFILE_STATUS							= "ACTION_PROFILE_STATUS"; //资料完善
		public static final String ACTION_STU_STATUS								= "ACTION_STU_STATUS";	//学员介绍状况
		public static final String ACTION_SCHOOL_FETCH_LIST							= "ACTION_SCHOOL_FETCH_LIST"; //任教学校
		public static final String ACTION_SCHOOL_SAVE								= "ACTION_SCHOOL_SAVE"; //教学经历保存
		public static final String ACTION_TEACHING_INFO								= "ACTION_TEACHING_INFO"; //任教现状
		public static final String ACTION_PAST_EXPERIENCE							= "ACTION_PAST_EXPERIENCE"; //家教/助教经历
		public static final String ACTION_PERSONAL_FETCH_INFO						= "ACTION_PERSONAL_FETCH_INFO"; //个人信息查询
		public static final String ACTION_PERSONAL_UPDATE_INFO						= "ACTION_PERSONAL_UPDATE_INFO"; //个人信息保存
		public static final String ACTION_PERSONAL_FETCH_INTRODUCE					= "ACTION_PERSONAL_FETCH_INTRODUCE"; //获取教师介绍信息
		public static final String ACTION_CALENDAR_LESSON							= "ACTION_CALENDAR_LESSON";
		public static final String	ACTION_NEW_STUDENT_SOURCE						= "ACTION_NEW_STUDENT_SOURCE";
		public static final String	ACTION_TEACHER_INDEX						= "ACTION_TEACHER_INDEX"; //IM get_token
		public static final String	ACTION_APP_CONFIG							= "ACTION_APP_CONFIG"; //配置
		public static final String	ACTION_AUDIO_INFO							= "ACTION_AUDIO_INFO"; //录音文件上传
		public static final String	ACTION_MEDIA_INFO							= "ACTION_MEDIA_INFO"; //媒体(图片和视频)信息保存
		public static final String	ACTION_PERSON_HOMEPAGE						= "ACTION_PERSON_HOMEPAGE"; //个人简介
		public static final String	ACTION_RECENT_VISITOR_TOUCH						= "ACTION_RECENT_VISITOR_TOUCH"; //获取最近访客记录跟进
		public static final String	ACTION_RECENT_VISITOR_ADDITIONAL						= "ACTION_RECENT_VISITOR_ADDITIONAL"; //获取最近访客记录额外信息
		public static final String	ACTION_PERSON_ID_CERT						= "ACTION_PERSON_ID_CERT"; //获取证件信息
		public static final String	ACTION_PERSON_HOMEPAGE_QUESTION						= "ACTION_PERSON_HOMEPAGE_QUESTION"; //是否需要提示见面咨询
		public static final String	ACTION_PERSON_HOMEPAGE_TIP						= "ACTION_PERSON_HOMEPAGE_TIP"; //保存上课查看个人简介弹框提示
		public static final String	ACTION_PERSON_CHECK						= "ACTION_PERSON_CHECK"; //初次上传：0  重新上传：1
		public static final String	ACTION_PERSON_INFO						= "ACTION_PERSON_INFO"; //教师介绍
		public static final String	ACTION_PERSON_PROVE						= "ACTION_PERSON_PROVE"; //教师资质
		public static final String	ACTION_PERSON_PRODUCT_TIP						= "ACTION_PERSON_PRODUCT_TIP"; //保存开通/续费弹框提示
		public static final String	ACTION_PERSON_INFO_COMMENT						= "ACTION_PERSON_INFO_COMMENT"; //教师点评和学生评论
		/**
		 * The text begins with a doubled A, so it is not the identifier spelled out; only code
		 * using this constant matches it, and the literal "ACTION_PERSON_INFO_ORDER" would not.
		 */
		public static final String	ACTION_PERSON_INFO_ORDER						= "AACTION_PERSON_INFO_ORDER"; //教师订单
		public static final String	ACTION_RANKINGS						= "ACTION_RANKINGS"; //排行榜
        public static final String	ACTION_GET_TEACHER_EFFECTIVE						= "ACTION_GET_TEACHER_EFFECTIVE";
		public static final String	ACTION_ACCEPT_RECOMMEND_STUDENT				= "ACTION_ACCEPT_RECOMMEND_STUDENT";
		public static final String	ACTION_REFUSE_RECOMMEND_STUDENT				= "ACTION_REFUSE_RECOMMEND_STUDENT";
		public static final String	ACTION_GET_PENDING_RECOMMEND_STUDENT		= "ACTION_GET_PENDING_RECOMMEND_STUDENT";
		public static final String	ACTION_ACCEPT_INVITATION_OF_ORGANIZATION	= "ACTION_ACCEPT_INVITATION_OF_ORGANIZATION";
		public static final String	ACTION_REFUSE_INVITATION_OF_ORGANIZATION	= "ACTION_REFUSE_INVITATION_OF_ORGANIZATION";
		public static final String	ACTION_SHIELD_INVITATION_OF_ORGANIZATION	= "ACTION_SHIELD_INVITATION_OF_ORGANIZATION";
		public static final String	ACTION_USER_ACCOUNT							= "ACTION_USER_ACCOUNT";
		public static final String	ACTION_FEEDBACK_SEND						= "ACTION_FEEDBACK_SEND";
		public static final String	ACTION_FEEDBACK_QQ							= "ACTION_FEEDBACK_QQ";
		public static final String	ACTION_POINTS_HEADER						= "ACTION_POINTS_HEADER";
		public static final String	ACTION_GET_POINTS							= "ACTION_GET_POINTS";
		public static final String	ACTION_LOGON								= "ACTION_LOGON";
		public static final String	ACTION_LOGOFF								= "ACTION_LOGOFF";
		public static final String	ACTION_EXIT									= "ACTION_EXIT";
		public static final String	ACTION_REGISTER								= "ACTION_REGISTER";
		public static final String	ACTION_REMOVE_MY_BLACK_LIST					= "ACTION_REMOVE_MY_BLACK_LIST";
		public static final String	ACTION_SAVE_TEACHING_TIME					= "ACTION_SAVE_TEACHING_TIME";
		public static final String	ACTION_GET_TEACHING_TIME					= "ACTION_GET_TEACHING_TIME";
		public static final String	ACTION_MY_ONE_TO_ONE_ORDER_LIST_COUNT		= "ACTION_MY_ONE_TO_ONE_ORDER_LIST_COUNT";
		public static final String	ACTION_MY_VIDEO_COURSE_ORDER_LIST			= "ACTION_MY_VIDEO_COURSE_ORDER_LIST";
		public static final String	ACTION_MY_VIDEO_COURSE_ORDER_LIST_COUNT		= "ACTION_MY_VIDEO_COURSE_ORDER_LIST_COUNT";
		public static final String	ACTION_CLASS_COURSE_CREARE					= "ACTION_CLASS_COURSE_CREARE";
		public static final String	ACTION_DEL_CLASS_COURSE						= "ACTION_DEL_CLASS_COURSE";
		public static final String	ACTION_CLOSE_CLASS_COURSE					= "ACTION_CLOSE_CLASS_COURSE";
		public static final String	ACTION_CLASS_COURSE_DETAIL					= "ACTION_CLASS_COURSE_DETAIL";
		public static final String	ACTION_CLASS_COURSE_UPDATE					= "ACTION_CLASS_COURSE_UPDATE";
		public static final String	ACTION_VIPTEACHER_INFO						= "ACTION_VIPTEACHER_INFO";
		public static final String	ACTION_REFRESH_UNREAD_MESSAGE_COUNT			= "ACTION_REFRESH_UNREAD_MESSAGE_COUNT";//刷新未读消息数字
		public static final String	ACTION_BACK_GROUND_SAVE						= "ACTION_BACK_GROUND_SAVE";//保存背景
		public static final String	ACTION_BACK_GROUND_REFRESH						= "ACTION_BACK_GROUND_REFRESH";//保存背景成功刷新首页
		public static final String	ACTION_INTEGRAL_QUERY_TODAY						= "ACTION_INTEGRAL_QUERY_TODAY";//获取积分当天详情
		public static final String	ACTION_CHANGE_PHOTO								= "ACTION_CHANGE_PHOTO";//修改头像
		public static final String ACTION_TEACHER_DRAWCASH			= "ACTION_TEACHER_DRAWCASH";	//账户详情----提现
		public static final String	ACTION_CLASS_COURSE_DETAIL_REFRESH			= "ACTION_CLASS_COURSE_DETAIL_REFRESH";
		public static final String	ACTION_CHANGE_MAX_CLASS_COURSE				= "ACTION_CHANGE_MAX_CLASS_COURSE";
		public static final String	ACTION_VIPCENTER_INFO						= "ACTION_VIPCENTER_INFO";
		public static final String	ACTION_VIPCENTER_CHARGE						= "ACTION_VIPCENTER_CHARGE";
		public static final String	ACTION_VIP_UP_GRADE							= "ACTION_VIP_UP_GRADE";
		public static final String	ACTION_VIP_UP_GRADE_INFO					= "ACTION_VIP_UP_GRADE_INFO";
		public static final String	ACTION_HANDLE_MY_CLASS_ORDER_STATUS			= "ACTION_HANDLE_MY_CLASS_ORDER_STATUS";
		public static final String	ACTION_INIT_MAIN_FINISH						= "ACTION_INIT_MAIN_FINISH";
		public static final String	ACTION_COURSE_SORT							= "ACTION_COURSE_SORT";//课程排序
		public static final String	ACTION_MY_VIDEO_COURSE_LIST					= "ACTION_MY_VIDEO_COURSE_LIST";
		public static final String	ACTION_MY_VIDEO_COURSE_STATUS				= "ACTION_MY_VIDEO_COURSE_STATUS";
		public static final String	ACTION_MY_VIDEO_COURSE_LIST_COUNT			= "ACTION_MY_VIDEO_COURSE_LIST_COUNT";
		public static final String	ACTION_VIDEO_UPDATE							= "ACTION_VIDEO_UPDATE";
		public static final String	ACTION_MY_VIDEO_COURSE_ADD_ITEM				= "ACTION_MY_VIDEO_COURSE_ADD_ITEM";
		public static final String	ACTION_VIDEO_DETAIL							= "ACTION_VIDEO_DETAIL";
		public static final String	ACTION_COMMENT_COUNT_CLEAR					= "ACTION_COMMENT_COUNT_CLEAR";
		public static final String	ACTION_LIVE_STATUS							= "ACTION_LIVE_STATUS";
		public static final String	ACTION_COMMON_ADDRESS						= "ACTION_COMMON_ADDRESS";
		public static final String	ACTION_QRCODE_SELECT						= "ACTION_QRCODE_SELECT";
		public static final String	ACTION_MONTH_CHANGE						    = "ACTION_MONTH_CHANGE";
		public static final String	ACTION_UPDATATEACHER_INFO						= "ACTION_UPDATATEACHER_INFO";
		public static final String	ACTION_MEINFO_SAVE_TAG						= "ACTION_MEINFO_SAVE_TAG";
		public static final String	ACTION_MEINFO_LIST_TAG						= "ACTION_MEINFO_LIST_TAG";
		public static final String	ACTION_GROUP_DETAIL_REFRESH						= "ACTION_GROUP_DETAIL_REFRESH";
		public static final String	ACTION_IMMSG_RED				= "ACTION_IMMSG_RED";
        public static final String ACTION_NORMAL_COURSE_DETAIL = "ACTION_NORMAL_COURSE_DETAIL";
        public static final String ACTION_DISCOVER_NEW_ITEM = "ACTION_DISCOVER_NEW_ITEM";
        public static final String ACTION_NEW_FINDING = "ACTION_NEW_FINDING";
        public static final String ACTION_GRAP_STU_PUSH_UPDATE = "ACTION_GRAP_STU_PUSH_UPDATE";
        public static final String ACTION_GRAP_STU_PUSH_NEW = "ACTION_GRAP_STU_PUSH_NEW";
        public static final String ACTION_GRAP_STU_LIST_ONPAUSE = "ACTION_GRAP_STU_LIST_ONPAUSE";
        public static final String ACTION_GRAP_STU_LIST_REFRESH = "ACTION_GRAP_STU_LIST_REFRESH";
        public static final String ACTION_GRAP_STU_BID_ORDER = "ACTION_GRAP_STU_BID_ORDER";
        public static final String ACTION_GRAP_STU_PUSH_CONFIG = "ACTION_GRAP_STU_PUSH_CONFIG";
        public static final String ACTION_GRAPSTUDENT_COMPLAIN = "ACTION_GRAPSTUDENT_COMPLAIN";

		public static final String ACTION_COURSE_FRONT_SAVE = "ACTION_COURSE_FRONT_SAVE";
		public static final String ACTION_COUNTRY_LIST = "ACTION_COUNTRY_LIST";
		public static final String ACTION_CASE_CONTENT = "ACTION_CASE_CONTENT";
		public static final String ACTION_CAN_CALL_STUDENT_STATE = "ACTION_CAN_CALL_STUDENT_STATE";
		public static final String ACTION_SET_CALL_SETTING = "ACTION_SET_CALL_SETTING";
		public static final String ACTION_GET_CALL_SETTING = "ACTION_GET_CALL_SETTING";
		public static final String ACTION_GET_CHAT_USER_INFO = "ACTION_GET_CHAT_USER_INFO";
		public static final String ACTION_SHARE_REWARD_COURSE_ADD = "ACTION_SHARE_REWARD_COURSE_ADD";
		public static final String ACTION_SHARE_REWARD_COURSE_SHARE_INFO = "ACTION_SHARE_REWARD_COURSE_SHARE_INFO";
		public static final String ACTION_SHARE_REWARD_COURSE_UPDATE_RATE = "ACTION_SHARE_REWARD_COURSE_UPDATE_RATE";
		public static final String ACTION_SHARE_REWARD_COURSE_CLOSE = "ACTION_SHARE_REWARD_COURSE_CLOSE";
		public static final String ACTION_SHARE_GET = "ACTION_SHARE_GET";

		public static final String ACTION_COURSE_DETAIL_SAVE = "ACTION_COURSE_DETAIL_SAVE";
		public static final String ACTION_STOP_ENROLL_CLASS_COURSE = "ACTION_STOP_ENROLL_CLASS_COURSE";
		public static final String ACTION_STOP_ENROLL_CLASS_COURSE_NO_EDIT = "ACTION_STOP_ENROLL_CLASS_COURSE_NO_EDIT";
		public static final String ACTION_CONTINUE_ENROLL_CLASS_COURSE = "ACTION_CONTINUE_ENROLL_CLASS_COURSE";

		public static final String ACTION_SUBMIT_AUDIT_CLASS_COURSE = "ACTION_SUBMIT_AUDIT_CLASS_COURSE";
		public static final String ACTION_REVOKE_AUDIT_CLASS_COURSE = "ACTION_REVOKE_AUDIT_CLASS_COURSE";


		public static final String ACTION_TRIAL_COURSE_LIST_REFRESH = "ACTION_TRIAL_COURSE_LIST_REFRESH";
		public static final String ACTION_TRIAL_COURSE_CREATE = "ACTION_TRIAL_COURSE_CREATE";
		public static final String ACTION_TRIAL_COURSE_UPDATE = "ACTION_TRIAL_COURSE_UPDATE";
		public static final String ACTION_TRIAL_COURSE_CREATE_OR_UPDATE_LESSON = "ACTION_TRIAL_COURSE_CREATE_OR_UPDATE_LESSON";
		public static final String ACTION_TRIAL_COURSE_STATUS = "ACTION_TRIAL_COURSE_STATUS";
		public static final String ACTION_TRIAL_COURSE_ORDER_DETAIL = "ACTION_TRIAL_COURSE_ORDER_DETAIL";
		public static final String ACTION_TRIAL_COURSE_CONFLICT = "ACTION_TRIAL_COURSE_CONFLICT";
		public static final String ACTION_TRIAL_COURSE_DETAIL = "ACTION_TRIAL_COURSE_DETAIL";

		public static final String ACTION_COURSE_PAY_OFF_GET = "ACTION_COURSE_PAY_OFF_GET";

		public static final String ACTION_COUPON_DETAIL_CONTENT = "ACTION_COUPON_DETAIL_CONTENT";//优惠劵详情
		public static final String ACTION_TRIAL_COURSE_DURATION_OPTIONS = "ACTION_TRIAL_COURSE_DURATION_OPTIONS";

		public static final String ACTION_GET_TEACHER_DETAIL = "ACTION_GET_TEACHER_DETAIL";//请求教师详情

		public static final String ACTION_LIVE_CLOSE = "ACTION_LIVE_CLOSE";

		public static final String ACTION_LIVE_OPEN = "ACTION_LIVE_OPEN";//开启直播课

		public static final String ACTION_LIVE_COURSE_UPDATE = "ACTION_LIVE_COURSE_UPDATE";

		public static final String ACTION_LIVE_SHARE = "ACTION_LIVE_SHARE";

		public static final String ACTION_GET_TEMPLATE = "ACTION_GET_TEMPLATE";

		public static final String ACTION_GET_TEMPLATE_TEACHER = "ACTION_GET_TEMPLATE_TEACHER";

		public static final String ACTION_SAVE_TEMPLATE_TEACHER = "ACTION_SAVE_TEMPLATE_TEACHER";

		public static final String ACTION_SAVE_TEMPLATE_O2O = "ACTION_SAVE_TEMPLATE_O2O";

		public static final String ACTION_GET_INVITE_REGIST = "ACTION_GET_INVITE_REGIST";

		public static final String ACTION_GET_CLASS_TEMPLATE = "ACTION_GET_CLASS_TEMPLATE";

		public static final String ACTION_SAVE_TEMPLATE_CLASS = "ACTION_SAVE_TEMPLATE_CLASS";


		public static final String  ACTION_TASK_FETCH_LIST = "ACTION_TASK_FETCH_LIST";//获取我的任务信息

		public static final String  ACTION_TASK_FETCH_TAB_LIST = "ACTION_TASK_FETCH_TAB_LIST";//获取任务类型信息


		public static final String ACTION_COURSE_TEACH_PLAN_DELETE = "ACTION_COURSE_TEACH_PLAN_DELETE";
		public static final String ACTION_COURSE_TEACH_PLAN_UPDATE = "ACTION_COURSE_TEACH_PLAN_UPDATE";

		public static final String ACTION_COURSE_O2O_CREATE = "ACTION_COURSE_O2O_CREATE";
		public static final String ACTION_COURSE_O2O_REFRESH = "ACTION_COURSE_O2O_REFRESH";
		public static final String ACTION_COURSE_O2O_UPDATE = "ACTION_COURSE_O2O_UPDATE";

		public static final String ACTION_COMPLETE_INFO_FOR_REGISTER = "ACTION_COMPLETE_INFO_FOR_REGISTER";

		/**
		 * The text differs from the identifier: it lacks the NOTIFY part and spells MESSAGE
		 * differently, so a literal built from the identifier would not equal it; refer to the
		 * constant.
		 */
		public static final String ACTION_BBS_MESSAGE_NOTIFY = "ACTION_BBS_MEESAGE";

		public static final String ACTION_SMS_RECHARGE_SUCCESS = "ACTION_SMS_RECHARGE_SUCCESS";  //短信充值成功

		public static final String ACTION_COPY_CLASS_COURSE = "ACTION_COPY_CLASS_COURSE";

		public static final String  ACTION_SUBJECT_REFRESH = "ACTION_SUBJECT_REFRESH";//学科更新刷新首页

		public static final String  ACTION_SELECT_DEGREE_IMAGE = "ACTION_SELECT_DEGREE_IMAGE";//选择了学历图

		public static final String  ACTION_AUTO_AUTH_SUCCESS = "ACTION_AUTO_AUTH_SUCCESS";//四要素认证成功

		public static final String ACTION_AUTH_FETCH_IDENTITY_INFO = "ACTION_AUTH_FETCH_IDENTITY_INFO";//获取上次认证的身份证号码与姓名

		public static final String ACTION_UPDATE_QRCODE_FEATURE = "ACTION_UPDATE_QRCODE_FEATURE";  //码上关注
	}

	/**
	 * KB is 1024 and MB is 1024 * KB = 1048576; both are int compile-time constants.
	 */
	public static class ByteConstants {
		public static final int KB = 1024;
		/**
		 * Products built from MB stay int. For example, 2047 * MB = 2146435072 still fits, but
		 * 2048 * MB is 2^31 and wraps to -2147483648, so sizes of 2048 MB or more need a long
		 * operand, as in 2048L * MB.
		 */
		public static final int MB = 1024 * KB;
	}

	/**
	 * Tag strings, each equal to its own identifier. Because they are plain String values, the
	 * compiler does not stop a BUNDLE_KEY or NOTIFY_ACTION string being passed where one of these
	 * is expected; only a comparison of the text tells them apart.
	 */
	public static class LIST_DATA_MODEL_TYPE {
		public static final String DEFAULT							= "DEFAULT";
		public static final String ONE_TO_ONE_ORDER_ALL 			= "ONE_TO_ONE_ORDER_ALL";
		public static final String ONE_TO_ONE_ORDER_IN_PROGRESS 	= "ONE_TO_ONE_ORDER_IN_PROGRESS";
		public static final String ONE_TO_ONE_ORDER_WAIT_TO_PAY 	= "ONE_TO_ONE_ORDER_WAIT_TO_PAY";
		public static final String ONE_TO_ONE_ORDER_WAIT_TO_BE_EVALUATED = "ONE_TO_ONE_ORDER_WAIT_TO_BE_EVALUATED";
		public static final String VIDEO_COURSE_ORDER_ALL 			= "VIDEO_COURSE_ORDER_ALL";
		public static final String VIDEO_COURSE_ORDER_CANCEL 		= "VIDEO_COURSE_ORDER_CANCEL";
		public static final String VIDEO_COURSE_ORDER_FINISH 		= "VIDEO_COURSE_ORDER_FINISH";
		public static final String VIDEO_COURSE_ORDER_WAY 			= "VIDEO_COURSE_ORDER_WAY";
		public static final String CLASS_ORDER_ALL 					= "CLASS_ORDER_ALL";
		public static final String VIDEO_COURSE_TO_BE_PUBLISHED 	= "VIDEO_COURSE_TO_BE_PUBLISHED";
		public static final String VIDEO_COURSE_BE_SELLING 			= "VIDEO_COURSE_BE_SELLING";
		public static final String VIDEO_COURSE_STOP_SALE 			= "VIDEO_COURSE_STOP_SALE";
		public static final String ORGANIZATION_INVITATION_LIST 	= "ORGANIZATION_INVITATION_LIST";
		public static final String COUPON_ITEM 						= "COUPON_ITEM";
	}

	/**
	 * Declares no members of its own, so whatever it offers comes from INotifyType; like
	 * NOTIFY_ACTION, it compiles as a concrete class only if that interface leaves no abstract
	 * method.
	 */
	public static class NOTIFY_TYPE implements INotifyType {
	}

	/**
	 * 分享来源
	 */
	public static class SHARE_CHANNEL{
		/**
		 * Zero is also the default value of an unset int field or array slot, so a channel that is
		 * never assigned reads as NORMAL.
		 */
		public static final int NORMAL = 0; //详情页分享，老师主页分享
		public static final int N_IM = 1; //IM分享
		public static final int COMMENT = 2; //发点评之后分享
	}

	/**
	 * GLOBAL shares the value 0 with SHARE_CHANNEL.NORMAL, and WEB shares 1 with
	 * SHARE_CHANNEL.N_IM. All are plain ints, so passing a channel where a type is expected
	 * compiles and matches silently, and an unset int reads as GLOBAL.
	 */
	public static class SHARE_TYPE{
		public static final int GLOBAL = 0;
		public static final int WEB = 1;
	}
}
