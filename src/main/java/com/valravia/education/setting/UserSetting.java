/*
 * Keeps per-user settings, one-time guide flags and cached server models in two local stores that
 * are both opened with the name passed to the constructor. Plain values such as booleans, ints,
 * longs and strings go through SharePreferenceUtil. Single models and lists of models go through
 * LightModelCache, which is given a Gson instance at construction. Each getter and setter pair
 * uses the same key, taken either from a constant or from a constant joined to an id. Every getter
 * supplies a default that stands for the case where nothing was ever written.
 */
package com.valravia.education.setting;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.common.cache.modelcache.LightModelCache;
import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.baijiahulian.common.push.BJPlatformType;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.models.AudioInfoModel;
import com.valravia.education.models.BackGroundImageItem;
import com.valravia.education.models.BannerModel;
import com.valravia.education.models.ChatUserInfoResultModel;
import com.valravia.education.models.CheckModel;
import com.valravia.education.models.CustomerManagerModel;
import com.valravia.education.models.GroupDetailModel;
import com.valravia.education.models.MarketingCenterModel;
import com.valravia.education.models.MarketingItem;
import com.valravia.education.models.MeInfoTagModel;
import com.valravia.education.models.MediaInfoModel;
import com.valravia.education.models.NewFindingModel;
import com.valravia.education.models.PersonHomePageModel;
import com.valravia.education.models.PersonInfoModel;
import com.valravia.education.models.PersonalInfoModel;
import com.valravia.education.models.PointsHeaderModel;
import com.valravia.education.models.ProfileStatusModel;
import com.valravia.education.models.SMSCenterHeaderModel;
import com.valravia.education.models.StudentStatusResultModel;
import com.valravia.education.models.TrialCourseDurationOptionsModel;
import com.valravia.education.models.TrialCourseModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.models.VideoDetailModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The same name goes to both stores, so an instance's plain values and its models are kept under
 * that one name.
 */
public class UserSetting {

    /**
     * Backs every boolean, int, long and string accessor in this class, and is also handed out
     * directly by getShareUtils.
     */
    private SharePreferenceUtil mShareUtils;
    /**
     * Backs every model and model-list accessor; single models are read back by class and lists by
     * a Gson TypeToken.
     */
    private LightModelCache mModelCache;

    /**
     * Key strings used by the accessors. Each constant's text equals its name except
     * DISCOVER_NEW_ITEM_LIST, DISCOVER_LIST and CLASS_COURSE_CAOGAO. Changing a constant's text
     * leaves data stored under the old string unreachable.
     */
    public static final String COUPON_HINT = "COUPON_HINT";
    public static final String GRAP_STUDENT_HELP = "GRAP_STUDENT_HELP";
    public static final String CHOOSE_MORE_PHOTO_HELP = "CHOOSE_MORE_PHOTO_HELP";
    public static final String GRAP_STU_SET_DEFAULT_TXT = "GRAP_STU_SET_DEFAULT_TXT";
    public static final String GRAP_STU_DEFAULT_TXT = "GRAP_STU_DEFAULT_TXT";
    public static final String GRAP_STU_IS_SEND = "GRAP_STU_IS_SEND";
    public static final String COURSE_SORT_FIRST_GUIDE = "COURSE_SORT_FIRST_GUIDE";
    public static final String COURSE_SORT_SECOND_GUIDE = "COURSE_SORT_SECOND_GUIDE";
    public static final String COURSE_SORT_THIRD_GUIDE = "COURSE_SORT_THIRD_GUIDE";
    public static final String RECENT_VISTORS_HINT = "RECENT_VISTORS_HINT";
    public static final String RECEIVE_NEW_STU_RESOURCE = "RECEIVE_NEW_STU_RESOURCE";
    public static final String IS_SOCIAL_GUIDE_SHOWED = "IS_SOCIAL_GUIDE_SHOWED";
    // 保存profile数据获取时间
    public static final String GET_PROFILE_TIME = "GET_PROFILE_TIME";
    // 保存app config获取时间
    public static final String GET_APP_CONFIG_TIME = "GET_APP_CONFIG_TIME";
    /**
     * Keys for single profile-related models kept in the model cache rather than in the preference
     * store.
     */
    public static final String PROFILE_STATUS = "PROFILE_STATUS";
    public static final String PERSONAL_INFO = "PERSONAL_INFO";
    public static final String MEDIA_INFO = "MEDIA_INFO";
    public static final String AUDIO_INFO = "AUDIO_INFO";
    public static final String PERSON_HOMEPAGE = "PERSON_HOMEPAGE";
    public static final String PERSON_CHECK_MODEL = "PERSON_CHECK_MODEL";
    public static final String PERSON_INFO = "PERSON_INFO";
    public static final String FINDING_NEW = "FINDING_NEW";
    public static final String SHOW_OPEN_VIP_FOR_RECOMMEND_STUDENT_TIP_COUNT = "SHOW_OPEN_VIP_FOR_RECOMMEND_STUDENT_TIP_COUNT";
    public static final String SAVE_ACCEPT_RECOMMEND_STUDENT_TIP_COUNT = "SAVE_ACCEPT_RECOMMEND_STUDENT_TIP_COUNT";
    public static final String APP_CONFIG = "APP_CONFIG";
    public static final String IS_NEED_SHOW_RECOMMEND_STUDENT_GUIDE = "IS_NEED_SHOW_RECOMMEND_STUDENT_GUIDE";
    //    homepage_gps_key
    public static final String HOMEPAGE_GPS_DIALOG_TIP = "HOMEPAGE_GPS_DIALOG_TIP";

