/*
 * Builds each server endpoint address the app calls, once, when the class is first initialized.
 * Two private host tables are indexed by the environment number that AppConfig.getEnvirnmentType()
 * returns. getApiHost() picks the API host from one table and getMHost() picks the M host from the
 * other. Nearly every public field is that API host followed by a fixed path, so they all point at
 * one environment; a few fixed absolute addresses ignore the environment. The fields are built by
 * static initializers running top to bottom, so the host tables must stay declared above the first
 * field that calls getApiHost().
 */
package com.valravia.education.common;

/**
 * Has only static members, so callers read fields directly, as in UrlConstainer.logonUrl, with no
 * instance.
 */
public class UrlConstainer {

	/**
	 * Base hosts end without a slash and each path below starts with '/', so joining them gives
	 * exactly one separator. These are compile-time string constants, so they already hold their
	 * values before the arrays and fields below are built.
	 */
	private static final String HOST_M_URL = "http://m.tutor-platform.example";
	private static final String HOST_M_BETA_URL = "http://beta-m.tutor-platform.example";
	private static final String HOST_M_TEST_URL = "http://test-m.tutor-platform.example";
	private static final String HOST_API_URL = "http://tapi.tutor-platform.example";
	private static final String HOST_BETA_API_URL = "http://beta-tapi.tutor-platform.example";
	private static final String HOST_DEV_API_URL = "http://dev-tapi.tutor-platform.example";
	private static final String HOST_TEST_API_URL = "http://test-tapi.tutor-platform.example";

	/**
	 * Complete addresses with their own hosts, not built from getApiHost(), so they stay the same
	 * whatever environment AppConfig reports.
	 */
	public static final String POINTS_MALL_URL = "http://points-m.test.tutor-platform.example/duiba/login";
	public static final String QUICK_REPLY_ADD = "http://dev01-hermes.tutor-platform.example/hermes/addQuickResponse";
	public static final String QUICK_REPLY_DELETE = "http://dev01-hermes.tutor-platform.example/hermes/deleteQuickResponse";
	public static final String QUICK_REPLY_RESPONSE_LIST = "http://dev01-hermes.tutor-platform.example/hermes/getQuickResponseList";
	public static final String QUICK_REPLY_UPDATE = "http://dev01-hermes.tutor-platform.example/hermes/updateQuickResponse";

	// indexed by AppConfig.getEnvirnmentType()
	private static final String[] HOST_M_ARRAY = new String[] {
			HOST_M_URL,
			HOST_M_BETA_URL, 
			HOST_M_TEST_URL,
			HOST_M_TEST_URL, };
	
	/**
	 * Together with the M table above, each position maps one environment number to a host: 0
	 * gives the unprefixed hosts, 1 the beta ones, 2 the dev API host but the test M host, and 3
	 * the test ones. One number indexes both tables, so both need the same length, four. A number
	 * outside 0 to 3 throws ArrayIndexOutOfBoundsException. A new environment needs an entry in
	 * each table at the same position.
	 */
	private static final String[] HOST_API_ARRAY = new String[] {
			HOST_API_URL,
			HOST_BETA_API_URL, 
			HOST_DEV_API_URL,
			HOST_TEST_API_URL, };
	
	/**
	 * Reads the environment number on every call, so it reflects AppConfig at that moment. The
	 * fields below instead captured the host once, during class initialization, and keep it.
	 */
	public static String getApiHost() {
		return HOST_API_ARRAY[AppConfig.getEnvirnmentType()];
	}

	/**
	 * Same lookup against the M table; numbers 2 and 3 both give the test M host.
	 */
	public static String getMHost() {
		return HOST_M_ARRAY[AppConfig.getEnvirnmentType()];
	}

	/**
	 * From here on, each field is evaluated in declaration order during class initialization and
	 * calls getApiHost() once. If that lookup throws, the class fails with
	 * ExceptionInInitializerError, and later uses of the class then fail with
	 * NoClassDefFoundError.
	 */
	public static final String rankingsUrl = getApiHost() + "/teacher_center/ranking";
	public static final String discoverUrl = getApiHost() + "/v1/discovery";
	public static final String anonymousTokenUrl = getApiHost() + "/auth/anonymous";
	public static final String logonUrl = getApiHost() + "/auth/teacherLogin";
	public static final String profileUrl = getApiHost() + "/teacher_center/profile";
	public static final String countryListUrl = getApiHost() + "/resource/countryMobile";
	public static final String SAVE_TEACHING_TIME_URL = getApiHost() + "/teacher_center/assignTime";
	public static final String GET_TEACHING_TIME_URL = getApiHost() + "/teacher_center/getBatchTime";

	// feedback
	public static final String feedbackRequestContentUrl = getApiHost() + "/resource/qq";
	public static final String feedbackRequestSendMessage = getApiHost() + "/message/teacherFeedback";

