/*
 * Holds the fully qualified names of the action handler classes in this package as string
 * constants, and getActionTypeConfigs hands them out together in one array. Each field name
 * matches the @ActionType value of the handler it names, as the handlers shown here bear out:
 * courses names CourseAction, which is annotated @ActionType("courses"). The names are plain
 * strings, not class literals, so the compiler does not check them, and renaming or moving a
 * handler class leaves a stale name here until it is edited by hand. Adding a handler means
 * declaring a constant and also adding it to the array initializer.
 */
package com.valravia.education.actions;

/**
 * Every member is static, so callers use the class without creating an instance, and final stops a
 * subclass from adding entries of its own.
 */
public final class ActionTypeConfig {

    static final String base_complete = "com.valravia.education.actions.BaseCompleteAction";
    /**
     * BaseCompleteAction and BasicInformationAction, shown below, both open ContainerActivity with
     * PersonProveBaseFragment, so these two keys lead to the same screen even though they name
     * separate classes.
     */
    static final String basic_information = "com.valravia.education.actions.BasicInformationAction";
    /**
     * CasesAction starts MyCaseActivity directly with FLAG_ACTIVITY_NEW_TASK, rather than going
     * through ContainerActivity as most of the shown handlers do.
     */
    static final String cases = "com.valravia.education.actions.CasesAction";
    /**
     * ClassCourseCreateAction picks its fragment from the lesson_way parameter. A value of "4" or
     * "2" opens NewClassCourseFragment, and any other value, or no value, opens
     * NormalCourseFragment.
     */
    static final String class_course_create = "com.valravia.education.actions.ClassCourseCreateAction";
    /**
     * ClassCourseEditAction needs a numeric number parameter and adds a verify extra only when
     * verify_status is "1".
     */
    static final String class_course_edit = "com.valravia.education.actions.ClassCourseEditAction";
    /**
     * ClassCoursePreviewAction forwards preview_url and number and always sends extra_type 1.
     */
    static final String class_course_preview = "com.valravia.education.actions.ClassCoursePreviewAction";
    /**
     * CouponManagerAction starts CouponListActivity directly with FLAG_ACTIVITY_NEW_TASK.
     */
    static final String coupon_manager = "com.valravia.education.actions.CouponManagerAction";
    /**
     * The field and the handler's annotation both use the plural "courses", while the class name
     * is the singular CourseAction, so the key follows the field, not the class.
     */
    static final String courses = "com.valravia.education.actions.CourseAction";
    /**
     * CourseMarketingAction opens ContainerActivity with CoursePayOffFragment.
     */
    static final String course_marketing = "com.valravia.education.actions.CourseMarketingAction";
    /**
     * CourseShareRewardAction gets its intent from ActivityHelper and replaces that intent's flags
     * with FLAG_ACTIVITY_NEW_TASK alone.
     */
    static final String course_share_reward = "com.valravia.education.actions.CourseShareRewardAction";
    static final String credit = "com.valravia.education.actions.CreditAction";
    static final String dialog = "com.valravia.education.actions.DialogAction";
    /**
     * The field name and the class name differ here (limit_discount, DiscountAction). When tracing
     * this handler, search by the string value, not by the field name.
     */
    static final String limit_discount = "com.valravia.education.actions.DiscountAction";
    static final String education_cert = "com.valravia.education.actions.EducationCertAction";
    static final String effect_center = "com.valravia.education.actions.EffectCenterAction";
    static final String home_manager = "com.valravia.education.actions.HomeManagerAction";
    static final String id_cert = "com.valravia.education.actions.IdCertAction";
    /**
     * The field tiexi names InterestSettingAction, so, as with limit_discount, the field name does
     * not follow the class name.
     */
    static final String tiexi = "com.valravia.education.actions.InterestSettingAction";
    static final String live_room = "com.valravia.education.actions.LiveRoomAction";
    static final String marketing = "com.valravia.education.actions.MarketingAction";
    static final String market_tool = "com.valravia.education.actions.MarketToolAction";
    static final String micro_live = "com.valravia.education.actions.MicroLiveAction";
    static final String new_address_list = "com.valravia.education.actions.NewAddressListAction";
    static final String news = "com.valravia.education.actions.NewsAction";
    static final String news_manager = "com.valravia.education.actions.NewsManagerAction";
    /**
     * A few keys, among them newVersionNote, sns_toForumPage, consumeLesson, toMyIntergal and
     * toQuestionArea, use camel case instead of underscores. Keep them as written so they stay
     * character for character in step with the handler annotations they mirror.
     */
    static final String newVersionNote= "com.valravia.education.actions.NewVersionNoteAction";
    /**
     * The normal_course_ trio is separate from the class_course_ trio, although
     * ClassCourseCreateAction itself falls back to NormalCourseFragment when lesson_way is neither
     * "4" nor "2".
     */
    static final String normal_course_create = "com.valravia.education.actions.NormalCourseCreateAction";
    static final String normal_course_edit = "com.valravia.education.actions.NormalCourseEditAction";
    static final String normal_course_preview = "com.valravia.education.actions.NormalCoursePreviewAction";
    static final String order_comment = "com.valravia.education.actions.OrderCommentAction";
    static final String professional_cert = "com.valravia.education.actions.ProfessionalCertAction";
    static final String recommend_awards = "com.valravia.education.actions.RecommendAwardsAction";
    static final String send_coupon = "com.valravia.education.actions.SendCouponAction";
    static final String share_course_list = "com.valravia.education.actions.ShareCourseListAction";
    static final String share_courses = "com.valravia.education.actions.ShareCoursesAction";
    static final String sms_center = "com.valravia.education.actions.SmsCenterAction";
    static final String sms_setting = "com.valravia.education.actions.SmsSettingAction";
    static final String snatch_student = "com.valravia.education.actions.SnatchStudentAction";
    static final String sns_toForumPage = "com.valravia.education.actions.SnsToForumPageAction";
    static final String consumeLesson = "com.valravia.education.actions.SonsumeLessonAction";
    static final String statistic = "com.valravia.education.actions.StatisticAction";
    static final String system_message = "com.valravia.education.actions.SystemMessageAction";
    /**
     * The teacher_ constants run from here to teacher_wallet, with one exception: teacher_chat is
     * declared among them but placed elsewhere in the returned array.
     */
    static final String teacher_album = "com.valravia.education.actions.TeacherAlbumAction";
    static final String teacher_answer_area = "com.valravia.education.actions.TeacherAnswerAreaAction";
    static final String teacher_answer_detail_page = "com.valravia.education.actions.TeacherAnswerDetailPageAction";
    static final String teacher_answer_page = "com.valravia.education.actions.TeacherAnswerPageAction";
    static final String teacher_audio = "com.valravia.education.actions.TeacherAudioAction";
    static final String teacher_auth = "com.valravia.education.actions.TeacherAuthAction";
    static final String teacher_business = "com.valravia.education.actions.TeacherBusinessAction";
    static final String teacher_cert = "com.valravia.education.actions.TeacherCertAction";
    /**
     * teacher_chat is declared here, between teacher_cert and teacher_checkin, but in
     * getActionTypeConfigs it is listed after teacher_wallet. At this entry the array order does
     * not follow declaration order, so code that relies on position would see a different sequence
     * than the field list suggests.
     */
    static final String teacher_chat = "com.valravia.education.actions.TecherChatAction";
    static final String teacher_checkin = "com.valravia.education.actions.TeacherCheckinAction";
    static final String teacher_class_course_settting = "com.valravia.education.actions.TeacherClassCourseSettingAction";
    static final String teacher_class_detail = "com.valravia.education.actions.TeacherClassDetailAction";
    static final String teacher_comment = "com.valravia.education.actions.TeacherCommentAction";
    static final String teacher_course = "com.valravia.education.actions.TeacherCourseAction";
    static final String teacher_course_bundle = "com.valravia.education.actions.TeacherCourseBundleAction";
    static final String teacher_course_confirm = "com.valravia.education.actions.TeacherCourseConfirmAction";
    static final String teacher_course_time = "com.valravia.education.actions.TeacherCourseTimeAction";
    static final String teacher_credit_mall =  "com.valravia.education.actions.TeacherCreditMallAction";
    static final String teacher_discover = "com.valravia.education.actions.TeacherDiscoverAction";
    static final String teacher_effective = "com.valravia.education.actions.TeacherEffectiveAction";
    static final String teacher_get_integral = "com.valravia.education.actions.TeacherGetIntegralAction";
    static final String teacher_get_schooling = "com.valravia.education.actions.TeacherGetSchoolingAction";
    static final String teacher_has_answered = "com.valravia.education.actions.TeacherHasAnsweredAction";
    static final String teacher_home = "com.valravia.education.actions.TeacherHomeAction";
    static final String teacher_home_page = "com.valravia.education.actions.TeacherHomePageAction";
    static final String teacher_info = "com.valravia.education.actions.TeacherInfoAction";
    static final String teacher_integral_sign = "com.valravia.education.actions.TeacherIntegralSignAction";
    static final String teacher_introduce= "com.valravia.education.actions.TeacherIntroduceAction";
    static final String teacher_invite = "com.valravia.education.actions.TeacherInviteAction";
    static final String teacher_me = "com.valravia.education.actions.TeacherMeAction";
    static final String teacher_message_center = "com.valravia.education.actions.TeacherMessageCenterAction";
    static final String teacher_my_course = "com.valravia.education.actions.TeacherMyCourseAction";
    static final String teacher_mycredit = "com.valravia.education.actions.TeacherMycreditAction";
    static final String teacher_my_organization = "com.valravia.education.actions.TeacherMyOrganizationAction";
    static final String teacher_order = "com.valravia.education.actions.TeacherOrderAction";
    static final String teacher_order_list = "com.valravia.education.actions.TeacherOrderListAction";
    static final String teacher_rank = "com.valravia.education.actions.TeacherRankAction";
    static final String teacher_recent_vistor = "com.valravia.education.actions.TeacherRecentVistorAction";
    static final String teacher_reserve_lesson_by_purchase = "com.valravia.education.actions.TeacherReserveLessonByPurchaseAction";
    static final String teacher_set_question_subject = "com.valravia.education.actions.TeacherSetQuestionSubjectAction";
    static final String teacher_snatch_stu_new = "com.valravia.education.actions.TeacherSnatchStuNewAction";
    static final String teacher_snatch_stu_update = "com.valravia.education.actions.TeacherSnatchStuUpdateAction";
    static final String teacher_teach_address = "com.valravia.education.actions.TeacherTeachAddressAction";
    static final String teacher_template = "com.valravia.education.actions.TeacherTemplateAction";
    static final String teacher_video = "com.valravia.education.actions.TeacherVideoAction";
    static final String teacher_wait_for_class = "com.valravia.education.actions.TeacherWaitForClassAction";
    static final String teacher_wait_for_confirm = "com.valravia.education.actions.TeacherWaitForConfirmAction";
    static final String teacher_wait_for_pay = "com.valravia.education.actions.TeacherWaitForPayAction";
    static final String teacher_wallet = "com.valravia.education.actions.TeacherWalletAction";
    static final String toMyIntergal = "com.valravia.education.actions.ToMyIntergalAction";
    static final String toQuestionArea = "com.valravia.education.actions.ToQuestionAreaAction";
    static final String trial_course_order_create_arrange = "com.valravia.education.actions.TrialCourseOrderCreateArrangeAction";
    static final String trial_course_order_update_arrange = "com.valravia.education.actions.TrialCourseOrderUpdateArrangeAction";
    static final String upload_photo = "com.valravia.education.actions.UploadPhotoAction";
    static final String upload_video = "com.valravia.education.actions.UploadVideoAction";
    /**
     * The key url only holds a class name like the others; the constant carries no address itself.
     */
    static final String url = "com.valravia.education.actions.UrlAction";
    static final String user_cert = "com.valravia.education.actions.UserCertAction";
    static final String vip_center = "com.valravia.education.actions.VipCenterAction";
    static final String workplace_cert = "com.valravia.education.actions.WorkplaceCertAction";