    public static final String USER_ACCOUNT = "USER_ACCOUNT";
    public static final String USER_LAT = "USER_LAT";
    public static final String USER_LNG = "USER_LNG";
    public static final String MY_VIDEO_COURSE_ADDITIONAL = "MY_VIDEO_COURSE_ADDITIONAL";
    public static final String MY_VIDEO_COURSE_HAS_MORE = "MY_VIDEO_COURSE_HAS_MORE";
    public static final String MY_VIDEO_COURSE_NEXT_CURSOR = "MY_VIDEO_COURSE_NEXT_CURSOR";
    public static final String MY_VIDEO_COURSE_ORDER_ADDITIONAL = "MY_VIDEO_COURSE_ORDER_ADDITIONAL";
    public static final String MY_ONE_TO_ONE_ORDER_ADDITIONAL = "MY_ONE_TO_ONE_ORDER_ADDITIONAL";
    public static final String MY_CLASS_ORDER_ADDITIONAL = "MY_CLASS_ORDER_ADDITIONAL";

    /**
     * The four call-setting keys are written together by setCallSetting.
     */
    public static final String CALL_SETTING_TEACHING_TIME_DISTRUB = "CALL_SETTING_TEACHING_TIME_DISTRUB";
    public static final String CALL_SETTING_CUSTOM_TIME_DISTRUB = "CALL_SETTING_CUSTOM_TIME_DISTRUB";
    public static final String CALL_SETTING_CUSTOM_TIME_START = "CALL_SETTING_CUSTOM_TIME_START";
    public static final String CALL_SETTING_CUSTOM_TIME_END = "CALL_SETTING_CUSTOM_TIME_END";
    public static final String CALL_SETTING_TIP = "CALL_SETTING_TIP";

    public static final String IS_REFUSE_INVITATION_OF_ORGANIZATION_FLAG = "IS_REFUSE_INVITATION_OF_ORGANIZATION_FLAG";

    public static final String TEACHER_INDEX_DATA = "TEACHER_INDEX_DATA";
    /**
     * CHAT_USER_INFO and GROUP_DETAIL_CACHE are joined after an id, while CHAT_INPUT_CACHE is
     * joined before one; see the per-id accessors below.
     */
    public static final String CHAT_USER_INFO = "CHAT_USER_INFO";
    public static final String GROUP_DETAIL_CACHE = "GROUP_DETAIL_CACHE";
    public static final String CHAT_INPUT_CACHE = "CHAT_INPUT_CACHE";
    public static final String TEACHER_COMMENT_DESCRIPTION = "TEACHER_COMMENT_DESCRIPTION";
    public static final String TEACHER_CENTER_BACK_GROUND = "TEACHER_CENTER_BACK_GROUND";
    public static final String PERSON_INFO_PERSONAL_TAG_MODEL_KEY = "PERSON_INFO_PERSONAL_TAG_MODEL_KEY";
    /**
     * Used as a prefix joined to a video id, giving one cache entry per video.
     */
    public static final String PERSON_INFO_VIDEO_MODEL_KEY = "PERSON_INFO_VIDEO_MODEL_KEY";

    public static final String CONTACTS_STU_STATUS = "CONTACTS_STU_STATUS";
    public static final String GRAP_STU_COURSE_SETTING_HINT = "GRAP_STU_COURSE_SETTING_HINT";
    public static final String TRIAL_COURSE_DURATION_OPTIONS = "TRIAL_COURSE_DURATION_OPTIONS";
    public static final String TRIAL_COURSE_DETAIL = "TRIAL_COURSE_DETAIL";
    public static final String SHOW_TRIAL_COURSE_NEW = "SHOW_TRIAL_COURSE_NEW";
    public static final String TRIAL_COURSE_HOME_TIP = "TRIAL_COURSE_HOME_TIP";

    public static final String IS_SHOW_ACTIVITY_RED_FLAG = "IS_SHOW_ACTIVITY_RED_FLAG";

    public static final String GROUP_BANNER_LIST = "GROUP_BANNER_LIST";
    public static final String POINTS_HEADER_MODEL = "POINTS_HEADER_MODEL";
    /**
     * Holds the long saved by saveGetRequestPointsHeaderTime; it is separate from the
     * POINTS_HEADER_MODEL entry.
     */
    public static final String GET_REQUEST_POINTS_HEADER_TIME = "GET_REQUEST_POINTS_HEADER_TIME";
    public static final String SMS_CENTER_HEADER = "SMS_CENTER_HEADER";
    public static final String SMS_CENTER_HELP_URL = "SMS_CENTER_HELP_URL";


    //获取APP平台规则的时间
    public static final String GET_APP_PLATFORM_RULES_TIME = "GET_APP_PLATFORM_RULES_TIME";

    // 草稿箱
    public static final String CLASS_COURSE_CAOGAO = "new_class_course_caogao";
    // 营销中心
    public static final String MARKETING_CENTER = "MARKETING_CENTER";

    public static final String CUSTOMER_MANAGER = "CUSTOMER_MANAGER";

    public static final String RED_FOR_ORDER = "RED_FOR_ORDER";
    public static final String RED_FOR_COMMENT = "RED_FOR_COMMENT";

    // 开放直播提示框
    public static final String TIP_SHOW_OPEN_LIVE = "TIP_SHOW_OPEN_LIVE";