	//register
	public static final String sendResetPasswordSMSCodeUrl = getApiHost() + "/auth/sendResetPasswordSMSCode";
	/**
	 * These unversioned /auth and /user paths are separate endpoints from the
	 * /v1/account/registration routes further down, even where the field names look alike.
	 */
	public static final String sendResetPayPwdSMSCodeUrl = getApiHost() + "/auth/sendResetPayPwdSMSCode";
	public static final String getRegisterSMSCodeUrl = getApiHost() + "/user/getRegisterSMSCode";
	public static final String sendBindMobileCodeUrl = getApiHost() + "/user/sendBindMobileCode";
	public static final String checkSmsCodeUrl = getApiHost() + "/auth/checkSMSCode";
	public static final String verifyRegisterSMSCodeUrl = getApiHost() + "/user/verifyRegisterSMSCode";
	/**
	 * registerUrl and REGISTER_URL differ only in letter case but hold different paths. Java
	 * treats them as two fields, so a wrong-case reference still compiles and reaches the other
	 * endpoint.
	 */
	public static final String registerUrl = getApiHost() + "/user/createUserWithPassword";

	//coupon
	public static final String couponListUrl =  getApiHost() + "/teacher_activity/listCoupon";
	public static final String createCouponUrl =  getApiHost() + "/teacher_activity/createCoupon";
	public static final String couponDetailUrl =  getApiHost() + "/teacher_activity/detailCoupon";
	public static final String coupon2IndexUrl =  getApiHost() + "/teacher_activity/setCouponToIndex";

	// 获取视频课程
	public static final String GET_MY_VIDEO_COURSE_URL =  getApiHost() + "/video_course/list";
	// 修改视频课程状态
	public static final String CHANGE_MY_VIDEO_COURSE_STATUS_URL =  getApiHost() + "/video_course/setStatus";
	// 获取视频课订单列表
	public static final String GET_MY_VIDEO_COURSE_ORDER_URL =  getApiHost() + "/video_course/orderList";

	public static final String GET_MY_VIDEO_COURSE_SHARE_INFO_URL =  getApiHost() + "/video_course/getShareInfo";

	//我的一对一订单列表接口
	public static final String GET_MY_ONE_TO_ONE_ORDER_URL =  getApiHost() + "/order/teacherOrderList";

	//我的班课订单列表接口
	public static final String GET_MY_CLASS_ORDER_URL =  getApiHost() + "/order/teacherClassCourseOrderList";

	//处理我的班课订单的接单，退单
	public static final String HANDLE_MY_CLASS_ORDER_STATUS_URL =  getApiHost() + "/message/auditclasscourse";

	//设置拨打/接听学生电话状态
	public static final String SET_CALL_SETTING_STATUS_URL =  getApiHost() + "/bell_system/teacherSetConfig";

	//获取拨打/接听学生电话状态
	public static final String GET_CALL_SETTING_STATUS_URL =  getApiHost() + "/bell_system/teacherConfig";

	//设置老师公开信息（微聊，拨打/接听学生电话）
	public static final String SET_TEACHER_CONFIG_URL =  getApiHost() + "/teacher_center/setConfig";

	//接受或拒绝机构邀请
	public static final String SET_ACCEPT_OR_REFUSE_INVITATION_URL = getApiHost() + "/org_invite/setStatus";

	//输出机构邀请列表
	public static final String GET_ORGNAZITION_INVITATION_LIST_URL = getApiHost() + "/org_invite/list";

	// 获取老师端首页置顶、有效学生、今日课程数等
	public static final String GET_TEACHER_INDEX_URL =  getApiHost() + "/teacher_center/index";

	// get video
	public static final String videoRequestDetailUrl = getApiHost() + "/video/detail";

	public static final String videoRequestUpdateUrl = getApiHost() + "/video/update";


	public static final String meInfoRequestListTagsUrl = getApiHost() + "/teacher_center/listFeature";
	public static final String meInfoRequestSaveTagsUrl = getApiHost() + "/teacher_center/createFeature";

	/**
	 * These unversioned /course paths are separate from O2O_SAVE_COURSE's
	 * /v1/courses/normal-course/save further down.
	 */
	public static final String CREATE_COURSE_O2O = getApiHost() + "/course/create";
	public static final String UPDATE_COURSE_O2O = getApiHost() + "/course/update";

	//投诉学生
	public static final String grapStudentComplainUrl = getApiHost() + "/seek_teacher/complain";

	public static final String SEEK_TEACHER_BID_ORDER = getApiHost() + "/seek_teacher/bidOrder";

	/**
	 * Holds the same address as SET_TEACHER_CONFIG_URL, so both fields reach one endpoint. Editing
	 * the path in one of them leaves the other unchanged.
	 */
	public static final String SET_CONFIG = getApiHost() + "/teacher_center/setConfig";

	public static final String BACK_GROUND_IMAGE = getApiHost() + "/teacher_center/backgroundImages";