    /**
     * Builds a new array from the constants on every call, as any array initializer does, so a
     * caller may reorder or overwrite its copy without touching the constants or the results of
     * later calls. The array lists all 101 declared constants, once each. Their order follows the
     * declarations except for teacher_chat, which sits between teacher_wallet and toMyIntergal. A
     * constant declared above but left out of the initializer is never returned.
     */
    public static final String[] getActionTypeConfigs() {
        // This initializer is the only list that gets returned, and nothing checks that it agrees
        // with the field declarations. Update it by hand whenever a handler constant is added or
        // removed.
        String[] actionTypes = {
                base_complete,
                basic_information,
                cases,
                class_course_create,
                class_course_edit,
                class_course_preview,
                coupon_manager,
                courses,
                course_marketing,
                course_share_reward,
                credit,
                dialog,
                limit_discount,
                education_cert,
                effect_center,
                home_manager,
                id_cert,
                tiexi,
                live_room,
                marketing,
                market_tool,
                micro_live,
                new_address_list,
                news,
                news_manager,
                newVersionNote,
                normal_course_create,
                normal_course_edit,
                normal_course_preview,
                order_comment,
                professional_cert,
                recommend_awards,
                send_coupon,
                share_course_list,
                share_courses,
                sms_center,
                sms_setting,
                snatch_student,
                sns_toForumPage,
                consumeLesson,
                statistic,
                system_message,
                teacher_album,
                teacher_answer_area,
                teacher_answer_detail_page,
                teacher_answer_page,
                teacher_audio,
                teacher_auth,
                teacher_business,
                teacher_cert,
                teacher_checkin,
                teacher_class_course_settting,
                teacher_class_detail,
                teacher_comment,
                teacher_course,
                teacher_course_bundle,
                teacher_course_confirm,
                teacher_course_time,
                teacher_credit_mall,
                teacher_discover,
                teacher_effective,
                teacher_get_integral,
                teacher_get_schooling,
                teacher_has_answered,
                teacher_home,
                teacher_home_page,
                teacher_info,
                teacher_integral_sign,
                teacher_introduce,
                teacher_invite,
                teacher_me,
                teacher_message_center,
                teacher_my_course,
                teacher_mycredit,
                teacher_my_organization,
                teacher_order,
                teacher_order_list,
                teacher_rank,
                teacher_recent_vistor,
                teacher_reserve_lesson_by_purchase,
                teacher_set_question_subject,
                teacher_snatch_stu_new,
                teacher_snatch_stu_update,
                teacher_teach_address,
                teacher_template,
                teacher_video,
                teacher_wait_for_class,
                teacher_wait_for_confirm,
                teacher_wait_for_pay,
                teacher_wallet,
                teacher_chat,
                toMyIntergal,
                toQuestionArea,
                trial_course_order_create_arrange,
                trial_course_order_update_arrange,
                upload_photo,
                upload_video,
                url,
                user_cert,
                vip_center,
                workplace_cert
        };

        // Returns 101 names, one per constant, with no duplicates.
        return actionTypes;
    }
}