    //相机，权限，标题，图片
    public static final String PERMISSION_SET_LIVE_STATUS = "PERMISSION_SET_LIVE_STATUS";
    public static final String CAMERA_SET_LIVE_STATUS = "CAMERA_SET_LIVE_STATUS";
    public static final String TITLE_SET_LIVE_STATUS = "TITLE_SET_LIVE_STATUS";
    public static final String PHOTO_SET_LIVE_STATUS = "PHOTO_SET_LIVE_STATUS";
    public static final String PHOTO_SET_LIVE_STATUS_URL = "PHOTO_SET_LIVE_STATUS_URL";
    public static final String CLIENT_TIP = "CLIENT_TIP";
    public static final String VERIFY_TIP = "VERIFY_TIP";
    // 课程表指引
    public static final String COURSE_TABLE_GUIDE_VIEW_FLAG = "COURSE_TABLE_GUIDE_VIEW_FLAG";
    // 聊天声音
    public static final String IM_VOICE_AND_VIBRATE = "IM_VOICE_AND_VIBRATE";
    public static final String IM_APP_REMIND = "IM_APP_REMIND";
    public static final String HOME_PAGE_WEISHI_WARNING = "HOME_PAGE_WEISHI_WARNING";

    /**
     * Exposes the preference store so callers can use keys not covered here; such keys share one
     * key space with the constants above, and reusing one of their strings would overwrite that
     * setting.
     */
    public SharePreferenceUtil getShareUtils() {
        return mShareUtils;
    }

    /**
     * Exposes the model cache on the same terms as getShareUtils: outside keys share the key space
     * of the model constants.
     */
    public LightModelCache getModelCache() {
        return mModelCache;
    }

    /**
     * Both stores are built from the same context and name, and the Gson instance is set here in
     * the constructor, so it is in place before any model accessor can run.
     */
    public UserSetting(Context ctx, String name) {
        this.mShareUtils = new SharePreferenceUtil(ctx, name);
        this.mModelCache = new LightModelCache(ctx, name);
        mModelCache.setGson(new Gson());
    }

    /**
     * Defaults to true, so the hint counts as on until setCouponHint(false) is stored.
     */
    public boolean getCouponHint() {
        return mShareUtils.getBooleanValue(COUPON_HINT, true);
    }

    public void setCouponHint(boolean show_hint) {
        mShareUtils.putBoolean(COUPON_HINT, show_hint);
    }

    /**
     * Reads the model written by setUserAccount under USER_ACCOUNT and asks for it back as a
     * UserAccount.
     */
    public UserAccount getUserAccount() {
        return mModelCache.getModel(USER_ACCOUNT, UserAccount.class);
    }

    public void setUserAccount(UserAccount userAccount) {
        mModelCache.putModel(USER_ACCOUNT, userAccount);
    }

    /////////////////发现页数据/////////////////

    public static final String DISCOVER_NEW_ITEM_LIST = "DISCOVER_NEW_ITEM_LIST_NEW";
    /**
     * Both stored key strings end in _NEW and so differ from the constant names; lists written
     * under other strings are not seen by these accessors.
     */
    public static final String DISCOVER_LIST = "DISCOVER_LIST_NEW";


    /**
     * The anonymous TypeToken subclass keeps the element type MarketingItem at runtime, which
     * List.class alone could not carry because of type erasure.
     */
    public List<MarketingItem> getDiscoverNewItemList() {
        return mModelCache.getModelList(DISCOVER_NEW_ITEM_LIST, new TypeToken<List<MarketingItem>>() {
        });
    }

    public void setDiscoverNewItemList(List<MarketingItem> list) {
        mModelCache.putModelList(DISCOVER_NEW_ITEM_LIST, list);
    }

    public List<MarketingItem> getDiscoverList() {
        return mModelCache.getModelList(DISCOVER_LIST, new TypeToken<List<MarketingItem>>() {
        });
    }

    public void setDiscoverList(List<MarketingItem> list) {
        mModelCache.putModelList(DISCOVER_LIST, list);
    }

    /**
     * Null or empty input is ignored, so the earlier stored value, or the getter's default, stays
     * in place; the other three ...Additional setters use the same guard.
     */
    public void setMyVideoCourseAdditional(String strValue) {
        if (!TextUtils.isEmpty(strValue))
            mShareUtils.putString(MY_VIDEO_COURSE_ADDITIONAL, strValue);
    }

    /**
     * When nothing was stored, returns a JSON object string with keys s1, s2 and s3, each set to
     * the string 0, so a caller parsing it before any save gets zero counts.
     */
    public String getMyVideoCourseAdditional() {
        String defaultValue = "{\"s1\": \"0\",\"s2\": \"0\",\"s3\": \"0\"}";
        return mShareUtils.getStringValue(MY_VIDEO_COURSE_ADDITIONAL, defaultValue);
    }

    public void setMyVideoCourseOrderAdditional(String strValue) {
        if (!TextUtils.isEmpty(strValue))
            mShareUtils.putString(MY_VIDEO_COURSE_ORDER_ADDITIONAL, strValue);
    }

    /**
     * The default has four keys, all, finish, way and cancle, each set to the string 0, in the
     * same form as the video-course default above.
     */
    public String getMyVideoCourseOrderAdditional() {
        String defaultValue = "{\"all\": \"0\",\"finish\": \"0\",\"way\": \"0\",\"cancle\": \"0\"}";
        return mShareUtils.getStringValue(MY_VIDEO_COURSE_ORDER_ADDITIONAL, defaultValue);
    }

    public void setMyOneToOneOrderAdditional(String strValue) {
        if (!TextUtils.isEmpty(strValue))
            mShareUtils.putString(MY_ONE_TO_ONE_ORDER_ADDITIONAL, strValue);
    }

    /**
     * Unlike the two video-course getters, this getter and getMyClassOrderAdditional default to an
     * empty string, which a caller must handle before parsing.
     */
    public String getOneToOneOrderAdditional() {
        return mShareUtils.getStringValue(MY_ONE_TO_ONE_ORDER_ADDITIONAL, "");
    }

    public void setMyClassOrderAdditional(String strValue) {
        if (!TextUtils.isEmpty(strValue))
            mShareUtils.putString(MY_CLASS_ORDER_ADDITIONAL, strValue);
    }