	public static final String SET_BACK_GROUND_IMAGE = getApiHost() + "/teacher_center/setBackgroundImage";
	
	//清除首页新评价数字
	public static final String CLEAR_NEW_COMMENT_COUNT = getApiHost() + "/comment/clearTeacherNewComment";

	//获取科目列表
	public static final String GET_SUBJECT_LIST = getApiHost() + "/subject/getAllData";

	//班课管理页面url
	public static final String CLASS_COURSE_CREATE_OR_UPDATE = getApiHost() + "/class_course/createOrUpdate";
	public static final String CLASS_COURSE_DETAIL = getApiHost() + "/class_course/viewInfo";

	// 保存封面url
	public static final String courseSettingRequestSaveCourseFrontUrl = getApiHost() + "/class_course/addCover";

	//保存详情URL
	public static final String courseSettingRequestSaveCourseDetailUrl = getApiHost() + "/class_course/updateIntroduction";

	//编辑教学计划url
	public static final String courseSettingRequestUpdateTeachPlanUrl = getApiHost() + "/class_course/createOrUpdateSchedule";
	//删除课程计划
	public static final String classCourseDeleteSchedule = getApiHost() + "/class_course/deleteSchedule";

	//获取聊天用户信息
	public static final String CHAT_GET_USER_INFO = getApiHost() + "/im/getInfo";

	//get status
	//获取学生状态
	public static final String GET_STU_STATUS = getApiHost() + "/im/getStudentStatus";
	//GET_GROUP_DETAIL_URL
	public static final String GET_GROUP_DETAIL_URL = getApiHost() + "/im/getGroupDetail";
	

	//存储接口
	public static final String STORAGE_UPLOAD_IMAGE = getApiHost() + "/storage/uploadImage";


	/**
	 * Only this field and TRIAL_COURSE_COURSE_DETAIL use /v1 paths in this group. The others use
	 * unversioned trial_course and trial_course_lesson paths on the same host.
	 */
	public static final String TRIAL_COURSE_TRIAL_COURSE_DURATION_OPTIONS = getApiHost() + "/v1/courses/trial-courses/additional";
	public static final String TRIAL_COURSE_CREATE_COURSE = getApiHost() + "/trial_course/createCourse";
	public static final String TRIAL_COURSE_UPDATE_COURSE = getApiHost() + "/trial_course/updateCourse";
	public static final String TRIAL_COURSE_COURSE_DETAIL = getApiHost() + "/v1/courses/trial-courses/checkout";
	public static final String TRIAL_COURSE_STATUS = getApiHost() + "/trial_course/markCourseState";
	public static final String TRIAL_COURSE_LESSON_LESSON_DETAIL = getApiHost() + "/trial_course_lesson/lessonDetail";
	public static final String TRIAL_COURSE_LESSON_IS_CONFLICT = getApiHost() + "/trial_course_lesson/isConflict";
	public static final String TRIAL_COURSE_LESSON_CREATE_LESSON  = getApiHost() + "/trial_course_lesson/createLesson";
	public static final String TRIAL_COURSE_LESSON_UPDATE_LESSON = getApiHost() + "/trial_course_lesson/updateLesson";

	//教师认证
	public static final String TEACHER_VERTIFY_QUERY = getApiHost() + "/cert/show";

	public static final String QRCODE_UPDATE_URL = getApiHost() + "/qrcode/upsertFlash";

	public static final String QRCODE_SELECT_URL = getApiHost() + "/qrcode/show";

	//学生印象评论
	public static final String COMMENT_REPLY_URL = getApiHost() + "/comment/addCommentReview";

	//评论介绍
	public static final String COMMENT_INTRODUCE_URL = getApiHost() + "/comment/teacherCommentDescription";

	//push上报
	public static final String PUSH_REPORT = getApiHost() + "/push/open";
	//绑定推送
	public static final String BIND_PUSH = getApiHost() + "/auth/active";

	//OTO
	public static final String PERSON_HOMEPAGE = getApiHost() + "/v1/home/index2";
	public static final String PERSON_HOMEPAGE_TIP = getApiHost() + "/v1/tasks";
	public static final String PERSON_INFO = getApiHost() + "/v1/me";
	public static final  String PERSON_CHECK = getApiHost() + "/v1/check-in";
	public static final  String VIP_CENTER = getApiHost() + "/v1/vip/index";
	public static final  String VIP_CHARGE = getApiHost() + "/v1/vip/type-list";
	/**
	 * Holds the same address as GET_TEACHER_DETAIL_URL further down.
	 */
	public static final String VIP_TEACHER_GET = getApiHost() + "/v1/teacher/get";
	public static final String TEACHER_MONEY = getApiHost() + "/v1/wallet/wealth-details/list";
	/**
	 * Holds the same path as DRAW_CASH further down, on the unversioned /account prefix rather
	 * than /v1/wallet.
	 */
	public static final String TEACHER_MONEY_CASH = getApiHost() + "/account/drawCash";
	public static final String VIP_UP_GRADE_INFO = getApiHost() + "/v1/vip/upgrade-info";
	public static final String VIP_UP_GRADE = getApiHost() + "/v1/vip/upgrade";

