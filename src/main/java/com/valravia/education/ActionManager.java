/*
 * Routes named in-app actions to the screens, dialogs, requests and broadcasts they stand for.
 * Each action arrives from BJAction as a string plus a map of string parameters. init registers
 * one shared static handler under the string of every Action constant, and release unregisters
 * those strings again. The handler receives the Context, action string and parameter map from
 * BJAction. It URL-decodes every parameter value in place, resolves the string to an Action
 * constant, then switches on it. sendToTarget passes a URL to BJAction, and getInstance hands out
 * one lazily created instance guarded by a lock.
 */
package com.valravia.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.api.appcompat.AbstractManager;
import com.baijiahulian.common.tools.actionmanager.BJAction;
import com.valravia.education.application.AppContext;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.chat.RecentVisitorsActivity;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.fragments.ClassCoursePreviewFragment;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.fragments.CourseShareFragment;
import com.valravia.education.fragments.IndexTemplateSelectFragment;
import com.valravia.education.fragments.NewClassCourseFragment;
import com.valravia.education.fragments.NormalCourseFragment;
import com.valravia.education.fragments.NormalCoursePreviewFragment;
import com.valravia.education.models.LiveCourseModel;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.RankingsActivity;
import com.valravia.education.ui.activitys.classtable.ClassCourseDetailShowActivity;
import com.valravia.education.ui.activitys.classtable.CourseDetailShowActivity;
import com.valravia.education.ui.activitys.classtable.NewCourseTableActivity;
import com.valravia.education.ui.activitys.coupon.CouponListActivity;
import com.valravia.education.ui.activitys.course.CourseTime4Activity;
import com.valravia.education.ui.activitys.course.CreateCourseOrderActivity;
import com.valravia.education.ui.activitys.course.trail.TrialCourseArrangeActivity;
import com.valravia.education.ui.activitys.credit.CreditAndMallActivity;
import com.valravia.education.ui.activitys.credit.CreditCongratulateActivity;
import com.valravia.education.ui.activitys.f2f.F2F1SelectOrderActivity;
import com.valravia.education.ui.activitys.f2f.TakeFee1CreateURLActivity;
import com.valravia.education.ui.activitys.grapstu.GrapStudentAcitivity;
import com.valravia.education.ui.activitys.live.LiveRoomActivity;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.ui.activitys.message.MessageListActivity;
import com.valravia.education.ui.activitys.order.AddCommentActivity;
import com.valravia.education.ui.activitys.order.MyOrderActivity;
import com.valravia.education.ui.activitys.order.MyOrderDetailActivity;
import com.valravia.education.ui.activitys.person.BJTChooseMorePhotoActivity;
import com.valravia.education.ui.activitys.person.CoursePayOffFragment;
import com.valravia.education.ui.activitys.person.MyAddressListActivity;
import com.valravia.education.ui.activitys.person.MyBundleActivity;
import com.valravia.education.ui.activitys.person.MyCaseActivity;
import com.valravia.education.ui.activitys.person.MyCreditActivity;
import com.valravia.education.ui.activitys.person.MyHomePageActivity;
import com.valravia.education.ui.activitys.person.MyOrganizationActivity;
import com.valravia.education.ui.activitys.person.MySMSNotificationActivity;
import com.valravia.education.ui.activitys.person.MyVideosActivity;
import com.valravia.education.ui.activitys.person.PersonProveBaseFragment;
import com.valravia.education.ui.activitys.person.PersonStatisticsFragment;
import com.valravia.education.ui.activitys.profile.PersonalInfoActivity;
import com.valravia.education.ui.activitys.question.AnswerQuestionActivity;
import com.valravia.education.ui.activitys.question.MyAnsweredQuestionActivity;
import com.valravia.education.ui.activitys.question.QuestionAreaActivity;
import com.valravia.education.ui.activitys.question.SelectCourseActivity;
import com.valravia.education.ui.activitys.share.ShareCenterFragment;
import com.valravia.education.ui.activitys.timetable.WaitConfirmLessonListActivity;
import com.valravia.education.ui.activitys.timetable.WaitPayLessonDetailActivity;
import com.valravia.education.ui.activitys.vip.VipEditInfoActivity;
import com.valravia.education.ui.activitys.wallet.WalletActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import me.data.Common;

import util.misc.AsyncTaskTransit;
import util.misc.JsonUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/** 交互管理类 */
public class ActionManager extends AbstractManager {

    /**
     * Holds the single instance; it stays null until the first getInstance call creates it.
     */
    private static ActionManager mInstance;
    /**
     * Monitor for getInstance, so two threads making the first call at the same time cannot both
     * see null and each build an instance.
     */
    private static final Object mLock = new Object();