    public String getMyClassOrderAdditional() {
        return mShareUtils.getStringValue(MY_CLASS_ORDER_ADDITIONAL, "");
    }

    /**
     * Writes all four call settings in one call. There is no setter for a single one, so the
     * getters below return values from the same save.
     */
    public void setCallSetting(int teachingTimePush,int customPush,String startTime,String endTime){
        mShareUtils.putInt(CALL_SETTING_TEACHING_TIME_DISTRUB, teachingTimePush);
        mShareUtils.putInt(CALL_SETTING_CUSTOM_TIME_DISTRUB,customPush);
        mShareUtils.putString(CALL_SETTING_CUSTOM_TIME_START,startTime);
        mShareUtils.putString(CALL_SETTING_CUSTOM_TIME_END,endTime);
    }

    /**
     * Returns -1 when setCallSetting was never called; any int passed to that setter, including
     * -1, is stored as given.
     */
    public int getCallSettingTeachingTimeDisturb(){
        return mShareUtils.getIntValue(CALL_SETTING_TEACHING_TIME_DISTRUB, -1);
    }

    public int getCallSettingCustomTimeDisturb(){
        return mShareUtils.getIntValue(CALL_SETTING_CUSTOM_TIME_DISTRUB,-1);
    }

    /**
     * Returns an empty string when nothing was saved; the time text is stored exactly as passed,
     * with no format check.
     */
    public String getCallSettingCustomDisturbStartTime(){
        return mShareUtils.getStringValue(CALL_SETTING_CUSTOM_TIME_START,"");
    }

    public String getCallSettingCustomDisturbEndTime(){
        return mShareUtils.getStringValue(CALL_SETTING_CUSTOM_TIME_END,"");
    }

    /**
     * Builds a per-platform key from getKey(); for example, a platform whose key is abc is stored
     * under abc_push_on_bind. The getter builds the same string, so the two format patterns must
     * stay in step.
     */
    public void setPushOnBind(BJPlatformType bjPlatformType, boolean value) {
        String key = String.format("%s_push_on_bind", bjPlatformType.getKey());
        mShareUtils.putBoolean(key, value);
    }

    /**
     * Defaults to false, so a platform that was never recorded counts as not bound.
     */
    public boolean getPushOnBind(BJPlatformType bjPlatformType) {
        String key = String.format("%s_push_on_bind", bjPlatformType.getKey());
        return mShareUtils.getBooleanValue(key, false);
    }

    /**********************保存机构邀请信息******************************/
    public void setIsRefuseInvitationOfOrganization(int value) {
        mShareUtils.putInt(IS_REFUSE_INVITATION_OF_ORGANIZATION_FLAG, value);
    }

    /**
     * Returns -1 when no value has been saved; other ints come back as stored.
     */
    public int getIsRefuseInvitationOfOrganization() {
        return mShareUtils.getIntValue(IS_REFUSE_INVITATION_OF_ORGANIZATION_FLAG, -1);
    }

    public void setIsShowCallSettingTip(boolean isShow) {
        mShareUtils.putBoolean(CALL_SETTING_TIP, isShow);
    }

    /**
     * Defaults to true, so the tip shows until setIsShowCallSettingTip(false) is saved.
     */
    public boolean getIsShowCallSettingTip() {
        return mShareUtils.getBooleanValue(CALL_SETTING_TIP, true);
    }

    public void setTeacherIndexData(String data) {
        mShareUtils.putString(TEACHER_INDEX_DATA, data);
    }

    public String getTeacherIndexData() {
        return mShareUtils.getStringValue(TEACHER_INDEX_DATA, "");
    }

    /**
     * Defaults to false, so the help counts as not yet shown.
     */
    public boolean getGrapStuHelp() {
        return mShareUtils.getBooleanValue(GRAP_STUDENT_HELP, false);
    }
    public void setGrapStuHelp(boolean hasShow) {
        mShareUtils.putBoolean(GRAP_STUDENT_HELP, hasShow);
    }

    public boolean getChooseMorePhotoHelp() {
        return mShareUtils.getBooleanValue(CHOOSE_MORE_PHOTO_HELP, false);
    }
    public void setChooseMorePhotoHelp(boolean hasShow) {
        mShareUtils.putBoolean(CHOOSE_MORE_PHOTO_HELP, hasShow);
    }

    /**
     * Only ever writes true, and no method in this class sets the flag back, so once set it stays
     * set for this store.
     */
    public void setIsGrapStuDefaultTxt() {
        mShareUtils.putBoolean(GRAP_STU_SET_DEFAULT_TXT, true);
    }

    public boolean getIsGrapStuDefaultTxt() {
        return mShareUtils.getBooleanValue(GRAP_STU_SET_DEFAULT_TXT, false);
    }

    public void setGrapStuDefaultTxt(String defaultTxt) {
        mShareUtils.putString(GRAP_STU_DEFAULT_TXT, defaultTxt);
    }

    public String getGrapStuDefaultTxt() {
        return mShareUtils.getStringValue(GRAP_STU_DEFAULT_TXT, "");
    }

    /**
     * Like setIsGrapStuDefaultTxt, this only writes true and nothing here clears it.
     */
    public void setGrapStuIsSend() {
        mShareUtils.putBoolean(GRAP_STU_IS_SEND, true);
    }

    public boolean getGrapStuIsSend() {
        return mShareUtils.getBooleanValue(GRAP_STU_IS_SEND, false);
    }

    /**
     * Replaces the whole stored list under TEACHER_CENTER_BACK_GROUND; getBackGround reads it back
     * with a TypeToken for the element type.
     */
    public void setBackGround(List<BackGroundImageItem> backGroundModels) {
        mModelCache.putModelList(TEACHER_CENTER_BACK_GROUND, backGroundModels);
    }