	//oto mvp
	public static final String GET_ANONYMOUS_TOKEN_URL = getApiHost() + "/v1/account/token/anonymous";
	public static final String GET_SMS_VERIFY_CODE_URL = getApiHost() + "/v1/account/registration/get-captcha";
	public static final String VERIFY_SMS_VERIFY_CODE_URL = getApiHost() + "/v1/account/registration/verify-captcha";
	public static final String REGISTER_URL = getApiHost() + "/v1/account/registration/register";
	/**
	 * LOGON_URL and logonUrl, like GET_ANONYMOUS_TOKEN_URL and anonymousTokenUrl, are pairs of
	 * different endpoints whose names differ mainly in style. Pick the one whose path matches the
	 * intended server route.
	 */
	public static final String LOGON_URL = getApiHost() + "/v1/account/auth/login";
	public static final String GET_DEFAULT_AVATAR_URL = getApiHost() + "/v1/foundation/avatars/list";
	public static final String UPLOAD_IMAGE_URL = getApiHost() + "/v1/foundation/storage/upload-image";
	public static final String COMPLETE_INFO_URL = getApiHost() + "/v1/teacher/init";
	public static final String GET_PROFILE_URL = getApiHost() + "/v1/user-profile";
	public static final String GET_APP_CONFIG_URL = getApiHost() + "/v1/app-config";

	public static final String GET_TEACHER_DETAIL_URL = getApiHost() + "/v1/teacher/get";
	public static final String UPDATE_TEACHER_DETAIL_URL = getApiHost() + "/v1/teacher/update";

	public static final String GET_MEDIA_INFO = getApiHost() + "/v1/multimedia/stat/get";
	public static final String GET_AUDIO_INFO = getApiHost() + "/v1/multimedia/audio/get";

	public static final String GET_COURSE_LIST_FOR_SORT = getApiHost() + "/v1/courses/all-courses/list-by-sort";

	public static final String GET_STAT = getApiHost() + "/v1/stats";

	public static final String GET_PROVE = getApiHost() + "/v1/teacher_effective";
	public static final String GET_ID_CERT = getApiHost() + "/v1/user-certs/get-cert";

	public static final String COURSE_SORT_URL = getApiHost() + "/v1/courses/all-courses/sort";

	public static final String GET_SHARE = getApiHost() + "/v1/shares/home";

	public static final String GET_COURSE_PAY_OFF = getApiHost() + "/v1/course-marketing/get";

	public static final String GET_TEACHER_TEMPLATES_LIST = getApiHost() + "/v1/home-templates";
	public static final String SAVE_TEACHER_TEMPLATES_LIST = getApiHost() + "/v1/teacher/save-template";


	//get teacher effective info
	public static final String GET_TEACHER_EFFECTIVE_URL = getApiHost() + "/v1/teacher/get-by-effective";

	//recommend student 推荐学生
	public static final String GET_RECOMMEND_STUDENT_LIST_URL = getApiHost() + "/v2/opportunity/list";
	/**
	 * This group holds the only /v2 paths in the class. All five fields share the /v2/opportunity
	 * prefix, while THIRD_CALL further down sits under /v1/opportunity.
	 */
	public static final String GET_RECOMMEND_STUDENT_PENDING_URL = getApiHost() + "/v2/opportunity/pending";
	public static final String ACCETP_RECOMMEND_STUDENT_URL = getApiHost() + "/v2/opportunity/accept";
	public static final String REFUSE_RECOMMEND_STUDENT_URL = getApiHost() + "/v2/opportunity/reject";
	public static final String REFUSE_RECOMMEND_STUDENT_BY_EXPIRE_URL = getApiHost() + "/v2/opportunity/expire";
	// recommend student
	public static final String GET_RECENT_VISITOR = getApiHost() + "/v1/visitors/list"; //最近访客
	public static final String GET_RECENT_VISITOR_ADDITIONAL = getApiHost() + "/v1/visitors/additional";//最近访客枚举
	public static final String POST_RECENT_VISITOR_TOUCH = getApiHost() + "/v1/visitors/touch";//最近访客打招呼
	public static final String GET_CAN_CALL_STUDENT_STATE = getApiHost() + "/v1/foundation/mobileable/get";//是否可以拨打电话
	//lt cert
	public static final String GET_CERT_LIST_STATE = getApiHost() + "/v1/certs/index";//老师资质狀態
	/**
	 * Each certificate kind has one path segment (education-certs, professional-certs,
	 * teacher-certs or workplace-certs). Each segment is paired with list here, create-cert below
	 * and delete-cert after that. A new kind therefore needs three fields on the same pattern.
	 */
	public static final String GET_CERT_EDUCATION_BACKGROUND = getApiHost() + "/v1/certs/education-certs/list";//教育背景列表
	public static final String GET_CERT_PROFESSIONALS = getApiHost() + "/v1/certs/professional-certs/list";//专业证書列表
	public static final String GET_CERT_TEACHER_CARD = getApiHost() + "/v1/certs/teacher-certs/list";//教师证列表
	public static final String GET_CERT_COMPANY = getApiHost() + "/v1/certs/workplace-certs/list";//工作经历列表