    /**
     * One handler object serves every action string that registerSchema binds, so all per-action
     * behaviour lives in its switch. A new action needs both an Action constant, so that its
     * string gets registered, and a case below, otherwise it reaches default and does nothing.
     */
    private static BJAction.BJActionHandler mBJActionHandler = new BJAction.BJActionHandler() {
        @Override
        public void doPerform(Context context, String action,
                              Map<String, String> map) {

            // Declared before the switch and assigned only in the live_room case; every other
            // branch leaves it null.
            LiveCourseModel liveCourse = null;
            //解码
            if(null != map && map.size() != 0){
                for(Map.Entry<String, String> entry: map.entrySet()){
                    // UTF-8 is a charset every Java platform must support, so this catch is not
                    // expected to run. If it did, that one value would stay encoded and the loop
                    // would go on with the next entry.
                    try {
                        entry.setValue(java.net.URLDecoder.decode(entry.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Turns the decoded action string into its enum constant; see findAction for the order
            // in which strings are matched.
            Action eAction = findAction(action);
            // Shared by most cases. Each case that opens a screen builds its own Intent into this
            // variable and starts it from the supplied context.
            Intent intent = null;
            switch (eAction) {
                case sms_center: {
                    intent = ActivityHelper.getSMSCenterIntent(context);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity, such as the application or a service. setFlags replaces any flags
                    // the helper-built Intent already carried rather than adding to them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                // teacher_effective and effect_center both open the screen from
                // getGotoProveIntent; the two action strings lead to one destination.
                case teacher_effective: {
                    intent = ActivityHelper.getGotoProveIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case effect_center: {
                    intent = ActivityHelper.getGotoProveIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                // Started without NEW_TASK, which Android needs when the context is not an
                // Activity. The analytics event is logged only after the start request has been
                // made.
                case teacher_template: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            IndexTemplateSelectFragment.class
                                    .getName());
                    context.startActivity(intent);
                    CommonEvent.EventHandler.umengOnEvent(context,CommonEvent.UmengEvent.HOMEPAGE_MANAGEMENT_CLICK_HOME_DECORATION);
                }
                break;
                case teacher_business: {
                    // This case and home_manager below start their helper-built Intents without
                    // setting NEW_TASK, unlike the neighbouring cases.
                    intent = ActivityHelper.getRecommendStudentIntent(context);
                    context.startActivity(intent);
                }
                break;
                case home_manager: {
                    intent = ActivityHelper.getProfileManagementIntent(context);
                    context.startActivity(intent);
                }
                break;
                // The six certificate actions from here through professional_cert, and
                // teacher_auth further down, all open the same auth-setting Intent. None of them
                // passes the certificate kind or any parameter along.
                case teacher_cert : {
                    intent = ActivityHelper.getAuthSettingIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case workplace_cert : {
                    intent = ActivityHelper.getAuthSettingIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case id_cert : {
                    intent = ActivityHelper.getAuthSettingIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case user_cert : {
                    intent = ActivityHelper.getAuthSettingIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case education_cert : {
                    intent = ActivityHelper.getAuthSettingIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case professional_cert : {
                    intent = ActivityHelper.getAuthSettingIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case cases : {
                    intent = new Intent(context, MyCaseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                // lesson_way selects the form. "4" opens NewClassCourseFragment with extra_type 4,
                // and "2" opens it with extra_type 2. Any other value opens NormalCourseFragment
                // with no type extra, so lesson_way=2 yields NewClassCourseFragment plus
                // extra_type 2.
                case class_course_create: {
                    // Every ContainerActivity case here differs only in the class name put under
                    // the FRAGMENT extra and in any further extras.
                    intent = new Intent(context, ContainerActivity.class);
                    if(map.get("lesson_way").equals("4")) {
                        intent.putExtra("FRAGMENT",
                                NewClassCourseFragment.class.getName());
                        intent.putExtra("extra_type", 4);
                    } else if(map.get("lesson_way").equals("2")) {
                        intent.putExtra("FRAGMENT",
                                NewClassCourseFragment.class.getName());
                        intent.putExtra("extra_type", 2);
                    } else {
                        intent.putExtra("FRAGMENT",
                                NormalCourseFragment.class.getName());
                    }
                    context.startActivity(intent);
                }
                break;
                // Create opens the normal-course form with no extras; the edit case below opens
                // the same fragment and adds extra_number.
                case normal_course_create: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            NormalCourseFragment.class.getName());
                    context.startActivity(intent);
                }
                break;
                case normal_course_edit: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            NormalCourseFragment.class.getName());
                    // number must be a decimal long, so "1024" becomes 1024L; Long.parseLong
                    // throws NumberFormatException for any other text.
                    intent.putExtra("extra_number", Long.parseLong(map.get("number")));
                    context.startActivity(intent);
                }
                break;
                // The two preview cases put the same extras and differ in fragment class and
                // extra_type: 0 here for the normal course, 1 in class_course_preview.
                case normal_course_preview: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            NormalCoursePreviewFragment.class.getName());
                    intent.putExtra("extra_url", map.get("preview_url"));
                    intent.putExtra("extra_type", 0);
                    intent.putExtra("extra_number", Long.parseLong(map.get("number")));
                    context.startActivity(intent);
                }
                break;
                case class_course_edit: {
                    String classNumber = map.get("number");
                    // verify_status defaults to 0 when it is missing or empty and is otherwise
                    // parsed as an int.
                    int classVerify = 0;
                    if(!TextUtils.isEmpty(map.get("verify_status"))) {
                        classVerify = Integer.parseInt(map.get("verify_status"));
                    }
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            NewClassCourseFragment.class.getName());
                    // extra_verify is added only when verify_status is exactly "1". With number=88
                    // and verify_status=1 the Intent carries extra_number 88 and extra_verify 1,
                    // while verify_status=2 gives extra_number 88 alone. Both branches read the
                    // same "number" key, so extra_number is the same either way.
                    if(!TextUtils.isEmpty(map.get("verify_status")) && map.get("verify_status").equals("1")) {
                        intent.putExtra("extra_number", Long.parseLong(classNumber));
                        intent.putExtra("extra_verify", classVerify);
                    } else {
                        intent.putExtra("extra_number", Long.parseLong(map.get("number")));
                    }
                    context.startActivity(intent);
                }
                break;
                case class_course_preview: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            ClassCoursePreviewFragment.class.getName());
                    intent.putExtra("extra_url", map.get("preview_url"));
                    intent.putExtra("extra_type", 1);
                    intent.putExtra("extra_number", Long.parseLong(map.get("number")));
                    context.startActivity(intent);
                }
                break;
                // basic_information and base_complete open the same fragment with no extras.
                case basic_information: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            PersonProveBaseFragment.class.getName());
                    context.startActivity(intent);
                }
                break;
                case base_complete: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            PersonProveBaseFragment.class.getName());
                    context.startActivity(intent);
                }
                break;
                case course_marketing: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            CoursePayOffFragment.class.getName());
                    context.startActivity(intent);
                }
                break;
                case statistic: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            PersonStatisticsFragment.class.getName());
                    context.startActivity(intent);
                }
                break;
                case vip_center : {
                    intent = new Intent(context, VipEditInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case courses: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            CourseManagerFragment.class.getName());
                    context.startActivity(intent);
                }
                break;
                // Navigation is handed to BJTSocialManager; no Intent is built in this case.
                case sns_toForumPage: {
                    BJTSocialManager.gotoSocialPage(context);
                }
                break;
                case order_comment: {
                    // purchase_id is forwarded unparsed as the order_id string extra.
                    String number = map.get("purchase_id");
                    intent = new Intent(context, AddCommentActivity.class);
                    intent.putExtra("order_id",number);
                    context.startActivity(intent);
                }
                break;
                case send_coupon: {
                    // c_id is passed unchanged to ActivityHelper.couponChooseAndSendIM, which
                    // handles the rest.
                    String number = map.get("c_id");
                    ActivityHelper.couponChooseAndSendIM(context,number);
                }
                break;
                case trial_course_order_update_arrange: {
                    // The two trial-course cases call the same starter with the purchase id. The
                    // flag is false for the update action and true for the create action below.
                    final String purchaseId = map.get("purchase_id");
                    TrialCourseArrangeActivity.actionStart(context, purchaseId, false);
                }
                break;
                case trial_course_order_create_arrange: {
                    final String purchaseId = map.get("purchase_id");
                    TrialCourseArrangeActivity.actionStart(context, purchaseId, true);
                }
                break;
                case system_message: {
                    intent = new Intent(context, MessageListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case url: {
                    intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The target address comes only from the url parameter and is handed to
                    // WebViewActivity under the url extra; an empty or missing parameter is passed
                    // through as it is.
                    String url = map.get("url");
                    if(!TextUtils.isEmpty(url)) {
                        url = URLDecoder.decode(url);
                    }
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
                break;
                case teacher_get_schooling: {
                    intent = new Intent(context, TakeFee1CreateURLActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case marketing: {
                    intent = new Intent(context, CouponListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case teacher_me: {
                    // teacher_me, teacher_discover, teacher_home and teacher_get_integral all
                    // reopen TabBarContainerActivity and differ only in the from extra.
                    // teacher_home and teacher_get_integral both send "home", and
                    // teacher_message_center further down uses the same extra.
                    intent = new Intent(context, TabBarContainerActivity.class);
                    intent.putExtra("from", "mysetting");
                    context.startActivity(intent);
                }
                break;
                case toQuestionArea: {
                    // The analytics event is logged before the question screen is started.
                    CommonEvent.EventHandler.umengOnEvent(context, CommonEvent.UmengEvent.QA_FINDING);
                    intent = new Intent(context, QuestionAreaActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case newVersionNote: {
                    intent = new Intent(context, NewVersionInstructionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case consumeLesson: {
                    intent = new Intent(context, F2F1SelectOrderActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case teacher_recent_vistor: {
                    intent = new Intent(context, RecentVisitorsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case teacher_rank: {
                    intent = new Intent(context, RankingsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case teacher_discover: {
                    intent = new Intent(context, TabBarContainerActivity.class);
                    intent.putExtra("from", "discover");
                    context.startActivity(intent);
                }
                break;
                // Posts a sign-in request instead of opening a screen. Nothing more happens in
                // doPerform; the outcome is handled later in httpFinished on the listener.
                case teacher_integral_sign: {
                    Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi(
                            "/wenda/signin?&auth_token=", null, new SimpleHttpManagerListener() {
                                @Override
                                public void httpFinished(HttpManager queue,
                                                         HttpResult result, AsyncTaskTransit mCaller,
                                                         int queueTaskID) {
                                    // A response without code reads as -100, so only an explicit
                                    // code of 1 counts as success. On success the points and hint
                                    // come from result.data, with integral defaulting to 50 and
                                    // info to an empty string. A reply of
                                    // {code:1,result:{data:{}}} therefore launches
                                    // CreditCongratulateActivity with 50 and an empty hint.
                                    if (JsonUtils.getInteger(result.mJson, "code", -100) == 1) {
                                        Object data = JsonUtils.getObject(JsonUtils.getObject(result.mJson, "result"), "data");
                                        int value = JsonUtils.getInteger(data, "integral", 50);
                                        String hintString = JsonUtils.getString(data, "info", "");
                                        // Uses the context captured from doPerform, which can run
                                        // well after doPerform has returned.
                                        CreditCongratulateActivity.launch(context, value, hintString);
                                    } else {
                                        // Every other code shows a toast with the error text that
                                        // JsonUtils.GetError extracts for this task id.
                                        BJToast.makeToastAndShow(context, JsonUtils.GetError(result.mJson, queueTaskID));
                                    }
                                }
                            }, null, 1);
                }
                break;
                case teacher_course_time:
                    intent = new Intent(context, CourseTime4Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_course_bundle:
                    intent = new Intent(context, MyBundleActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_audio:
                    intent = ActivityHelper.getUploadAudioIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_video :
                    intent = new Intent(context, MyVideosActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_album :
                    intent = new Intent(context, BJTChooseMorePhotoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_teach_address :
                    intent = new Intent(context, MyAddressListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                // teacher_invite and share_courses both host ShareCenterFragment; only
                // share_courses sets NEW_TASK.
                case teacher_invite: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            ShareCenterFragment.class.getName());
                    context.startActivity(intent);
                }
                break;
                case share_courses: {
                    intent = new Intent(context, ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            ShareCenterFragment.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case upload_video:
                    intent = ActivityHelper.getUploadVideoIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case upload_photo:
                    intent = ActivityHelper.getUploadPhotoIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case toMyIntergal:
                    intent = ActivityHelper.getMyPointsIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_home:
                    intent = new Intent(context, TabBarContainerActivity.class);
                    intent.putExtra("from", "home");
                    context.startActivity(intent);
                    break;
                case teacher_auth:
                    intent = ActivityHelper.getAuthSettingIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_course_confirm:
                    // Only the exact string "class_course" selects ClassCourseDetailShowActivity,
                    // which gets schedule_id under ID and no NEW_TASK flag. Any other value, null
                    // included because the comparison runs on the literal, opens
                    // CourseDetailShowActivity with serial_number under NUMBER.
                    // teacher_wait_for_class below branches the same way.
                    if("class_course".equals(map.get("course_type"))) {
                        intent = new Intent(context, ClassCourseDetailShowActivity.class);
                        intent.putExtra("COURSETYPE", map.get("course_type"));
                        intent.putExtra("ID", map.get("schedule_id"));
                        context.startActivity(intent);
                    }else{
                        intent = new Intent(context, CourseDetailShowActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("COURSETYPE", map.get("course_type"));
                        intent.putExtra("NUMBER", map.get("serial_number"));
                        context.startActivity(intent);
                    }
                    break;
                case teacher_get_integral:
                    intent = new Intent(context, TabBarContainerActivity.class);
                    intent.putExtra("from", "home");
                    context.startActivity(intent);
                    break;
                case teacher_answer_page: {
                    intent = new Intent(context, AnswerQuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("question_id", map.get("number"));
                    context.startActivity(intent);
                    // After the answer screen is started, a broadcast with action
                    // "action_refresh_question_page" goes out through the context, so receivers
                    // registered for that action are notified. teacher_answer_detail_page below
                    // does exactly the same.
                    Intent broadcastIntent = new Intent("action_refresh_question_page");
                    context.sendBroadcast(broadcastIntent);
                }
                break;
                case teacher_answer_detail_page: {
                    intent = new Intent(context, AnswerQuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("question_id", map.get("number"));
                    context.startActivity(intent);
                    Intent broadcastIntent = new Intent("action_refresh_question_page");
                    context.sendBroadcast(broadcastIntent);
                }
                break;
                case teacher_has_answered:
                    intent = new Intent(context, MyAnsweredQuestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_answer_area:
                    // index is parsed with Integer.valueOf; "2" becomes 2 and is passed as the int
                    // index extra to QuestionAreaActivity.
                    String type = map.get("index");
                    intent = new Intent(context, QuestionAreaActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("index", Integer.valueOf(type));
                    context.startActivity(intent);
                    break;
                case teacher_mycredit:
                    intent = new Intent(context, CreditAndMallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("index", 0); // 0:积分，1:商城
                    context.startActivity(intent);
                    break;
                case teacher_credit_mall:
                    intent = new Intent(context, CreditAndMallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("index", 1); // 0:积分，1:商城
                    context.startActivity(intent);
                    break;
                case teacher_set_question_subject:
                    intent = new Intent(context, SelectCourseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case snatch_student:
                    intent = new Intent(context, GrapStudentAcitivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_snatch_stu_new:
                    intent = new Intent(context, GrapStudentAcitivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // After the screen start, the app-wide broadcaster sends
                    // ACTION_GRAP_STU_PUSH_NEW. The update case below passes type 1 and sends
                    // ACTION_GRAP_STU_PUSH_UPDATE with the same numeric argument.
                    intent.putExtra("type", 0);   //代表新学生
                    context.startActivity(intent);
                    AppContext.getBroadcast().sendBroadcast("ACTION_GRAP_STU_PUSH_NEW", 1048576);
                    break;
                case teacher_snatch_stu_update:
                    intent = new Intent(context, GrapStudentAcitivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", 1);   //代表更新
                    context.startActivity(intent);
                    AppContext.getBroadcast().sendBroadcast("ACTION_GRAP_STU_PUSH_UPDATE", 1048576);
                    break;
                case sms_setting:
                    intent = new Intent(context, MySMSNotificationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_my_organization:
                    intent = new Intent(context, MyOrganizationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_my_course:
                    // teacher_my_course and teacher_class_course_settting open the same
                    // CourseManagerFragment with NEW_TASK; the courses case above opens it without
                    // the flag.
                    intent = new Intent(context,ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            CourseManagerFragment.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_class_course_settting:
                    intent = new Intent(context,ContainerActivity.class);
                    intent.putExtra("FRAGMENT",
                            CourseManagerFragment.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case coupon_manager:
                    intent = new Intent(context, CouponListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_reserve_lesson_by_purchase:
                    // purchase_id is forwarded unparsed as order_id, the same key order_comment
                    // uses.
                    String orderId = map.get("purchase_id");
                    intent = new Intent(context, CreateCourseOrderActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("order_id",orderId);
                    context.startActivity(intent);
                    break;
                case teacher_class_detail:
                    intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The page address is the mobile host plus a fixed path and the number
                    // parameter; number=55 yields the host followed by
                    // "/teacher/classMembers?number=55".
                    intent.putExtra("url", UrlConstainer.getMHost() + "/teacher/classMembers?number="+map.get("number"));
                    context.startActivity(intent);
                    break;
                case teacher_wait_for_confirm:
                    intent = new Intent(context, WaitConfirmLessonListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_order_list:
                    // index becomes the current_index extra; "1" is passed as the int 1.
                    int index = Integer.valueOf(map.get("index"));
                    intent = new Intent(context, MyOrderActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("current_index", index);
                    context.startActivity(intent);
                    break;
                case teacher_order:
                    String purchase_id = map.get("purchase_id");
                    // The raw purchase_id string goes to
                    // MyOrderDetailActivity.jumpToMyOrderDetail, which builds and starts its own
                    // Intent.
                    MyOrderDetailActivity.jumpToMyOrderDetail(context,purchase_id);
                    break;
                case teacher_message_center:
                    int msgIndex = Integer.valueOf(map.get("index"));
                    intent = new Intent(context, TabBarContainerActivity.class);
                    // index 0 sends from=message_recent and 1 sends from=message_student; any
                    // other number starts TabBarContainerActivity with no from extra.
                    if (msgIndex == 0) {
                        intent.putExtra("from", "message_recent");
                    } else if (msgIndex == 1) {
                        intent.putExtra("from", "message_student");
                    }
                    context.startActivity(intent);
                    break;
                case teacher_chat:
                    String c_id = map.get("c_id");
                    // A missing or non-numeric c_role leaves the role at 0, because
                    // Integer.valueOf throws NumberFormatException for both null and text such as
                    // "abc" and the catch swallows it. c_id and group_id are passed as read, and
                    // either is null when its key is absent.
                    int c_role = 0;
                    try {
                        c_role = Integer.valueOf(map.get("c_role"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String group_id = map.get("group_id");
                    ChatIMActivity.actionStart(context, c_id, c_role, group_id);
                    break;
                case teacher_comment:
                    intent = new Intent(context, MyCreditActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_home_page:
                    intent = new Intent(context, MyHomePageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_wallet:
                    // WalletActivity.launch builds and starts its own Intent.
                    WalletActivity.launch(context);
                    break;
                case teacher_wait_for_pay:
                    // serial_number is forwarded unparsed under the key of the same name.
                    String serial_number = map.get("serial_number");
                    intent = new Intent(context, WaitPayLessonDetailActivity.class);
                    intent.putExtra("serial_number", serial_number);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_wait_for_class:
                    // Same branching as teacher_course_confirm: "class_course" opens the class
                    // detail screen with schedule_id, and anything else opens the normal detail
                    // screen with serial_number and NEW_TASK.
                    if("class_course".equals(map.get("course_type"))) {
                        intent = new Intent(context, ClassCourseDetailShowActivity.class);
                        intent.putExtra("COURSETYPE", map.get("course_type"));
                        intent.putExtra("ID", map.get("schedule_id"));
                        context.startActivity(intent);
                    }else{
                        intent = new Intent(context, CourseDetailShowActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("COURSETYPE", map.get("course_type"));
                        intent.putExtra("NUMBER", map.get("serial_number"));
                        context.startActivity(intent);
                    }
                    break;
                case teacher_course:
                    intent = new Intent(context, NewCourseTableActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case teacher_info:
                    intent = new Intent(context, PersonalInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

                case live_room: {
                    // Copies the room parameters into a fresh LiveCourseModel. Each numeric field
                    // becomes 0 when its key is absent, so a missing room_id gives room number 0
                    // while course_number=123 gives 123L. start_time, end_time, token and title
                    // are stored as read, null included.
                    liveCourse = new LiveCourseModel();
                    String courseNumber = map.get("course_number");
                    String title = map.get("title");
                    String startTime = map.get("start_time");
                    String endTime = map.get("end_time");
                    String courseType = map.get("type");
                    String room_id = map.get("room_id");
                    String token = map.get("token");
                    String partner_id = map.get("partner_id");
                    liveCourse.setCourseNumber(courseNumber == null ? 0:Long.valueOf(courseNumber));
                    liveCourse.setStartTime(startTime);
                    liveCourse.setEndTime(endTime);
                    liveCourse.setType(courseType == null ? 0 : Integer.valueOf(courseType));
                    liveCourse.setRoomNum(room_id == null ? 0 :Long.valueOf(room_id));
                    liveCourse.setToken(token);
                    liveCourse.setCourseName(title);
                    liveCourse.setPartnerId(partner_id == null ? 0 : Long.valueOf(partner_id));

                }
                break;
                case dialog:
                    // BJDialog.Builder is given the context cast to Activity, so the dialog is
                    // built only for an Activity context; with any other context this action has
                    // no effect.
                    if (context instanceof Activity) {
                        String message = map.get("text");
                        String title = map.get("title");

                        // An empty or missing title falls back to a fixed default title, while
                        // text is used as the message as given.
                        if (TextUtils.isEmpty(title)) {
                            title = "电话审核";
                        }

                        // Shows one blue button; its click callback returns false and does nothing
                        // else, and the dialog can be cancelled.
                        new BJDialog.Builder((Activity)context).setTitle(title).
                                setTitleSize(18).setMessage(message).
                                setMessageSize(14).setButtonColors(new int[]{context.getResources().getColor(R.color.blue)}).
                                setButtons(new String[]{"知道了"}).
                                setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                    @Override
                                    public boolean onClick(View rootView, int position, EditText editText) {
                                        return false;
                                    }
                                }).setCancelable(true).build().show();
                    }
                    break;
                case credit: {
                    intent = ActivityHelper.getPointsMallIntent(context, "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case market_tool: {
                    intent = ActivityHelper.getMarketCenter(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case recommend_awards: {
                    intent = ActivityHelper.getInviteRewardIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
                case share_course_list:
                    // course_count defaults to 0 when missing or empty. A count such as "3" opens
                    // CourseShareFragment directly, while 0 shows a prompt instead, and the
                    // analytics event is logged on both paths.
                    int courseCount = 0;
                    if(!TextUtils.isEmpty(map.get("course_count"))) {
                        courseCount = Integer.parseInt(map.get("course_count"));
                    }

                    CommonEvent.EventHandler.umengOnEvent(context, CommonEvent.UmengEvent.FINDING_SHARE_COURSE);
                    if(courseCount == 0) {
                        // The prompt is built on (Activity)context without an instanceof check, so
                        // this path needs the handler to have been given an Activity.
                        new BJDialog.Builder((Activity)context).setTitle("提示").
                                setMessage("暂无有效课程，快去开设新课程吧。").
                                setButtons(new String[]{"取消", "马上设置"}).
                                setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
                                    @Override
                                    public boolean onClick(View rootView, int position, EditText editText) {
                                        // Position 0 does nothing and position 1 opens
                                        // CourseManagerFragment; the callback returns false for
                                        // every position.
                                        if(position == 0) {
                                        } else if(position == 1) {
                                            Intent intent = new Intent(context,ContainerActivity.class);
                                            intent.putExtra("FRAGMENT",
                                                    CourseManagerFragment.class.getName());
                                            context.startActivity(intent);
                                        }
                                        return false;

                                    }
                                }).build().show();
                    } else {
                        intent = new Intent(context, ContainerActivity.class);
                        intent.putExtra("FRAGMENT",
                                CourseShareFragment.class.getName());
                        context.startActivity(intent);
                    }
                      break;
                // share_home is registered like every constant but takes no action here.
                case share_home:
                    break;
                case course_share_reward:
                    intent = ActivityHelper.getCourseShareRewardIntent(context);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case micro_live: {
                    // Starts LiveRoomActivity with no extras and no NEW_TASK flag.
                    Intent i = new Intent(context, LiveRoomActivity.class);
                    context.startActivity(i);
                }
                    break;
                // Constants without a case of their own end here and do nothing: hermesDoctor,
                // news, news_manager, comment_invite and teacher_checkin.
                default:
                    break;
            }
        }

    };

    /**
     * The whole null check and creation run inside the mLock block, so getInstance builds at most
     * one instance however many threads call it first.
     */
    public static ActionManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new ActionManager();
            }
        }
        return mInstance;
    }

    /**
     * Configures BJAction first, then removes and re-adds the binding for every action string.
     * Each string is cleared before it is bound again to mBJActionHandler.
     */
    @Override
    public void init() {
        BJAction.getInstance().initialAction("bjhlteacher", "o.c", null, "a");
        unregisterSchema();
        registerSchema();
    }

    /**
     * Unbinds every action string from BJAction, so routed actions stop reaching mBJActionHandler
     * until init runs again.
     */
    @Override
    public void release() {
        unregisterSchema();
    }

    /**
     * Each constant carries the wire string used for registration and lookup. Every string equals
     * its identifier except comment_invite, whose string is "common_invite". registerSchema binds
     * that string, and findAction maps it back through the name field.
     */
    public enum Action {
        teacher_info("teacher_info"),//个人基本信息
        teacher_course("teacher_course"),//课程日程表
        teacher_wait_for_class("teacher_wait_for_class"),//待上课课程详情
        teacher_wait_for_pay("teacher_wait_for_pay"), // 待付款课程表
        teacher_wallet("teacher_wallet"),//我的钱包
        teacher_home_page("teacher_home_page"),//老师的个人主页
        teacher_comment("teacher_comment"), // 我的评价
        teacher_chat("teacher_chat"), // 跳转到指定会话
        teacher_message_center("teacher_message_center"),// 消息中心
        teacher_order("teacher_order"), // 我的订单详情
        teacher_order_list("teacher_order_list"), // 我的订单列表
        teacher_wait_for_confirm("teacher_wait_for_confirm"),// 待确认课程
        teacher_class_detail("teacher_class_detail"), // 班级学生列表
        teacher_reserve_lesson_by_purchase("teacher_reserve_lesson_by_purchase"),// 老师排课页
        coupon_manager("coupon_manager"),  //优惠券
        teacher_class_course_settting("teacher_class_course_settting"),  //班课管理
        teacher_my_course("teacher_my_course"), //我的课程
        teacher_my_organization("teacher_my_organization"),  // 我的机构
        sms_setting("sms_setting"),  // 短信通知设置
        snatch_student("snatch_student"), // 抢学生大厅
        teacher_set_question_subject("teacher_set_question_subject"), // 答疑学科选择
        teacher_credit_mall("teacher_credit_mall"), //积分商城
        teacher_mycredit("teacher_mycredit"), // 我的积分
        teacher_answer_area("teacher_answer_area"), // 答疑区
        teacher_has_answered("teacher_has_answered"), //我的答疑
        teacher_answer_detail_page("teacher_answer_detail_page"), // 问题详情页
        teacher_answer_page("teacher_answer_page"), // 回答页
        teacher_get_integral("teacher_get_integral"), // 获取积分
        teacher_snatch_stu_new("teacher_snatch_stu_new"), // 新学生push
        teacher_snatch_stu_update("teacher_snatch_stu_update"), //新学生发生变化
        teacher_auth("teacher_auth"), // 审核信息
        teacher_course_confirm("teacher_course_confirm"), // 确认已上课
        teacher_home("teacher_home"), //首页
        teacher_invite("teacher_invite"), // 邀请学生
        teacher_teach_address("teacher_teach_address"), //授课地址
        teacher_album("teacher_album"), // 我的相册
        teacher_video("teacher_video"), // 我的视频
        teacher_course_time("teacher_course_time"), //课程设置
        teacher_course_bundle("teacher_course_bundle"), //资料上传
        teacher_integral_sign("teacher_integral_sign"), //签到增加积分
        teacher_discover("teacher_discover"), //发现
        teacher_rank("teacher_rank"), //榜单
        teacher_recent_vistor("teacher_recent_vistor"), // 最近来访
        consumeLesson("consumeLesson"),
        newVersionNote("newVersionNote"), // 新版本说明
        toQuestionArea("toQuestionArea"), // 到答疑专区页
        teacher_me("teacher_me"), //我的
        marketing("marketing"), // 优惠券管理
        teacher_get_schooling("teacher_get_schooling"),
        url("url"), // 跳到相应URL
        system_message("system_message"), // 跳到通知列表
        trial_course_order_create_arrange("trial_course_order_create_arrange"),   //试听订单排课
        trial_course_order_update_arrange("trial_course_order_update_arrange"),    //试听订单修改排课
        send_coupon("send_coupon"),
        order_comment("order_comment"), //订单评论
        sns_toForumPage("sns_toForumPage"), //跳转到论坛
        hermesDoctor("hermesDoctor"),
        courses ("courses"), //我的课程
        vip_center("vip_center"), //VIP机构信息完善
        statistic("statistic"), //我的统计
        news("news"), //我的新闻
        news_manager("news_manager"), //新闻管理
        base_complete("base_complete"), //完善信息
        class_course_preview("class_course_preview"), //班课预览
        normal_course_preview("normal_course_preview"), //普通课预览
        class_course_edit("class_course_edit"), //班课编辑
        normal_course_edit("normal_course_edit"), //普通课编辑
        course_marketing("course_marketing"), //开课宝
        basic_information("basic_information"), //基本信息
        cases("cases"), //我的案例
        comment_invite("common_invite"), //邀请评论
        education_cert("education_cert"), //学历证书
        normal_course_create("normal_course_create"), //普通课创建
        professional_cert("professional_cert"), //资质证书
        workplace_cert("workplace_cert"), //工作证书
        teacher_cert("teacher_cert"), //老师证书
        class_course_create("class_course_create"), //班课创建
        user_cert("user_cert"), //用户证书
        id_cert("id_cert"), //身份证书
        home_manager("home_manager"), //首页管理
        teacher_business("teacher_business"),
        teacher_template("teacher_template"), //模版选择
        effect_center("effect_center"), //效果管理
        teacher_effective("teacher_effective"),
        sms_center("sms_center"), //SMS短信
        toMyIntergal("toMyIntergal"), //积分
        upload_photo("upload_photo"), //上传照片
        upload_video("upload_video"), //视频上传
        teacher_audio("teacher_audio"), //语音上传
        share_courses("share_courses"), //分享课程
        live_room("live_room"), //直播课程
        dialog("dialog"), //对话框
        credit("credit"),  //积分
        recommend_awards("recommend_awards"), //推荐奖励
        share_course_list("share_course_list"), //分享课程列表
        market_tool("market_tool"), //市场工具
        share_home("share_home"), //分享老师
        course_share_reward("course_share_reward"), //课程分享奖励
        micro_live("micro_live"), //直播间
        teacher_checkin("teacher_checkin"); //无效

        /**
         * Wire string passed to BJAction.on and off and compared in findAction; it is a field of
         * its own, separate from Enum.name().
         */
        public String name;

        Action(String name) {
            this.name = name;
        }
    }

    /**
     * Calls BJAction.off for every constant's string; used by init before registering and by
     * release.
     */
    private static void unregisterSchema() {
        Action actions[] = Action.values();
        for (Action item : actions) {
            BJAction.getInstance().off(item.name);
        }
    }

    /**
     * First compares action with each constant's name field, so "common_invite" resolves to
     * comment_invite. Only when none matches does it fall back to Action.valueOf, which looks up
     * the Java identifier. valueOf throws IllegalArgumentException for an unknown string and
     * NullPointerException for null.
     */
    private static Action findAction(String action) {
        for (Action item : Action.values()) {
            if (item.name.equals(action)) {
                return item;
            }
        }
        return Action.valueOf(action);
    }

    /**
     * Binds every constant's string to the one shared handler, so adding a constant is enough for
     * its string to reach doPerform.
     */
    private void registerSchema() {
        Action temp[] = Action.values();
        for (Action item : temp) {
            BJAction.getInstance().on(item.name, mBJActionHandler);
        }
    }

    /**
     * Hands the URL to BJAction and returns what it reports. The flag starts as true, so if
     * BJAction throws, the exception is printed and true is returned.
     */
    public boolean sendToTarget(Context context, String url) {
        boolean isProtocolSupport = true;
        try {
            isProtocolSupport = BJAction.getInstance().sendToTarget(context, url);
        } catch (Exception e){
            e.printStackTrace();
        }
        return isProtocolSupport;
    }

    /**
     * Reports false to the base class; this manager sets up no broadcast receiver of its own.
     */
    @Override
    protected boolean registerReceiver() {
        return false;
    }

    /**
     * Adds nothing to the filter it is given.
     */
    @Override
    protected void setBroadcaseFilter(IntentFilter filter){

    }
}