    public List<BackGroundImageItem> getBackGround() {
        return mModelCache.getModelList(TEACHER_CENTER_BACK_GROUND, new TypeToken<List<BackGroundImageItem>>() {
        });
    }

    /**
     * Returns the result of the cache's put call, so a caller can tell whether the save went
     * through.
     */
    public boolean setPersonInfoPersonalTagModel(MeInfoTagModel model) {
        return mModelCache.putModel(PERSON_INFO_PERSONAL_TAG_MODEL_KEY, model);
    }

    public MeInfoTagModel getPersonInfoPersonalTagModel() {
        return mModelCache.getModel(PERSON_INFO_PERSONAL_TAG_MODEL_KEY, MeInfoTagModel.class);
    }

    /**
     * The key is the prefix plus the id read through model.getResult().getData(), so the model,
     * its result and its data must be non-null before anything is stored. For an id of 7, the key
     * is PERSON_INFO_VIDEO_MODEL_KEY7.
     */
    public boolean setPersonInfoVideoDeatilModel(VideoDetailModel model) {
        return mModelCache.putModel(PERSON_INFO_VIDEO_MODEL_KEY + model.getResult().getData().getId(), model);
    }

    /**
     * videoId must be the same text the id became when the model was saved, or the lookup misses;
     * for example, id 7 is found with "7" but not with "007".
     */
    public VideoDetailModel getPersonInfoVideoDetailModel(String videoId) {
        return mModelCache.getModel(PERSON_INFO_VIDEO_MODEL_KEY + videoId, VideoDetailModel.class);
    }

    /**
     * The key is CHAT_INPUT_CACHE followed by the id, for example CHAT_INPUT_CACHE42 for user 42;
     * returns an empty string when no draft is stored.
     */
    public String getChatInputCache(long user_id) {
        return mShareUtils.getStringValue(CHAT_INPUT_CACHE + user_id, "");
    }

    public void setChatInputCache(long user_id, String content) {
        mShareUtils.putString(CHAT_INPUT_CACHE + user_id, content);
    }

    /**
     * Removes the per-user key entirely rather than storing an empty string.
     */
    public void deleteChatInputCache(long user_id) {
        mShareUtils.delete(CHAT_INPUT_CACHE + user_id);
    }

    /**
     * Here the id comes first, so user 42 is stored under 42CHAT_USER_INFO; getChatUserInfo builds
     * its key the same way.
     */
    public void setChatUserInfo(long userId, ChatUserInfoResultModel model) {
        mModelCache.putModel(userId + CHAT_USER_INFO, model);
    }

    /**
     * Group 42 is stored under 42GROUP_DETAIL_CACHE, so a group and a user with the same id still
     * get different entries.
     */
    public void setGroupDetailCache(long groupId, GroupDetailModel model) {
        mModelCache.putModel(groupId + GROUP_DETAIL_CACHE, model);
    }

    public GroupDetailModel getGroupDetailCache(long groupId) {
        return mModelCache.getModel(groupId + GROUP_DETAIL_CACHE, GroupDetailModel.class);
    }

    public ChatUserInfoResultModel getChatUserInfo(long userId) {
        return mModelCache.getModel(userId + CHAT_USER_INFO, ChatUserInfoResultModel.class);
    }

    public void setContactsStuStatus(StudentStatusResultModel model) {
        mModelCache.putModel(CONTACTS_STU_STATUS, model);
    }

    public StudentStatusResultModel getContactsStuStatus() {
        return mModelCache.getModel(CONTACTS_STU_STATUS, StudentStatusResultModel.class);
    }

    /**
     * Only writes true and is read with a false default, so the hint is marked once and stays
     * marked.
     */
    public void setGrapStuCourseSettingHint() {
        mShareUtils.putBoolean(GRAP_STU_COURSE_SETTING_HINT, true);
    }

    public boolean getGrapStuCourseSettingHint() {
        return mShareUtils.getBooleanValue(GRAP_STU_COURSE_SETTING_HINT, false);
    }

    public void setTrialCourseDurationOptions(TrialCourseDurationOptionsModel model) {
        mModelCache.putModel(TRIAL_COURSE_DURATION_OPTIONS, model);
    }

    public TrialCourseDurationOptionsModel getTrialCourseDurationOptions() {
        return mModelCache.getModel(TRIAL_COURSE_DURATION_OPTIONS, TrialCourseDurationOptionsModel.class);
    }

    public void setTrialCourseDetail(TrialCourseModel model) {
        mModelCache.putModel(TRIAL_COURSE_DETAIL, model);
    }

    public TrialCourseModel getTrialCourseDetial() {
        return mModelCache.getModel(TRIAL_COURSE_DETAIL, TrialCourseModel.class);
    }

    /**
     * The three course-sort guide flags use separate keys. Each is written only as true and read
     * with a false default, so each guide step is tracked on its own.
     */
    public void setCourseSortFirstGuide() {
        mShareUtils.putBoolean(COURSE_SORT_FIRST_GUIDE, true);
    }

    public boolean getCourseSortFirstGuide() {
        return mShareUtils.getBooleanValue(COURSE_SORT_FIRST_GUIDE, false);
    }

    public void setCourseSortSecondGuide() {
        mShareUtils.putBoolean(COURSE_SORT_SECOND_GUIDE, true);
    }

    public boolean getCourseSortSecondGuide() {
        return mShareUtils.getBooleanValue(COURSE_SORT_SECOND_GUIDE, false);
    }

    public void setCourseSortThirdGuide() {
        mShareUtils.putBoolean(COURSE_SORT_THIRD_GUIDE, true);
    }