	public static final String CREATE_CERT_EDUCATION_BACKGROUND = getApiHost() + "/v1/certs/education-certs/create-cert";//添加教育背景
	public static final String CREATE_CERT_PROFESSIONALS = getApiHost() + "/v1/certs/professional-certs/create-cert";//添加专业证书
	public static final String CREATE_CERT_TEACHER_CARD = getApiHost() + "/v1/certs/teacher-certs/create-cert";//添加教师证
	public static final String CREATE_CERT_COMPANY = getApiHost() + "/v1/certs/workplace-certs/create-cert";//添加工作经历

	public static final String DELETE_CERT_EDUCATION_BACKGROUND = getApiHost() + "/v1/certs/education-certs/delete-cert";//删除教育背景
	public static final String DELETE_CERT_PROFESSIONALS = getApiHost() + "/v1/certs/professional-certs/delete-cert";//删除专业证书
	public static final String DELETE_CERT_TEACHER_CARD = getApiHost() + "/v1/certs/teacher-certs/delete-cert";//删除教师证
	public static final String DELETE_CERT_COMPANY = getApiHost() + "/v1/certs/workplace-certs/delete-cert";//删除工作经历

	public static final String USER_POI = getApiHost() + "/v1/foundation/city/get";

	//sms
	public static final String SMS_CENTER_OPEN_NOTIFY = getApiHost() + "/v1/sms-center/open-notify";
	public static final String SMS_CENTER_CLOSE_NOTIFY = getApiHost() + "/v1/sms-center/close-notify";
	public static final String SMS_CENTER_PURCHASE = getApiHost() + "/v1/sms-center/checkout-purchase";
	public static final String SMS_CENTER_OPERATES = getApiHost() + "/v1/sms-center/summary";

	/**
	 * O2O_SAVE_TEMPLATE holds the same address as V1_NORMAL_SAVE_TEMPLATE below.
	 */
	public static final String O2O_SAVE_COURSE = getApiHost() + "/v1/courses/normal-course/save";
	public static final String O2O_SAVE_TEMPLATE = getApiHost() + "/v1/courses/normal-course/save-template";
	public static final String O2O_SAVE_TAGS = getApiHost() + "/v1/courses/normal-course/save-tags";

	public static final String GET_NORMAL_COURSE_TEMPLATES_LIST = getApiHost() + "/v1/courses/normal-course-templates/list";
	/**
	 * Holds the same address as GET_CLASS_COURSE_TEMPLATE further down.
	 */
	public static final String GET_CLASS_COURSE_TEMPLATE_LIST = getApiHost() + "/v1/courses/class-course-templates/list";
	public static final String GET_COURSE_LIST = getApiHost() + "/v1/courses/all-courses/list";

	/**
	 * This /v1 subject list is a separate endpoint from GET_SUBJECT_LIST's unversioned
	 * /subject/getAllData.
	 */
	public static final String V1_SUBJECT_LIST = getApiHost() + "/v1/foundation/subjects/list";
	public static final String V1_SUBJECT_TAGS = getApiHost() + "/v1/foundation/subject-properties/list";

	/**
	 * These use the singular class-course segment, which is a different route from the plural
	 * class-courses segment used by V1_OFFLINE_COURSE_GET and CLASS_COURSE_INFO_REVIEW.
	 */
	public static final String V1_CLASS_COURSE_SAVE = getApiHost() + "/v1/courses/class-course/save";
	public static final String V1_CLASS_COURSE_GET = getApiHost() + "/v1/courses/class-course/get";
	public static final String V1_CLASS_COURSE_TEMPLATE_SET = getApiHost() + "/v1/courses/class-course/set-template";
	public static final String V1_CLASS_COURES_SUBMIT_AUDIT = getApiHost() + "/v1/courses/class-course/submit-verify";
	public static final String V1_CLASS_COURSE_REVOKE_AUDIT  = getApiHost() + "/v1/courses/class-course/revoke-verify";
	public static final String V1_CLASS_COURSE_RESET_AUDIT = getApiHost()+ "/v1/courses/class-course/reset-verify";
	public static final String V1_CLASS_COURSE_STOP_ENROLL = getApiHost()  + "/v1/courses/class-course/stop-enroll";
	public static final String V1_CLASS_COURSE_CONTINUE_ENROLL = getApiHost() + "/v1/courses/class-course/continue-enroll";
	public static final String V1_CLASS_COURSE_CHANGE_MAX = getApiHost() + "/v1/courses/class-course/change-max-student";
	public static final String V1_CLASS_COURSE_COPY = getApiHost() + "/v1/courses/class-course/copy";
	public static final String V1_CLASS_COURSE_CLOSE = getApiHost() + "/v1/courses/class-course/close";
	public static final String V1_CLASS_COURSE_DEL = getApiHost() + "/v1/courses/class-course/delete";

