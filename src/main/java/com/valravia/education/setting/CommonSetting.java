/*
 * Stores app-wide settings in one named settings file. Primitive and string values go through
 * SharePreferenceUtil, and whole model objects and lists go through LightModelCache; both are
 * opened on the same file name. Each getter and setter pair reads or writes one of the key
 * constants below. Getters return a fixed default when nothing has been stored. Callers can reach
 * either store directly through getShareUtils() and getModelCache() for keys not wrapped here.
 */
package com.valravia.education.setting;

import android.content.Context;
import android.text.TextUtils;

import com.baijiahulian.common.cache.modelcache.LightModelCache;
import com.baijiahulian.common.cache.sp.SharePreferenceUtil;
import com.valravia.education.models.CountryItem;
import com.valravia.education.models.PersonStatModel;
import com.valravia.education.models.StartPageModel;
import com.valravia.education.models.SubjectItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommonSetting {

    public static final String VERSION_CODE = "VERSION_CODE";
    public static final String LAST_LOGON_PHONE = "LAST_LOGON_PHONE";
    public static final String COUNTRY_ITEM = "COUNTRY_ITEM";
    public static final String FEEDBACK_QQ = "FEEDBACK_QQ";
    public static final String USER_ACCOUNT_ID = "USER_ACCOUNT_ID";
    public static final String AUTH_TOKEN = "AUTH_TOKEN";
    public static final String IM_TOKEN = "IM_TOKEN";
    public static final String ADMIN_NAME = "ADMIN_NAME";
    public static final String IS_CONTACT_ADDED = "IS_CONTACT_ADDED";
    public static final String SUBJECT_LIST = "SUBJECT_LIST";
    public static final String WELCOME_SPECIAL = "WELCOME_SPECIAL";
    public static final String STATISTICS_LIST = "STATISTICS_LIST";
    public static final String CAPTCHA_GUID = "CAPTCHA_GUID";
    public static final String RULE_URL = "RULE_URL";

    public static final String USER_LAT = "USER_LAT";
    public static final String USER_LNG = "USER_LNG";
    public static final String USER_CITYID = "USER_CITYID";

    private SharePreferenceUtil mShareUtils;
    private LightModelCache mModelCache;

    public CommonSetting(Context context, String settingFileName) {
        mShareUtils = new SharePreferenceUtil(context, settingFileName);
        mModelCache = new LightModelCache(context, settingFileName);
        // Gson is set on the cache here, before any model read or write below can run through it.
        mModelCache.setGson(new Gson());
    }

    public SharePreferenceUtil getShareUtils() {
        return mShareUtils;
    }

    public LightModelCache getModelCache() {
        return mModelCache;
    }

    public int getVersionCode() {
        // Returns 0 until a version code has been stored.
        return mShareUtils.getIntValue(VERSION_CODE, 0);
    }

    public void setVersionCode(int code) {
        mShareUtils.putInt(VERSION_CODE, code);
    }

    public String getFeedbackQQ() {
        return mShareUtils.getStringValue(FEEDBACK_QQ, null);
    }

    public void setFeedbackQQ(String qq) {
        mShareUtils.putString(FEEDBACK_QQ, qq);
    }

    public String getLastLogonPhone() {
        return mShareUtils.getStringValue(LAST_LOGON_PHONE, null);
    }

    public void setLastLogonPhone(String phone) {
        mShareUtils.putString(LAST_LOGON_PHONE, phone);
    }

    public CountryItem getCountryItem() {
        return mModelCache.getModel(COUNTRY_ITEM, CountryItem.class);
    }

    public void setCountryItem(CountryItem item) {
        mModelCache.putModel(COUNTRY_ITEM, item);
    }

    /**
     * Returns 0L when no user id has been stored.
     */
    public long getUserId() {
        return mShareUtils.getLongValue(USER_ACCOUNT_ID, 0L);
    }

    public void setUserId(long id) {
        mShareUtils.putLong(USER_ACCOUNT_ID, id);
    }

    public String getImToken() {
        return mShareUtils.getStringValue(IM_TOKEN, null);
    }

    public void setImToken(String im_token) {
        mShareUtils.putString(IM_TOKEN, im_token);
    }

    public String getAuthToken() {
        return mShareUtils.getStringValue(AUTH_TOKEN, null);
    }

    public void setAuthToken(String token) {
        mShareUtils.putString(AUTH_TOKEN, token);
    }

    /**
     * Each phone number gets its own key. For example, "123" is stored under
     * "IS_CONTACT_ADDED_123", and a null number becomes "IS_CONTACT_ADDED_null".
     */
    public void setIsContactAdded(String phonNumber, boolean isAdded) {
        mShareUtils.putBoolean(IS_CONTACT_ADDED + "_" + phonNumber, isAdded);
    }

    /**
     * Numbers that were never set read as false.
     */
    public boolean isContactAdded(String phonNumber) {
        return mShareUtils.getBooleanValue(IS_CONTACT_ADDED + "_" + phonNumber , false);
    }


    /**
     * Null or empty names are ignored, so the previously stored name stays in place.
     */
    public void setAdminName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mShareUtils.putString(ADMIN_NAME, name);
        }
    }

   /**
    * Null or empty values are ignored, so the last stored guid is kept. getCaptchaGuid returns ""
    * when none was ever stored.
    */
   public void setCaptchaGuid(String captchaGuid){
       if(!TextUtils.isEmpty(captchaGuid)){
           mShareUtils.putString(CAPTCHA_GUID, captchaGuid);
       }
   }

    public String getCaptchaGuid() {
        return mShareUtils.getStringValue(CAPTCHA_GUID, "");
    }

    public void saveLat(String lat) {
        mShareUtils.putString(USER_LAT, lat);
    }


    public String getLat() {
        // This fixed fallback is returned until saveLat is called. The value stays a string and is
        // not parsed here.
        return mShareUtils.getStringValue(USER_LAT, "40.05158");
    }

    public void saveCityId(String cityId) {
        mShareUtils.putString(USER_CITYID, cityId);
    }

    public String getCityId() {
        // This fixed fallback city id is returned until saveCityId is called.
        return mShareUtils.getStringValue(USER_CITYID, "17039360");
    }

    public void saveLng(String lng) {
        mShareUtils.putString(USER_LNG, lng);
    }

    public String getLng() {
        return mShareUtils.getStringValue(USER_LNG, "116.295972");
    }

    /**
     * The fallback name covers two cases: the key is missing, or the stored value is empty. An
     * empty value can only arrive by writing through getShareUtils() directly, because
     * setAdminName skips empty names.
     */
    public String getAdminName() {
        String str = mShareUtils.getStringValue(ADMIN_NAME, "系统消息");
        if (TextUtils.isEmpty(str)) {
            str = "系统消息";
        }
        return str;
    }


    /**
     * The anonymous TypeToken subclass keeps the element type, so Gson rebuilds SubjectItem
     * objects rather than generic maps.
     */
    public List<SubjectItem> getSubjectList() {
        return mModelCache.getModelList(SUBJECT_LIST, new TypeToken<List<SubjectItem>>() {
        });
    }


    public void setSubjectList(List<SubjectItem> list) {
        mModelCache.putModelList(SUBJECT_LIST, list);
    }


    public List<StartPageModel>  getWelcomeSpecialList() {
        List<StartPageModel> models = mModelCache.getModelList(WELCOME_SPECIAL, new TypeToken<List<StartPageModel>>() {});
        return models;
    }


    /**
     * A null or empty list deletes the entry instead of storing an empty list, so nothing remains
     * under WELCOME_SPECIAL.
     */
    public void setWelcomeSpecialList(List<StartPageModel> models) {
        if (models == null || models.size() == 0) {
            mModelCache.delete(WELCOME_SPECIAL);
        } else {
            mModelCache.putModelList(WELCOME_SPECIAL, models);
        }
    }

    /**
     * One PersonStatModel is stored as a single model under this key.
     */
    public void saveStatistics(PersonStatModel model) {
        mModelCache.putModel(STATISTICS_LIST, model);
    }

    public PersonStatModel getStatistics() {
        return mModelCache.getModel(STATISTICS_LIST, PersonStatModel.class);
    }

    /**
     * The rule URL lives in the model cache's string store, not in shared preferences. getRuleUrl
     * reads it back with "" as the default.
     */
    public void saveRuleUrl(String url) {
        mModelCache.putString(RULE_URL, url);
    }

    public String getRuleUrl() {
        return mModelCache.getStringValue(RULE_URL, "");
    }
}