    public boolean getCourseSortThirdGuide() {
        return mShareUtils.getBooleanValue(COURSE_SORT_THIRD_GUIDE, false);
    }

    public void setRecentVistorsHint() {
        mShareUtils.putBoolean(RECENT_VISTORS_HINT, true);
    }

    public boolean getRecentVistorsHint() {
        return mShareUtils.getBooleanValue(RECENT_VISTORS_HINT, false);
    }

    public void setReceiveNewStuResource(boolean isReceive) {
        mShareUtils.putBoolean(RECEIVE_NEW_STU_RESOURCE, isReceive);
    }

    /**
     * Defaults to true, so receiving stays on until false is saved.
     */
    public boolean getRecReceiveNewStuResource() {
        return mShareUtils.getBooleanValue(RECEIVE_NEW_STU_RESOURCE, true);
    }

    public void setIsShowTrialCourseIcon(boolean isShow) {
        mShareUtils.putBoolean(SHOW_TRIAL_COURSE_NEW, isShow);
    }

    /**
     * Defaults to true, so the icon shows until setIsShowTrialCourseIcon(false) is saved.
     */
    public boolean getIsShowTrialCourceIcon() {
        return mShareUtils.getBooleanValue(SHOW_TRIAL_COURSE_NEW, true);
    }

    public void setTrialCourseHomeTip() {
        mShareUtils.putBoolean(TRIAL_COURSE_HOME_TIP, true);
    }

    public boolean getTrialCourseHomeTip() {
        return mShareUtils.getBooleanValue(TRIAL_COURSE_HOME_TIP, false);
    }

    /**
     * Returns true only after setSocialGuideShowed has stored true; before that, the false default
     * is returned.
     */
    public boolean getIsShowSocialGuide() {
        return mShareUtils.getBooleanValue(IS_SOCIAL_GUIDE_SHOWED, false);
    }

    public void setSocialGuideShowed() {
        mShareUtils.putBoolean(IS_SOCIAL_GUIDE_SHOWED, true);
    }

    /**
     * Stores a caller-supplied long as is; getProfileTime returns 0 until the first save.
     */
    public void saveGetProfileTime(long getProfileTime) {
        mShareUtils.putLong(GET_PROFILE_TIME, getProfileTime);
    }

    public long getProfileTime() {
        return mShareUtils.getLongValue(GET_PROFILE_TIME, 0);
    }

    /**
     * The profile parts below each sit under their own key and are saved and read independently of
     * one another and of GET_PROFILE_TIME.
     */
    public void savePersonalInfo(PersonalInfoModel personalInfo) {
        mModelCache.putModel(PERSONAL_INFO, personalInfo);
    }

    public PersonalInfoModel getPersonalInfo() {
        return mModelCache.getModel(PERSONAL_INFO, PersonalInfoModel.class);
    }

    public void saveMediaInfo(MediaInfoModel mediaInfoModel) {
        mModelCache.putModel(MEDIA_INFO, mediaInfoModel);
    }

    public MediaInfoModel getMediaInfo() {
        return mModelCache.getModel(MEDIA_INFO, MediaInfoModel.class);
    }

    public void saveProfileStatus(ProfileStatusModel profileStatus) {
        mModelCache.putModel(PROFILE_STATUS, profileStatus);
    }

    public ProfileStatusModel getProfileStatus() {
        return mModelCache.getModel(PROFILE_STATUS, ProfileStatusModel.class);
    }

    public void saveAudioInfo(AudioInfoModel profileStatus) {
        mModelCache.putModel(AUDIO_INFO, profileStatus);
    }

    public AudioInfoModel getAudioInfo() {
        return mModelCache.getModel(AUDIO_INFO, AudioInfoModel.class);
    }


    public void saveHomepage(PersonHomePageModel model) {
        mModelCache.putModel(PERSON_HOMEPAGE, model);
    }

    public PersonHomePageModel getHomePage() {
        return mModelCache.getModel(PERSON_HOMEPAGE, PersonHomePageModel.class);
    }

    public void saveCheckModel(CheckModel model) {
        mModelCache.putModel(PERSON_CHECK_MODEL, model);
    }

    public CheckModel getCheckModel() {
        return mModelCache.getModel(PERSON_CHECK_MODEL, CheckModel.class);
    }

    public void saveInfo(PersonInfoModel model) {
        mModelCache.putModel(PERSON_INFO, model);
    }

    public PersonInfoModel getInfo() {
        return mModelCache.getModel(PERSON_INFO, PersonInfoModel.class);
    }

    public void saveFinding(NewFindingModel model) {
        mModelCache.putModel(FINDING_NEW, model);
    }

    public NewFindingModel getFinding() {
        return mModelCache.getModel(FINDING_NEW, NewFindingModel.class);
    }

    /**
     * Reads the count with a default of 0, adds one and writes it back, so the first call stores 1
     * and the third stores 3.
     */
    public void saveOpenVipForRecommendStudentCount() {
        int count = mShareUtils.getIntValue(SHOW_OPEN_VIP_FOR_RECOMMEND_STUDENT_TIP_COUNT , 0);
        count++;
        mShareUtils.putInt(SHOW_OPEN_VIP_FOR_RECOMMEND_STUDENT_TIP_COUNT , count);
    }

    /**
     * Returns 0 until saveOpenVipForRecommendStudentCount has run at least once.
     */
    public int getOpenVipForRecommendStudentCount() {
        int count = mShareUtils.getIntValue(SHOW_OPEN_VIP_FOR_RECOMMEND_STUDENT_TIP_COUNT , 0);
        return count;
    }

    /**
     * Same read-increment-write steps on its own key: 0 before any call, then 1, 2 and so on.
     */
    public void saveAcceptRecommendStudentTipCount() {
        int count = mShareUtils.getIntValue(SAVE_ACCEPT_RECOMMEND_STUDENT_TIP_COUNT , 0);
        count++;
        mShareUtils.putInt(SAVE_ACCEPT_RECOMMEND_STUDENT_TIP_COUNT , count);
    }