	public static final String V1_COURSE_ADDITIONAL = getApiHost() + "/v1/courses/all-courses/additional";


	public static final String V1_NORMAL_COURSE_GET = getApiHost() + "/v1/courses/normal-course/get";
	public static final String V1_NORMAL_COURSE_DEL = getApiHost() + "/v1/courses/normal-course/delete";
	public static final String V1_NORMAL_COURSE_TAG_SAVE = getApiHost() + "/v1/courses/normal-course/save-properties";
	public static final String V1_CLASS_COURSE_TAG_SAVE = getApiHost() + "/v1/courses/class-course/save-properties";
	public static final String V1_CLASS_SAVE_TEMPLATE = getApiHost() + "/v1/courses/class-course/save-template";
	public static final String V1_NORMAL_SAVE_TEMPLATE = getApiHost() + "/v1/courses/normal-course/save-template";

	public static final String GET_SHARE_COURSE_LIST = getApiHost() + "/v1/courses/all-courses/list-by-share";
	/**
	 * This field differs from the one above only by the trailing 2 in the path, and the two name
	 * separate endpoints.
	 */
	public static final String GET_SHARE_COURSE_LIST2 = getApiHost() + "/v1/courses/all-courses/list-by-share2";

	/**
	 * These use the plural class-courses segment. The names "class course" and "offline course" do
	 * not tell which segment a field uses, so check the path itself.
	 */
	public static final String V1_READ_VERIFY_FAILED_MSG_URL = getApiHost() + "/v1/courses/class-courses/do";
	public static final String V1_OFFLINE_COURSE_GET = getApiHost() + "/v1/courses/class-courses/get";
	public static final String V1_OFFLINE_COURSE_SAVE = getApiHost() + "/v1/courses/class-courses/save";
	public static final String V1_COURSE_PHOTO_GALLERY_GET = getApiHost() + "/v1/courses/photo-gallery/get";
	public static final String V1_COURSE_PHOTO_LIST_GET = getApiHost() + "/v1/courses/photo-gallery/list";
	public static final String V1_COURSE_RECOMMENT_LIST_GET = getApiHost() + "/v1/courses/all-courses/selling-courses";
	public static final String V1_COURSE_TEMPLATE_SAVE = getApiHost() + "/v1/courses/class-courses/save-templates";


	//invite regist
	public static final String GET_INVITE_REGIST = getApiHost() + "/v1/invite/recommend";

	//class course template
	public  static  final String GET_CLASS_COURSE_TEMPLATE = getApiHost() + "/v1/courses/class-course-templates/list";

	//auth
	public static final String UPLOAD_IDCARD = getApiHost() + "/v1/foundation/face-id/ocr";
	public static final String UPLOAD_VERIFY = getApiHost() + "/v1/foundation/face-id/verify";
	public static final String AUTH_SAVE_INFO = getApiHost() + "/v1/certs/save";
	public static final String AUTH_FETCH_IDENTITY_INFO = getApiHost() + "/v1/certs/identity";
	/**
	 * The plural upload-images path is a separate endpoint from UPLOAD_IMAGE_URL's upload-image
	 * and from the unversioned STORAGE_UPLOAD_IMAGE.
	 */
	public static final String UPLOAD_FILE_BATCH = getApiHost() + "/v1/foundation/storage/upload-images";

	//welcome ad
	public static final String GET_WELCOME_AD = getApiHost() + "/v1/adver/getadver";
	//third-party bind
	public final static String ADD_BIND = getApiHost() + "/v1/account/socialite/bind";
	public final static String DESTROY_BIND = getApiHost() + "/v1/account/socialite/unbind";

	//call order
	public final static String THIRD_CALL = getApiHost() + "/v1/opportunity/third-call";

	//can book time
	public static String V1_GET_USABLE_TIME  = getApiHost() + "/v1/usable-time/get";
	/**
	 * This field and the other ones declared without final, down to CUSTOMER_MANAGER_URL, are
	 * mutable statics. Any code can reassign them at run time, so the string built here is only
	 * their starting value.
	 */
	public static String V1_SET_USABLE_TIME = getApiHost() + "/v1/usable-time/save";

