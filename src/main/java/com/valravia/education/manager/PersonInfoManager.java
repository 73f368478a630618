/*
 * Keeps the teacher's personal tag list and tag groups in memory, loads and saves them through the
 * server and the user settings, and fetches or updates personal info and the introduction. init()
 * seeds the tag state from the model cached in userSetting, and requestTagData() replaces it from
 * the server and writes it back. Callers edit the list returned by getPersonalTags() and then call
 * requestSaveTags(). A snapshot taken whenever tag data is loaded lets isPersonalTagModified()
 * report unsaved edits. Every outcome is published through AppContext.getBroadcast() with type
 * 1048580 on success, or type 1048581 with a "message" on failure.
 */
package com.valravia.education.manager;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.api.appcompat.AbstractManager;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.INetRequestListener;
import com.baijiahulian.common.network.NetResponseError;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.api.MeInfoTagApi;
import com.valravia.education.api.PersonINfoApi;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.faketeacherlibrary.network.JsonUtils;
import com.valravia.education.models.BaseResultModel;
import com.valravia.education.models.MeInfoTagModel;
import com.valravia.education.models.MeInfoTagModel.GroupItem;
import com.valravia.education.models.MeInfoTagModel.TagItem;
import com.valravia.education.models.PersonalInfoNewModel;
import com.valravia.education.models.PersonalParam;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PersonInfoManager extends AbstractManager {

    /** 广播事件 获取标签列表 */
    public final static String ACTION_MEINFO_LIST_TAG = "ACTION_MEINFO_LIST_TAG";



    /** 标签数量 */
    public final static int Max_Tag_Count = 10;
    
    /** 广播事件 保存标签 */
    public final static String ACTION_MEINFO_SAVE_TAG = "ACTION_MEINFO_SAVE_TAG";

    /**
     * These three actions are private, so receivers outside this class must match the literal
     * strings.
     */
    private final static String ACTION_PERSONAL_FETCH_INFO = "ACTION_PERSONAL_FETCH_INFO";

    private final static String ACTION_PERSONAL_UPDATE_INFO = "ACTION_PERSONAL_UPDATE_INFO";

    private final static String ACTION_PERSONAL_FETCH_INTRODUCE = "ACTION_PERSONAL_FETCH_INTRODUCE";

    private static PersonInfoManager instance = null;

    private static final Object mLock = new Object();

    /**
     * Last tag model loaded from the settings or the server. This is what savePersonTagPageData()
     * writes back.
     */
    private MeInfoTagModel mTagModel;
    /** 标签类 */
    private List<TagItem> mPersonTags;
    /** 标签组 */
    private List<GroupItem> mGroupItems;

    /**
     * Copy of mPersonTags taken in initTagData(). It holds the same TagItem references in a
     * separate array. Adding, removing or replacing list entries afterwards makes the two differ,
     * and that difference is what isPersonalTagModified() detects.
     */
    private TagItem[] mTransientPersonTags;

    /**
     * Kept so releasePersonTagPageData() can cancel a pending list or save request. Each new
     * request overwrites the previous reference.
     */
    private RequestCall mListTagCall;
    private RequestCall mSaveTagCall;

    public static PersonInfoManager getInstance() {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new PersonInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance().
     */
    private PersonInfoManager() {

    }

    @Override
    public boolean push2Pool() {
        return false;
    }

    @Override
    protected boolean registerReceiver() {
        return false;
    }

    @Override
    protected void setBroadcaseFilter(IntentFilter filter) {
    }

    /**
     * Loads the tag state from the model cached in the settings, so the getters can return data
     * before any network call. release() undoes this.
     */
    @Override
    public void init() {
        initPersonTagPageData();
    }

    @Override
    public void release() {
        releasePersonTagPageData();
    }

    /**
     * Returns the live list, not a copy. Edits made through it are what requestSaveTags() sends
     * and what isPersonalTagModified() compares. It is null until tag data has been loaded, and
     * again after release.
     */
    public List<TagItem> getPersonalTags() {
        return mPersonTags;
    }

    public List<GroupItem> getGroupItems() {
        return mGroupItems;
    }

    private void initPersonTagPageData() {

        mTagModel = AppContext.getInstance().userSetting.getPersonInfoPersonalTagModel();
        initTagData(mTagModel);

    }

    /**
     * Persists mTagModel as a whole. Because mPersonTags is the model's own result.list, edits to
     * the tag list are stored along with it.
     */
    public void savePersonTagPageData() {
        AppContext.getInstance().userSetting.setPersonInfoPersonalTagModel(mTagModel);
    }

    /**
     * clear() empties the same list objects that mTagModel's result holds. Pending calls are then
     * cancelled, and the static instance is dropped so the next getInstance() builds a new
     * manager.
     */
    public void releasePersonTagPageData() {
        if (mPersonTags != null) {
            mPersonTags.clear();
            mPersonTags = null;
        }

        if (mGroupItems != null) {
            mGroupItems.clear();
            mGroupItems = null;
        }

        if(mListTagCall != null)  mListTagCall.cancel();
        if(mSaveTagCall != null)  mSaveTagCall.cancel();

        if (instance != null) {
            instance = null;
        }
    }

    private void initTagData(MeInfoTagModel model) {
        // A null model or null result leaves all current fields unchanged. A null list or null
        // data field leaves just that field unchanged.
        if(model == null || model.result == null) return;
        if (model.result.list != null) {
            // The model's list is adopted by reference, and the snapshot copies its elements into
            // a new array of the same size. For example, three tags give a three-slot array
            // holding the same three items.
            mPersonTags = model.result.list;
            mTransientPersonTags = new TagItem[mPersonTags.size()];
            System.arraycopy(mPersonTags.toArray(), 0, mTransientPersonTags, 0, mPersonTags.size());
        }

        if (model.result.data != null){
            mGroupItems = model.result.data;
        }
    }

    /**
     * On success the new model replaces the old one, the lists and the snapshot are rebuilt, and
     * the model is saved before the broadcast. The broadcast carries no bundle, so receivers read
     * the result through the getters.
     */
    public void requestTagData() {
        mListTagCall = MeInfoTagApi.meInfoListTags(new INetRequestListener<MeInfoTagModel>() {
            @Override
            public void onSuccess(MeInfoTagModel meInfoTagModel, Map<String, String> map,
                    RequestParams requestParams) {
                mTagModel = meInfoTagModel;
                initTagData(mTagModel);
                savePersonTagPageData();
                AppContext.getBroadcast().sendBroadcast(ACTION_MEINFO_LIST_TAG, 1048580);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                AppContext.getBroadcast().sendBroadcast(ACTION_MEINFO_LIST_TAG, 1048581, bundle);
            }
        }, MeInfoTagModel.class);
    }

    /**
     * Joins the non-empty titles with commas in list order, skipping null or empty ones: the
     * titles "Math", "", "Art" give "Math,Art". It iterates mPersonTags directly, so tag data must
     * already be loaded.
     */
    public void requestSaveTags() {
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < mPersonTags.size(); i++) {
            if (!TextUtils.isEmpty(mPersonTags.get(i).title)) {
                if (tags.length() == 0)
                    tags.append(mPersonTags.get(i).title);
                else
                    tags.append("," + mPersonTags.get(i).title);
            }
        }

        // Final so the success callback can return the exact string that was sent, under "data".
        final String personTagString = tags.toString();
        mSaveTagCall = MeInfoTagApi.meInfoSavePersonalTags(personTagString, new INetRequestListener<BaseResultModel>() {
            @Override
            public void onSuccess(BaseResultModel meInfoShowTagModel, Map<String, String> map,
                    RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("data", personTagString);
                AppContext.getBroadcast().sendBroadcast(ACTION_MEINFO_SAVE_TAG, 1048580, bundle);
            }

            @Override
            public void onFailure(NetResponseError netResponseError, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                AppContext.getBroadcast().sendBroadcast(ACTION_MEINFO_SAVE_TAG, 1048581, bundle);
            }
        }, BaseResultModel.class);
    }

    /**
     * True when the current list differs from the snapshot in membership. With no snapshot, null
     * is compared to mPersonTags, so any non-null list counts as modified.
     */
    public boolean isPersonalTagModified() {
        if (mTransientPersonTags != null) {
            return !isPersonalTagEquals(Arrays.asList(mTransientPersonTags), mPersonTags);
        } else {
            return !isPersonalTagEquals(null, mPersonTags);
        }
    }

    /**
     * Order-insensitive comparison. The same reference counts as equal and one null side as
     * unequal. Otherwise the sizes must match, and every item of each list must be found in the
     * other through contains(), which relies on TagItem.equals. Duplicate counts are not checked,
     * so [A, B] equals [B, A] and [A, A, B] also equals [A, B, B].
     */
    public boolean isPersonalTagEquals(List<TagItem> list1, List<TagItem> list2) {
        if (list1 == list2)
            return true;

        if (list1 == null) {
            if (list2 != null) {
                return false;
            }
        } else if (list2 == null) {
            if (list1 != null) {
                return false;
            }
        }

        if (list1.size() == list2.size()) {
            for (TagItem tagItem : list1) {
                if (!list2.contains(tagItem)) {
                    return false;
                }
            }
            for (TagItem tagItem : list2) {
                if (!list1.contains(tagItem)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Broadcasts the PersonalInfoNewModel under "data" without caching it.
     */
    public void requestPersonalInfo() {
        PersonINfoApi.requestPersonalInfo(new INetRequestListener<PersonalInfoNewModel>() {
            @Override
            public void onSuccess(PersonalInfoNewModel personalInfoNewModel,
                                  Map<String, String> map, RequestParams requestParams) {
                Bundle data = new Bundle();
                data.putSerializable("data", personalInfoNewModel);
                AppContext.getBroadcast().sendBroadcast(ACTION_PERSONAL_FETCH_INFO,
                        1048580, data);
            }

            @Override
            public void onFailure(NetResponseError netResponseError,
                                  RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", netResponseError.getReason());
                AppContext.getBroadcast().sendBroadcast(ACTION_PERSONAL_FETCH_INFO,
                        1048581, bundle);
            }
        });
    }

    /**
     * @function 更新信息
     * @param personalParams
     */
    public void updateInfo(String personalParams) {
        // Null or empty params return at once: no request is made and no broadcast is sent.
        if (TextUtils.isEmpty(personalParams)) {
            return;
        }

        UserApi.requestUpdateTeacherDetail(personalParams, new HttpListener() {
            @Override
            public void onSucceed(HttpResponse httpResponse, RequestParams requestParams) {
                // The social manager is told the account changed before receivers hear of the
                // update. The success broadcast has a null bundle.
                BJTSocialManager.notifyUserAccountChanged();
                AppContext.getBroadcast().sendBroadcast(ACTION_PERSONAL_UPDATE_INFO,
                        1048580, null);
            }

            @Override
            public void onFailure(int i, String s, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", s);
                AppContext.getBroadcast().sendBroadcast(ACTION_PERSONAL_UPDATE_INFO,
                        1048581, bundle);
            }
        });
    }

    /**
     * 获取简介
     */
    public void requestIntroduce() {
        PersonINfoApi.requestIntroduce(new HttpListener() {
            @Override
            public void onSucceed(HttpResponse httpResponse, RequestParams requestParams) {
                 // HttpListener delivers the raw result text, so it is parsed into PersonalParam
                 // here before being broadcast under "data".
                 PersonalParam personalInfoModel = JsonUtils.parseString(
                        httpResponse.result, PersonalParam.class);

                Bundle data = new Bundle();
                data.putSerializable("data", personalInfoModel);
                AppContext.getBroadcast().sendBroadcast(ACTION_PERSONAL_FETCH_INTRODUCE,
                        1048580, data);
            }

            @Override
            public void onFailure(int i, String s, RequestParams requestParams) {
                Bundle bundle = new Bundle();
                bundle.putString("message", s);
                AppContext.getBroadcast().sendBroadcast(ACTION_PERSONAL_FETCH_INTRODUCE,
                        1048581, bundle);
            }
        });
    }
}