    public int getAcceptRecommendStudentTipCount() {
        int count = mShareUtils.getIntValue(SAVE_ACCEPT_RECOMMEND_STUDENT_TIP_COUNT , 0);
        return count;
    }

    public void saveAppConfig(AppConfigModel model) {
        mModelCache.putModel(APP_CONFIG, model);
    }

    public AppConfigModel getAppConfig() {
        return mModelCache.getModel(APP_CONFIG, AppConfigModel.class);
    }

    /**
     * Both the key and the value come from the caller, so red can be any string, including one of
     * the constants above, whose stored value would then be replaced.
     */
    public void saveRedKey(String red, String keys) {
        mShareUtils.putString(red, keys);
    }

    /**
     * Returns an empty string when nothing is stored under red.
     */
    public String getRedKey(String red) {
        return mShareUtils.getStringValue(red, "");
    }

    public void saveGetAppConfigTime(long getAppConfigTime) {
        mShareUtils.putLong(GET_APP_CONFIG_TIME, getAppConfigTime);
    }

    /**
     * Returns 0 until saveGetAppConfigTime has run.
     */
    public long getAppConfigTime() {
        return mShareUtils.getLongValue(GET_APP_CONFIG_TIME, 0);
    }

    /**
     * Both platform-rules accessors use GET_APP_PLATFORM_RULES_TIME; the getter returns 0 before
     * any save.
     */
    public long getAppPlatformRulseTime() {
        return mShareUtils.getLongValue(GET_APP_PLATFORM_RULES_TIME, 0);
    }

    public void saveAppPlatformRulseTime(long time) {
        mShareUtils.putLong(GET_APP_PLATFORM_RULES_TIME, time);
    }

    /**
     * Returns putBoolean's result instead of void, unlike most setters here.
     */
    public boolean setIsShowRecommendStudentGuide(boolean isNeedShow) {
        return mShareUtils.putBoolean(IS_NEED_SHOW_RECOMMEND_STUDENT_GUIDE, isNeedShow);
    }

    /**
     * Defaults to true, so the guide is due until false is saved.
     */
    public boolean isNeedShowRecommendStudentGuide() {
        return mShareUtils.getBooleanValue(IS_NEED_SHOW_RECOMMEND_STUDENT_GUIDE, true);
    }

    public void saveHomePageGpsTipKey(String gpsTipKey) {
        mShareUtils.putString(HOMEPAGE_GPS_DIALOG_TIP, gpsTipKey);
    }

    public String getHomePageGpsTipKey() {
        return mShareUtils.getStringValue(HOMEPAGE_GPS_DIALOG_TIP, "");
    }

    /**
     * The SMS header model and the help URL are separate entries in the two stores and are saved
     * independently.
     */
    public SMSCenterHeaderModel getSMSCenterHeader() {
        return mModelCache.getModel(SMS_CENTER_HEADER, SMSCenterHeaderModel.class);
    }

    public void saveSMSCenterHeader(SMSCenterHeaderModel model) {
        mModelCache.putModel(SMS_CENTER_HEADER, model);
    }

    public void saveSMSCenterHelpUrl(String url) {
        mShareUtils.putString(SMS_CENTER_HELP_URL, url);
    }

    public String getSMSCenterHelpUrl() {
        return mShareUtils.getStringValue(SMS_CENTER_HELP_URL, "");
    }

    /**
     * Uses GROUP_BANNER_LIST as the key, and getHomeBannerList reads the same key with a TypeToken
     * for BannerModel.
     */
    public void setHomeBannerList(List<BannerModel> list) {
        mModelCache.putModelList(GROUP_BANNER_LIST, list);
    }

    public List<BannerModel> getHomeBannerList() {
        return mModelCache.getModelList(GROUP_BANNER_LIST, new TypeToken<List<BannerModel>>() {
        });
    }

    public PointsHeaderModel getPointsHeader() {
        return mModelCache.getModel(POINTS_HEADER_MODEL, PointsHeaderModel.class);
    }

    public void savePointsHeader(PointsHeaderModel model) {
        mModelCache.putModel(POINTS_HEADER_MODEL, model);
    }

    /**
     * Returns 0 until the first save. It is written apart from savePointsHeader, so the time and
     * the model can come from different saves.
     */
    public void saveGetRequestPointsHeaderTime(long time) {
        mShareUtils.putLong(GET_REQUEST_POINTS_HEADER_TIME, time);
    }

    public long getRequestPointsHeaderTime() {
        return mShareUtils.getLongValue(GET_REQUEST_POINTS_HEADER_TIME, 0);
    }

    public void setShowActivityRedFlag(boolean isShow) {
        mShareUtils.putBoolean(IS_SHOW_ACTIVITY_RED_FLAG, isShow);
    }

    public boolean getShowActivityRedFlag() {
        return mShareUtils.getBooleanValue(IS_SHOW_ACTIVITY_RED_FLAG, false);
    }

    /**
     * Stored under new_class_course_caogao, a key whose text differs from its constant's name.
     */
    public void saveCaoGao(String json) {
        mShareUtils.putString(CLASS_COURSE_CAOGAO, json);
    }

    /**
     * Defaults to null rather than the empty string that the other string getters use, so callers
     * must check for null before use.
     */
    public String getCaoGao() {
        return mShareUtils.getStringValue(CLASS_COURSE_CAOGAO, null);
    }

    /**
     * Replaces the whole list; getMarketCenter uses a TypeToken so that elements come back as
     * MarketingCenterModel.
     */
    public void saveMarketCenter(List<MarketingCenterModel> models) {
        mModelCache.putModelList(MARKETING_CENTER, models);
    }