	public static String V1_TEACHER_COMMENT_LIST = getApiHost() + "/v1/comment/list";
	public static String V1_TEACHER_COMMENT_ADDITIONAL = getApiHost() + "/v1/comment/summary";
	public static String V1_STUDENT_COMMENT_LIST = getApiHost() + "/v1/comments/student-comments/list";
	public static String V1_STUDENT_COMMENT_ADDITIONAL = getApiHost() + "/v1/comments/student-comments/additional";
	public static String V1_COMMENT_REPLY = getApiHost() + "/v1/comment/reply";
	public static String V1_COMMENT_DELETE = getApiHost() + "/v1/comment/delete";

	public static String DRAW_CASH = getApiHost() + "/account/drawCash";
	/**
	 * Uses the unversioned /auth prefix like logonUrl, not the /v1/account routes of LOGON_URL.
	 */
	public static String LOGOUT = getApiHost() + "/auth/logout";

	//提现充值
	public static String RECHARGE_CASH = getApiHost() + "/v1/wallet/cash/recharge";

	//points center
	public static final String POINTS_HEADER_INFO = getApiHost() + "/v1/integral";
	public static final String POINTS_TASK_LIST = getApiHost() + "/v1/integral/tasks";
	public static final String POINTS_RECORDS_LIST = getApiHost() + "/v1/integral/records";

	//live room
	public static final String LIVE_ROOM_FILES = getApiHost() + "/v1/lives/files";
	/**
	 * These three end in a slash, unlike LIVE_ROOM_FILES and most other fields. Text appended to
	 * them therefore becomes a further path segment without adding a separator.
	 */
	public static final String LIVE_ROOM_SHARES = getApiHost() + "/v1/lives/shares/";
	public static final String LIVE_ROOM_TRANSFERED_FILES = getApiHost() + "/v1/lives/wares/";
	public static final String LIVE_ROOM_RECORD_STATUS = getApiHost() + "/v1/lives/status/";

	public static String GET_UPLOAD_VIDEO_URL = getApiHost() + "/v1/foundation/storage/get-upload-video-url";

	public static String UPLOAD_VIDEO_NOTIFY_URL = getApiHost() + "/v1/foundation/storage/upload-video-callback";

	//audio upload
	public static String UPLOAD_AUDIO_URL = getApiHost() + "/v1/foundation/storage/upload-audio";

	//班课信息预览
	public static String CLASS_COURSE_INFO_REVIEW = getApiHost() + "/v1/courses/class-courses/preview-intros";

	// 营销中心接口
	public static String MARKETING_CENTER_URL =  getApiHost() + "/v1/discovery/marketTool";

	public static String CUSTOMER_MANAGER_URL =  getApiHost() + "/v1/account-manager";

	public static final String PERSON_ASK = getApiHost() + "/v1/home/question";//异常问答


	/**
	 * The distribution group holds paired endpoints. COURSE_SHARE_COURSE_LIST holds get2 although
	 * its name has no 2. COURSE_SHARE_HISTORY_LIST_V2 and COURSE_SHARE_ChANGE_REWARD_V2 carry V2
	 * in their names for history2 and modify-rate.
	 */
	public static final String COURSE_SHARE_COURSE_INFO = getApiHost() + "/v1/distribution/get";
	public static final String COURSE_SHARE_COURSE_LIST = getApiHost() + "/v1/distribution/get2";
	public static final String COURSE_SHARE_HISTORY_LIST = getApiHost() + "/v1/distribution/history";
	public static final String COURSE_SHARE_HISTORY_LIST_V2 = getApiHost() + "/v1/distribution/history2";
	public static final String COURSE_SHARE_DETAIL_LIST = getApiHost() + "/v1/distribution/share-details";
	public static final String COURSE_SHARE_BUY_DETAIL_LIST  = getApiHost() + "/v1/distribution/share-buy-details";
	public static final String COURSE_SHARE_SHARE_INFO = getApiHost() + "/v1/courses/all-courses/get-by-share";
	public static final String COURSE_SHARE_ADD = getApiHost() + "/v1/distribution/add-share-course";
	public static final String COURSE_SHARE_ChANGE_REWARD = getApiHost() + "/v1/distribution/set-divide-ratio";
	public static final String COURSE_SHARE_ChANGE_REWARD_V2 = getApiHost() + "/v1/distribution/modify-rate";
	public static final String COURSE_SHARE_CLOSE = getApiHost() + "/v1/distribution/close-share-course";
	public static final String COURSE_SHARE_CHOOSE_COURSE = getApiHost() + "/v1/distribution/modify-share-course";


	/**
	 * The live status, open and close fields use the micro-live segment, while SHARE_LIVE sits
	 * under /v1/shares alongside GET_SHARE.
	 */
	public static final String LIVE_STATUS= getApiHost() + "/v1/micro-live/getLiveRoomAndLastMicroLive";
	public static final String OPEN_LIVE = getApiHost() + "/v1/micro-live/open";
	public static final String CLOSE_LIVE = getApiHost() + "/v1/micro-live/close";
	public static final String SHARE_LIVE = getApiHost() + "/v1/shares/microLive";

