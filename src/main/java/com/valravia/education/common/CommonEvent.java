/*
 * Holds the Umeng analytics event ids the app reports, plus a thin wrapper that sends them.
 * Callers pick a constant from UmengEvent, or a string resource id, and pass it with a Context to
 * EventHandler. EventHandler hands the id string to MobclickAgent.onEvent unchanged. Ids are
 * five-digit strings, and the section entries HOMEPAGE, MESSAGE, FINDING and ME are 10000, 20000,
 * 30000 and 40000. Many child ids extend their parent's leading digits, as 10601–10606 under
 * 10600. Every constant is a public static field that is not final, so the value a field holds at
 * report time is the id that is sent.
 */
package com.valravia.education.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class CommonEvent {

    /**
     * Static entry points only, with no state kept, so each call is one independent report to the
     * analytics SDK.
     */
    public static class EventHandler {

        /**
         * The id string is forwarded as-is, with no validation or mapping, so
         * MobclickAgent.onEvent receives exactly what the caller passes.
         */
        public static void umengOnEvent(Context context, String event) {
            MobclickAgent.onEvent(context, event);
        }

        /**
         * The int is an Android string resource id, not an event code: it is resolved with
         * context.getString and the text is reported through the String overload. An int that
         * names no string resource makes getString throw Resources.NotFoundException before
         * anything is reported.
         */
        public static void umengOnEvent(Context context, int strId) {
            umengOnEvent(context, context.getString(strId));
        }
    }

    /**
     * 友盟事件常量类
     */
    public static class UmengEvent {

        /**
         * Section root for the home page. Its children sit in the hundreds digit (10100, 10200,
         * 10600, 10900), and their sub-events use the last two digits, as 10201–10205 under 10200.
         */
        public static String HOMEPAGE = "10000";			//	首页
        public static String HOMEPAGE_AVATAR = "10100";	//	头像
        public static String HOMEPAGE_CHECK = "10200";	//	认证中心
        /**
         * 10201 and 10202 carry no label here. With 10203–10205 they form the share run under the
         * 10200 prefix. The WALLET_MANAGER block further down assigns 10200, 10202, 10203 and
         * 10204 again.
         */
        public static String HOMEPAGE_SHARE_WEBCHAT = "10201";
        public static String HOMEPAGE_SHARE_FRIEND = "10202";
        public static String HOMEPAGE_SHARE_QQ = "10203";	//	获取点赞分享-QQ
        public static String HOMEPAGE_SHARE_WEIBO = "10204";//	获取点赞分享-微博
        public static String HOMEPAGE_SHARE_ZONE = "10205";//		获取点赞分享-朋友圈
        /**
         * 10301, 10302, 10305, 10306 and 10307 form the 103xx run; 10303 and 10304 are not
         * assigned anywhere in this class.
         */
        public static String HOMEPAGE_VISIT_TODAY = "10301";
        public static String HOMEPAGE_RANK = "10302";		//	排行榜
        /**
         * 10600 is the entry and 10601–10606 are its six management items; 10607 is not assigned
         * in this class.
         */
        public static String HOMEPAGE_PERSON = "10600";//个人主页
        public static String HOMEPAGE_MANAGEMENT_CLICK_PERSONINFO = "10601"; //主页管理 - 个人资料
        public static String HOMEPAGE_MANAGEMENT_CLICK_PHOTO = "10602"; //主页管理 - 照片
        public static String HOMEPAGE_MANAGEMENT_CLICK_VIDEO = "10603"; //主页管理 - 视频
        public static String HOMEPAGE_MANAGEMENT_CLICK_AUDIO = "10604"; //主页管理 - 音频
        public static String HOMEPAGE_MANAGEMENT_CLICK_COURSE_SORT = "10605"; //主页管理 - 课程排序
        public static String HOMEPAGE_MANAGEMENT_CLICK_HOME_DECORATION = "10606"; //主页管理 - 主页装修
        public static String HOMEPAGE_RECENT_VISITORS = "10305"; //近期访客
        public static String HOMEPAGE_CLICK_RECENT_VISITORS = "10306"; //点击近期访客
        public static String HOMEPAGE_POINT = "10307";//好点赞.猜你想问点击率.
        public static String HOMEPAGE_COMMENT_INVITE = "10701";	//	邀请学生
        /**
         * Booking ids step by three or five (10801, 10806, 10809, 10812) rather than by one, so
         * the numbers between them are unassigned in this class.
         */
        public static String HOMEPAGE_ORDER_ONE = "10801";	//	1v1预约
        public static String HOMEPAGE_ORDER_CLASS = "10806";	//	小班课预约
        public static String HOMEPAGE_ORDER_VIDEO = "10809";	//	视频课预约
        public static  String HOMEPAGE_ORDER_TEST = "10812";		// 测试课预约
        /**
         * Parent of the RECOMMEND_STUDENT_* events declared further down at 10901–10908.
         */
        public static String HOMEPAGE_RECOMMOND = "10900";	//	推荐学生

        //IM
        public static String MESSAGE = "20000";
        /**
         * IM ids share MESSAGE's 20xxx prefix. Conversation and contacts are 20100 and 20200,
         * while the reply counters and settings run without gaps from 20111 to 20126.
         */
        public static String MESSAGE_CONVERSATION = "20100";//消息会话点击
        public static String MESSAGE_CONTACT = "20200";//消息通讯录点击
        public static String MESSAGE_IM_VOICE = "20111";// 语音回复数
        public static String MESSAGE_IM_EXPRESSION = "20112";// 表情回复数
        public static String MESSAGE_IM_PHOTO = "20113";// 拍照回复数
        public static String MESSAGE_IM_GALLERY = "20114";// 相册回复数
        public static String MESSAGE_CARD = "20115";// 名片回复数
        public static String MESSAGE_HURRY_REPLY = "20116";// 催回复数
        public static String MESSAGE_AD_CLASS = "20117";// 广告课点击
        public static String MESSAGE_HISTORY = "20118";// 历史课回复数
        public static String MY_STU_RESOURCE = "20119";//查看我的学生资源
        public static String STU_RESOURCE_SEND_MESSAGE = "20120";	//学生资源发消息
        public static String STU_RESOURCE_THIRD_CALL = "20121";	//学生资源三方通话
        public static String STU_CHAT_SETTING = "20122";	//IM设置
        public static String ADD_REMARK_NAME = "20123";	//IM添加备注姓名
        public static String ADD_TO_BLACK_LIST = "20124";	//添加到黑名单
        public static String MESSAGE_SETTING="20125";//消息设置
        public static String MY_BLACK_LIST="20126";//黑名单

        //发现
        public static String FINDING = "30000";
        /**
         * These shares continue with SHARE_FOR_WEB at 30104 further down, so 30105 is the next
         * unassigned number in this run.
         */
        public static String FINDING_SHARE_HOMEOPAGE = "30101";	//	分享个人主页
        public static String FINDING_SHARE_COURSE = "30102";	//	分享课程
        public static String FINDING_SHARE_COUPON = "30103";	//	分享优惠券
        /**
         * Coupon events sit in 303xx and the free QR code in 310xx, all under FINDING's 30000.
         */
        public static String FINDING_COUPON_SHOW = "30301";	//	我的优惠券
        public static String FINDING_COUPON_NEW = "30302";	//	新增优惠券
        public static String FINDING_COUPON_ABOUT = "30303";	//	关于我的优惠券
        public static String FINDING_GET_FREE_QRODE = "31001";	//	免费二维码

        //我的
        public static String ME = "40000";
        /**
         * Starts the ME section. PERSONINFO_CLICK_* further down fills 40101–40123 as the fields
         * of this 40100 edit screen.
         */
        public static String ME_EDIT = "40100";	//	编辑资料
        /**
         * Wallet ids are 40200–40202; 40202 is declared further down as WALLIET_DRAWCASH.
         */
        public static String ME_WALLET = "40200";	//	我的钱包
        public static String ME_WALLET_GET_MONEY = "40201";	//	提现
        public static String ME_INTEGRAL = "40300";	//	我的积分
        /**
         * Declared before 40301 and 40302, so source order is not numeric order here; search the
         * whole class for a number before assigning a new one.
         */
        public static String ME_INTEGRAL_DETAIL = "40303"; //	积分明细
        public static String ME_INTEGRAL_MALL = "40301";	//	积分商城
        public static String ME_INTEGRAL_HELP = "40302";	//	积分帮助
        /**
         * Parent of the VIPCENTER_* ids 40403–40412 declared further down.
         */
        public static String ME_VIP_CENTER = "40400";	//vip中心点击
        /**
         * 40500 is the entry and 40501–40505 are its five certification kinds. HOMEPAGE_CHECK uses
         * the different id 10200 for the home-page entry with the same label.
         */
        public static String ME_IDENTIFY_CENTER = "40500";	//	认证中心
        public static String ME_IDENTIFY_CENTER_ID = "40501";	//	身份认证
        public static String ME_IDENTIFY_CENTER_TEACHER = "40502";	//	老师认证
        public static String ME_IDENTIFY_CENTER_BACKGROUND = "40503";	//	学历认证
        public static String ME_IDENTIFY_CENTER_PROFESSIONAL = "40504";	//	职业认证
        public static String ME_IDENTIFY_CENTER_COMPANY = "40505";	//	公司认证
        public static String ME_INVITE = "40600";	//	邀请人口
        public static String ME_INVITE_TIP = "40601";	//	【每日一句】查看如何邀请好友
        public static String ME_INVITE_SEND = "40602";	//	我要邀请
        public static String ME_INVITE_RECORD = "40603";	//	记录，奖励（邀请记录）
        /**
         * Setting sub-events run from 40701 to 40711, with 40704 and 40705 unassigned in this
         * class.
         */
        public static String ME_SETTING = "40700";    //	设置入口
        public static String ME_SETTING_PHONE_NUMBER = "40701";	//	手机号绑定
        public static String ME_SETTING_EMAIL = "40702";	//	邮箱
        public static String ME_SETTING_PASSWORD = "40703";	//	密码
        public static String ME_SETTING_HIDE = "40706";	//	隐私设置
        public static String ME_SETTING_PHONE_SETTING = "40707";	//	手机信息设置
        public static String ME_SETTING_SMS_SELF = "40708";	//	短信 - 自己的手机
        public static String ME_SETTING_SMS_HIDE = "40709";	//	短信 - 隐藏学生手机
        public static String ME_SETTING_SOCIETY_HIDE = "40710";	//	社交信息 - 隐藏专业信息
        public static String ME_SETTING_ABOUT = "40711";	//	关于
        public static String ME_HELP = "40800";   //帮助与反馈入口
        /**
         * Same value as PERSON_INFO_BIND_WEIXIN (40900), so reports from either constant arrive
         * under a single id.
         */
        public static String ME_QRCODE = "40900"; //二维码入口

        /**
         * 11000 and 11100 are the two statistics dialogs. 11201 is the effect entry, and
         * 11202–11204 are its three targets.
         */
        public static String HOMEPAGE_TIP = "11000";	//个人统计dialog点击 - > 上周指导排名tip
        public static String HOMEPAGE_NEW = "11100";   //新人统计dialog展示
        public static String HOMEPAGE_EFFECT = "11201";   //效果统计
        public static String HOMEPAGE_EFFECT_PERSON_STAT = "11202";   //效果统计点击 - > 个人统计
        public static String HOMEPAGE_EFFECT_COUSRE = "11203";    //效果统计点击 - > 课程统计
        public static String HOMEPAGE_EFFECT_ID = "11204";    //效果统计点击 - > 指导专家认证

        /**
         * 事件上报
         *
         */
        public static String VIPCENTER_COMMON_BTN = "40403"; //VIP中心 - 高级会员通用按钮
        /**
         * The three tier buttons step by three (40403, 40406, 40409), then 40411 and 40412 cover
         * the profile screen.
         */
        public static String VIPCENTER_COMMON_SENIORBTN = "40406"; //VIP中心 - 优质会员通用按钮
        public static String VIPCENTER_COMMON_SUPERBTN = "40409"; //VIP中心 - 超级VIP通用按钮

        public static String VIPCENTER_INFOEDIT = "40411"; //VIP中心 资料界面 - 资料修改通用按钮
        public static String VIPCENTER_INFOEDIT_BTN = "40412"; //VIP中心 资料界面 - 指定的某个资料

        /**
         * Sits beside ME_WALLET_GET_MONEY (40201) in the 4020x wallet run.
         */
        public static String WALLIET_DRAWCASH = "40202"; //我的 -  钱包 - 提现

        /**
         * 30114, 30115 and ADD_COURSE_BUNDLE's 30117 lie in FINDING's 301xx range next to the
         * share ids; 30116 is unassigned in this class.
         */
        public static String SMS_CENTER_RECHARGE = "30114"; //短信 - 我的短信 - 充值

        public static String SMS_CENTER_HELP_DOC = "30115"; //短信 - 我的短信 - 帮助文档

        /**
         * Holds 40900, the same value as ME_QRCODE, so these two reports cannot be told apart by
         * id.
         */
        public static String PERSON_INFO_BIND_WEIXIN = "40900"; //绑定微信
        /**
         * 40101–40123 are consecutive, one per profile field, under ME_EDIT's 40100.
         */
        public static String PERSONINFO_CLICK_AVATAR = "40101"; //修改头像
        public static String PERSONINFO_CLICK_QR_CODE = "40102"; //我的二维码
        public static String PERSONINFO_CLICK_NAME = "40103"; //修改名字
        public static String PERSONINFO_CLICK_NICK_NAME = "40104"; //昵称
        public static String PERSONINFO_CLICK_BIRTH = "40105"; //出生日期
        public static String PERSONINFO_CLICK_SEX = "40106"; //性别
        public static String PERSONINFO_CLICK_CATEGORY = "40107"; //职业
        public static String PERSONINFO_CLICK_TEACHING_AGE = "40108"; //教龄
        public static String PERSONINFO_CLICK_ADDRESS_MANAGEMENT = "40109"; //地址管理
        public static String PERSONINFO_CLICK_ON_SITE_REGIONS = "40110"; //现场覆盖区域
        public static String PERSONINFO_CLICK_MAIN_SUBJECT = "40111"; //主讲科目
        public static String PERSONINFO_CLICK_DOMAIN = "40112"; //辅导领域
        public static String PERSONINFO_CLICK_EDUCATIONAL_BACKGROUND = "40113"; //学历认证
        public static String PERSONINFO_CLICK_GRADUATION_SCHOOL = "40114"; //毕业学校
        public static String PERSONINFO_CLICK_GRADUATION_MAJOR = "40115"; //毕业专业
        public static String PERSONINFO_CLICK_COMPANY = "40116"; //单位
        public static String PERSONINFO_CLICK_MY_ORG = "40117"; //我的机构
        public static String PERSONINFO_CLICK_INTRODUCTION = "40118"; //自我介绍
        public static String PERSONINFO_CLICK_SHORT_INTRODUCTION = "40119"; //一句话介绍
        public static String PERSONINFO_CLICK_PAST_EXPERIENCE = "40120"; //过往经历
        public static String PERSONINFO_CLICK_CASE_CONTENT = "40121"; //案例说明
        public static String PERSONINFO_CLICK_TAGS = "40122"; //标签
        public static String PERSONINFO_CLICK_MORE_INFO = "40123";//更多资料

        /**
         * Continues after CLASS_COURSE_RECOMMENT (10430). Course ids in 104xx are spread over
         * several blocks (10407, 10408, 10420–10437), so check all of them before taking a new
         * number.
         */
        public static String CLASS_COURSE_DETAIL_PREVIEW = "10431"; //课程详情点击预览按钮
        public static String CLASS_COURSE_DETAIL_ADD_IMAGE = "10432"; //课程详情添加图片
        public static String CLASS_COURSE_DETAIL_ADD_VIDEO = "10433"; //课程详情添加视频
        public static String CLASS_COURSE_DETAIL_ADD_AUDIO = "10434"; //课程详情添加音频

        /**
         * 新建半条课程事件处理
         */
        public static String CLASS_COURSE_NEW_OFFLINE = "10407";	//新建半条课程 下线按钮
        /**
         * 10407 and 10408 are the only course ids below 10420 in this class.
         */
        public static String CLASS_COURSE_NEW_ONLINE = "10408";	//上线按钮

        /**
         * Children of HOMEPAGE_RECOMMOND (10900). 10906 marks the dialog being shown, and 10907
         * and 10908 are its confirm and cancel buttons.
         */
        public static String RECOMMEND_STUDENT_CLICK_ACCEPT = "10901"; //接受推荐学生
        public static String RECOMMEND_STUDENT_CLICK_REFUSE = "10902"; //拒绝推荐学生
        public static String RECOMMEND_STUDENT_TIMEOUT = "10903"; //推荐学生超时
        public static String RECOMMEND_STUDENT_CONTACT_BY_IM = "10904"; //IM联系家长
        public static String RECOMMEND_STUDENT_CONTACT_BY_PHONE = "10905"; //通话联系家长
        public static String RECOMMEND_STUDENT_SHOW_WARM_DIALOG = "10906"; //显示温馨提示弹窗
        public static String RECOMMEND_STUDENT_SHOW_WARM_DIALOG_CONFIRM_ACCEPT = "10907"; //温馨提示弹窗确认接单
        public static String RECOMMEND_STUDENT_SHOW_WARM_DIALOG_CANCEL = "10908";//取消温馨提示按钮

        public static String CLASS_COURSE_EDIT = "10427"; //课程编辑
        public static String CLASS_COURSE_ALL_DELETE = "10428";	//课程按钮 - 作废按钮
        public static String CLASS_COURSE_ALL_EDIT = "10429";	//课程按钮 - 编辑按钮
        public static String CLASS_COURSE_RECOMMENT = "10430"; //课程详情 为推荐的课程


        /**
         * 10200, 10202, 10203 and 10204 are already held by HOMEPAGE_CHECK and the 1020x share
         * events, so wallet reports share ids with those home-page reports.
         */
        public static String WALLET_MANAGER = "10200"; //钱包管理
        public static String WALLET_MANAGER_DRAWCASH = "10202";	//提现
        public static String WALLET_MANAGER_RECHARGE = "10203";	//充值
        public static String WALLET_MANAGER_PASSWORD = "10204";	//密码

        /**
         * 10420 and 10421, then 10424–10426 for the permission path: viewing, the reminder pop-up,
         * and buying VIP from it; 10422 and 10423 are unassigned.
         */
        public static String CLASS_COURSE_VERIFY = "10420"; //审核课程
        public static String CLASS_COURSE_TEMPLATE = "10421"; //添加模版
        public static String CLASS_COURSE_WATCHVIP = "10424";	//查看权限
        public static String CLASS_COURSE_BUGVIPDIALOG = "10425";	//查看权限弹出提醒
        public static String CLASS_COURSE_BUGVIP = "10426"; //查看权限弹出提醒购买Vip中心

        /**
         * 10437 follows the detail run 10431–10434; 10435 and 10436 are unassigned in this class.
         */
        public static String CLASS_COURSE_COPYCOURSE = "10437"; //复制课程


        /**
         * Live-room events run without gaps from 11312 to 11323; 11324 is the next unassigned
         * number.
         */
        public static String LIVE_ROOM_ENTER_CLASSROOM = "11312"; //获取教室地址
        public static String LIVE_ROOM_RIGHT_NOW = "11313"; //立即开课
        public static String LIVE_ROOM_UPLOAD_PHOTO = "11314"; //拍照上传
        public static String LIVE_ROOM_SELECT_PHOTO = "11315"; //从手机相册选择
        public static String LIVE_ROOM_OPEN_RIGHT_NOW = "11316"; //立即开通
        public static String LIVE_ROOM_PRIVATE_WEIXIN = "11317"; //私聊 - 微信分享
        public static String LIVE_ROOM_PRIVATE_QQ = "11318"; //私聊 - QQ分享
        public static String LIVE_ROOM_PUBLIC_WEIXIN = "11319";//公开 - 微信分享
        public static String LIVE_ROOM_PUBLIC_PYQ = "11320";//公开 - 朋友圈分享
        public static String LIVE_ROOM_PUBLIC_QQ = "11321";//公开 - QQ分享
        public static String LIVE_ROOM_PUBLIC_QZONE = "11322";//公开 - QQ空间分享
        /**
         * Has no label beside it, so its name is the only description; it closes the live-room
         * run.
         */
        public static String LIVE_ROOM_PUBLIC_WEIBO = "11323";
        /**
         * 首页点赞关注，所有列表事件点击
         */
        public static String HOMEPAGE_WENDA_ALL="11400";
        /**
         * QA_HOME_PAGE further down holds the same 11401, so both constants report as one event.
         */
        public static String HOMEPAGE_WENDA_SINGLE="11401";

        /**
         * 课程分享有礼-事件点击
         */
        public static String COURSE_SHARE_REWARD_CHOOSE_COURSE = "30007";	//选择课程点击
        /**
         * 30007–30010 cover the four share-reward buttons in order. ADD_COURSE_BUNDLE at 30117
         * belongs to the separate 301xx run.
         */
        public static String COURSE_SHARE_REWARD_CLOSE_COURSE = "30008";	//关闭分享点击
        public static String COURSE_SHARE_REWARD_CHANGE_RATE = "30009";	//更换比例点击
        public static String COURSE_SHARE_REWARD_SHARE_COURSE = "30010";	//立即分享点击
        public static String ADD_COURSE_BUNDLE = "30117";//新建课程套餐点击

        /**
         * 问答析疑页面事件统计
         */
        public static String FINDING_ASK_ADOPTING="11402";//待采纳页面展示
        /**
         * 11402–11405 continue the 114xx Q&A run after HOMEPAGE_WENDA_SINGLE; FINDING_ASK_RECENT
         * at 30705 sits in FINDING's range instead.
         */
        public static String FINDING_ASK_LOOKING="11403";//待查看页面展示
        public static String FINDING_DETAIL="11404";//问题详情页面展示
        public static String FINDING_ANSWER="11405";//立即回复
        public static String FINDING_ASK_RECENT="30705";//最新页面展示

        //我的
        public static String MINE_COMMENT="40001";//新版我的评论点击
        /**
         * 40001–40003, with ME_TIP, sit directly under ME's 40000 and below the 40100 edit entry.
         */
        public static String MINE_ORDER="40002";//新版我的订单点击
        public static String MINE_HELP="41100";//帮助与反馈点击
        //我的，长链接客户经理
        public static String MINE_CLIENT="41000";
        //专属客户经理事件处理
        //跟团学课程
        public static String CUSTOMER_MANAGER_VIEW_VIP="41001";//查看VIP
        /**
         * Customer-manager ids run 41001–41005 under MINE_CLIENT's 41000. MINE_HELP at 41100 is a
         * separate id from ME_HELP at 40800.
         */
        public static String CUSTOMER_MANAGER_CALL_VIP="41002";//联系老师
        public static String CUSTOMER_MANAGER_CALL_NOW="41003";//立即购买.
        public static String CUSTOMER_MANAGER_EXPLANATION="41004";//开群上课说明.
        public static String CUSTOMER_MANAGER_RECOMMEND="41005";//推荐
        public static String SHARE_FOR_WEB="30104";//分享点击点击.
        /**
         * 10001 is the only id one step above HOMEPAGE's 10000.
         */
        public static String PERSONHOME_UNIVERSITY="10001";//优质老师

        public static String ME_TIP="40003";//我的tip点击

        /**
         * 老师排课事件
         */
        public static String TIMETABLE_OPEN_MONTH_TABLE="10510";//老师打开个人一月课表
        /**
         * Timetable ids run without gaps from 10510 to 10523 in the 105xx range.
         */
        public static String TIMETABLE_CLASS_DETAIL="10511";//老师进入单个课程详情
        public static String TIMETABLE_DATE="10512";//老师点击日历改变日期点击次数
        public static String TIMETABLE_DATE_RESERVE="10513";//老师选择只查看有约课的日期
        public static String TIMETABLE_DATE_CUSTOMIZE="10514";//老师选择自定义时间
        public static String TIMETABLE_DATE_TIP="10515";//老师点击我的课表tips次数
        public static String TIMETABLE_DATE_CONFIRM="10516";//老师点击课程详情上面我知道了
        public static String TIMETABLE_MODIFY_TIME="10517";//老师点击课程详情顶部修改上课时间按钮
        public static String TIMETABLE_CANCEL_CLASS="10518";//老师点击课程详情顶部取消上课时间按钮
        public static String TIMETABLE_MANAGE_CLASS="10519";//老师点击课程管理按钮
        public static String TIMETABLE_INTO_ROOM="10520";//老师进入金板课代表老师进入教室上课
        public static String TIMETABLE_SMS="10521";//老师点击发短信按钮
        public static String TIMETABLE_PHONE="10522";//老师点击打电话按钮
        public static String TIMETABLE_GROUP="10523";//老师点击领取群分享优惠按钮


        /**
         * 从百家找老师场景直接进入问
         */
        public static String QA_HOME_PAGE="11401";//从百家找老师点击问老师进入即时点题-待采纳页面
        /**
         * 30016 and 30017 share FINDING's 300xx run with 30007–30010 and the quota ids.
         */
        public static String QA_FINDING="30017";//从点题老师排行榜点击立即提问按钮进入即时点题-待采纳页面
        public static String FAMOUSE_TEACHER_RANK="30016";//从学霸名师榜点击历史问答按钮进入即时点题-即时点题排名页面（所有老师排列）

        /**
         * 名额分享新增事件上报
         */
        public static String QUOTA_DISCOUNT = "30018";
        /**
         * Follows QUOTA_DISCOUNT (30018), and 30019 is the highest number in that run.
         */
        public static String QUOTA_DISCOUNT_EFFECT_IMMEDIATELY = "30019";//立即生效
    }
}