    public List<MarketingCenterModel> getMarketCenter() {
        return mModelCache.getModelList(MARKETING_CENTER, new TypeToken<List<MarketingCenterModel>>() {
        });
    }

    public CustomerManagerModel getCustomerManager() {
        return mModelCache.getModel(CUSTOMER_MANAGER, CustomerManagerModel.class);
    }

    public void saveCustomerManager(CustomerManagerModel models) {
        mModelCache.putModel(CUSTOMER_MANAGER, models);
    }

    /**
     * The order and comment red-dot flags default to false, so nothing is marked until true is
     * saved.
     */
    public void saveRedOrder(boolean isShow) {
        mShareUtils.putBoolean(RED_FOR_ORDER, isShow);
    }

    public boolean getRedOrder() {
        return mShareUtils.getBooleanValue(RED_FOR_ORDER, false);
    }

    public void saveRedComment(boolean isShow) {
        mShareUtils.putBoolean(RED_FOR_COMMENT, isShow);
    }

    public boolean getRedComment() {
        return mShareUtils.getBooleanValue(RED_FOR_COMMENT, false);
    }

    /**
     * Defaults to true when nothing has been saved.
     */
    public void saveTipOpenLive(boolean isShow) {
        mShareUtils.putBoolean(TIP_SHOW_OPEN_LIVE, isShow);
    }

    public boolean getTipOpenLive() {
        return mShareUtils.getBooleanValue(TIP_SHOW_OPEN_LIVE, true);
    }

    /**
     * This flag and the camera flag both read as true when nothing was saved.
     */
    public void savePermissionLiveStatus(boolean isClose) {
        mShareUtils.putBoolean(PERMISSION_SET_LIVE_STATUS, isClose);
    }

    public boolean getPermissionLiveStatus() {
        return mShareUtils.getBooleanValue(PERMISSION_SET_LIVE_STATUS, true);
    }

    public void saveCameraLiveStatus(boolean isClose) {
        mShareUtils.putBoolean(CAMERA_SET_LIVE_STATUS, isClose);
    }

    public boolean getCameraLiveStatus() {
        return mShareUtils.getBooleanValue(CAMERA_SET_LIVE_STATUS, true);
    }

    /**
     * The title, photo and photo URL strings are kept under separate keys, each read with an
     * empty-string default.
     */
    public void saveTitleLive(String titleLive) {
        mShareUtils.putString(TITLE_SET_LIVE_STATUS, titleLive);
    }

    public String getTitleLive() {
        return mShareUtils.getStringValue(TITLE_SET_LIVE_STATUS, "");
    }

    public void savePhotoLive(String photoLive) {
        mShareUtils.putString(PHOTO_SET_LIVE_STATUS, photoLive);
    }

    public String getPhotoLive() {
        return mShareUtils.getStringValue(PHOTO_SET_LIVE_STATUS, "");
    }

    public void savePhotoLiveUrl(String photoLive) {
        mShareUtils.putString(PHOTO_SET_LIVE_STATUS_URL, photoLive);
    }

    public String getPhotoLiveUrl() {
        return mShareUtils.getStringValue(PHOTO_SET_LIVE_STATUS_URL, "");
    }

    /**
     * Defaults to true, like getTipVerify below.
     */
    public boolean getClientTip() {
        return mShareUtils.getBooleanValue(CLIENT_TIP, true);
    }

    public void saveClientTip(boolean isShow) {
        mShareUtils.putBoolean(CLIENT_TIP, isShow);
    }


    public boolean getTipVerify() {
        return mShareUtils.getBooleanValue(VERIFY_TIP, true);
    }

    public void saveTipVerify(boolean isShow) {
        mShareUtils.putBoolean(VERIFY_TIP, isShow);
    }

    //课程表指引
    public boolean isShowCourseTableGuideView() {
        // Uses a string as the flag: a missing or empty value means the guide is still to be
        // shown, and setCourseTableGuideFlag stores the non-empty text flag to turn it off.
        return TextUtils.isEmpty(mShareUtils.getStringValue(COURSE_TABLE_GUIDE_VIEW_FLAG, ""));
    }

    /**
     * This is the only writer of the key, and no method in this class clears it, so after this
     * call isShowCourseTableGuideView returns false for this store.
     */
    public void setCourseTableGuideFlag() {
        mShareUtils.putString(COURSE_TABLE_GUIDE_VIEW_FLAG, "flag");
    }

    /**
     * Defaults to true, so sound and vibration stay on until false is saved.
     */
    public void setImVoiceAndVibrate(boolean isOpen) {
        mShareUtils.putBoolean(IM_VOICE_AND_VIBRATE, isOpen);
    }

    public boolean isImVoiceAndVibrateOpen() {
        return mShareUtils.getBooleanValue(IM_VOICE_AND_VIBRATE, true);
    }

    /**
     * Defaults to true, so the in-app reminder stays on until false is saved.
     */
    public void setNewMessageAppRemind(boolean isOpen) {
        mShareUtils.putBoolean(IM_APP_REMIND, isOpen);
    }

    public boolean isNewMessageAppRemind() {
        return mShareUtils.getBooleanValue(IM_APP_REMIND, true);
    }

    //首页直播warning
    public void setHomePageWarningRemind(boolean hasShow) {
        mShareUtils.putBoolean(HOME_PAGE_WEISHI_WARNING, hasShow);
    }

    /**
     * Defaults to false, so the warning counts as not yet shown until true is saved.
     */
    public boolean isHomePageWarningRemind() {
        return mShareUtils.getBooleanValue(HOME_PAGE_WEISHI_WARNING, false);
    }

}