	/**
	 * Carousel is the only path segment here that starts with a capital letter. Paths are
	 * case-sensitive under the URL standard, so the capital is part of the address.
	 */
	public static final String PERSON_HOMEPAGE_PRODUCT_TIP = getApiHost() + "/v1/Carousel";

	/**
	 * All timetable fields share /v1/timetable, with one detail address for each course kind:
	 * class, normal, customize and trial.
	 */
	public static final String NEW_CALENDAR_HAVE_LESSON = getApiHost() + "/v1/timetable/calendar"; //待开始有哪些订单
	public static final String GET_COURSETABLE_LIST = getApiHost() + "/v1/timetable/list"; //待开始哪些订单
	public static final String NEW_CALENDAR_CLASS_COURSE_DETAIL = getApiHost() + "/v1/timetable/class-course-detail"; //班课详情课程信息
	public static final String NEW_CALENDAR_NORMAL_COURSE_DETAIL = getApiHost() + "/v1/timetable/normal-course-detail"; //一对一上课信息
	public static final String NEW_CALENDAR_CUSTOMIZE_COURSE_DETAIL = getApiHost() + "/v1/timetable/customize-course-detail"; //线下自定义课程
	public static final String NEW_CALENDAR_TRAIL_COURSE_DETAIL = getApiHost() + "/v1/timetable/trial-course-detail";//线下试听课程

	public static final String GET_COURSETABLE_TODO = getApiHost() + "/v1/timetable/todo";//课表未读消息条数

	/**
	 * PERSONAL_INFO uses /v1/teacher/get2, a different endpoint from the /v1/teacher/get path of
	 * GET_TEACHER_DETAIL_URL and VIP_TEACHER_GET.
	 */
	public static final String PERSONAL_EFFECT = getApiHost() + "/v1/teacher/become-effective";	//核对信息 –完善资料
	public static final String PERSONAL_INFO = getApiHost() + "/v1/teacher/get2";	//获取老师信息
	public static final String PERSONAL_FETCH_INTRODUCE = getApiHost() + "/v1/teacher/get-introduce";	//获取老师信息
	public static final String PROFILE_STATUS = getApiHost() + "/v1/teacher/get-profile-cert-stats"; //获取老师资质状态
	public static final String COURSE_TEACHING_INFO = getApiHost() + "/v1/teacher/get-teaching-info"; //教学资料 年限
	public static final String COURSE_FETCH_TEACHING_TIME = getApiHost() + "/v1/teacher/get-teaching-time"; //教学资料 时间
	public static final String COURSE_SAVE_TEACHING_TIME = getApiHost() + "/v1/teacher/save-teaching-time"; //教学资料 时间
	public static final String SCHOOL_FETCH_LIST = getApiHost() + "/v1/qualifications/get"; //获取院校
	public static final String SCHOOL_SAVE = getApiHost() + "/v1/qualifications/save"; //保存院校

	/**
	 * TASK_FETCH_LIST reads tasks2, a separate endpoint from the tasks path of POINTS_TASK_LIST.
	 */
	public static final String TASK_FETCH_TYPE = getApiHost() + "/v1/integral/channels";
	public static final String TASK_FETCH_LIST = getApiHost() + "/v1/integral/tasks2";
	/**
	 * Holds the same address as POINTS_HEADER_INFO.
	 */
	public static final String INTEGRAL_QUERY_TODAY = getApiHost() + "/v1/integral"; //积分接口划分

	public static final String GET_LIVE_ROOM_ENTRY = getApiHost() + "/v1/live-room/entry"; //获取微直播入口

	public static final String Reward_TEACHER_LIST = getApiHost() + "/v1/live-room/gift-orders"; //订单列表


	public static final String HELP_TEL_CALL = getApiHost() + "/v1/foundation/call-service/live-help"; //拨打客服电话

	/**
	 * The netdisk fields share /v1/live-room with GET_LIVE_ROOM_ENTRY and Reward_TEACHER_LIST.
	 * That prefix is separate from the /v1/lives prefix of LIVE_ROOM_FILES.
	 */
	public static final String GET_RESOURCE_LIB = getApiHost() + "/v1/live-room/netdisk-files";
	public static final String GET_RESOURCE_LIB_BY_FID = getApiHost() + "/v1/live-room/netdisk-files-by-fids";
	public static final String UPLOAD_RESOURCE_LIB = getApiHost() + "/v1/live-room/netdisk-upload-file";

	public static final String GET_RECORD_CLICK_STATUS = getApiHost() + "/v1/live-room/auto-playback-record-button";
	/**
	 * Sits on the /v1/home prefix shared with PERSON_HOMEPAGE and PERSON_ASK, with its own info
	 * path.
	 */
	public static final String GET_HOME_PAGE_WARNING_INFO = getApiHost() + "/v1/home/info";

}
