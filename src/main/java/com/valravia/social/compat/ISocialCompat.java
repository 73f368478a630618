package com.valravia.social.compat;

import android.content.Context;
import android.net.Uri;

import com.valravia.social.common.Const;
import com.valravia.social.model.MessageSwitchModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.UserAccount;

import java.io.Serializable;
import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Social兼容接口
 */
public interface ISocialCompat {

    /**
     * Plain mutable holder with public fields and no checks. Unset coordinates stay 0.0 and unset
     * city fields stay null, so callers of getLocation must handle a partly filled object.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    class Location {
        public double longitude;
        public double latitude;
        public String cityName;
        public String cityId;
    }

    /**
     * Result of requestAdminApplyAuthority. It is Serializable, so it can travel in a Bundle or
     * Intent extra. Images use java.net.URI because android.net.Uri is not Serializable. No
     * serialVersionUID is declared, so adding or removing fields changes the computed one, and
     * copies serialized earlier will no longer deserialize.
     */
    class AdminApplyAuthority implements Serializable {
        /**
         * Fields are package-private, so code outside com.valravia.social.compat must use the getters
         * and setters.
         */
        URI avatar;
        String name;
        String idCard;
        URI idImg;
        /**
         * Kept separately from idImg; the two are set independently and nothing here keeps them
         * consistent.
         */
        String idImgId;

        public String getIdImgId() {
            return idImgId;
        }

        public void setIdImgId(String idImgId) {
            this.idImgId = idImgId;
        }

        public URI getAvatar() {
            return avatar;
        }

        public void setAvatar(URI avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public URI getIdImg() {
            return idImg;
        }

        public void setIdImg(URI idImg) {
            this.idImg = idImg;
        }
    }

    /**
     * 提供UserAccount基础数据
     *
     * @return UserAccount
     */
    UserAccount getUserAccount();

    /**
     * 提供地址
     *
     * @return Location
     */
    Location getLocation();

    /**
     * 不直接提供HttpHost，外部请求经{@link #consumeApiAuth(String,
     * List)}进行改造
     *
     * @return 请求主机地址
     */
    String getApiHost();

    /**
     * 添加认证数据
     *
     * @param url      请求链接
     * @param formData 请求数据（多部分数据）
     * @return 添加认证数据后的formData
     */
    List<NameValuePair> consumeApiAuth(String url, List<NameValuePair> formData);


    /**
     * 由Social状态变化通知
     *
     * @param account UserAccount
     */
    void notifyUserAccountChanged(UserAccount account);

    /**
     * 从社交直接修改用户信息
     *
     * @param fieldType 用户某个属性标识，比如"nick_name"
     * @param value     新值
     * @param subject   用于标识修改信息
     * @param callback  回调
     */
    void onUserAccountChanged(String fieldType, String value, String subject,
                              SocialCallback callback);

    /**
     * 由Social状态变化通知
     *
     * @param location Location
     */
    void notifyLocationChanged(Location location);


    /**
     * The full share overload carries title, content, logo, target URL and a Const.ShareType. The
     * two-argument onShare passes only a URL, so implementations must handle both entry points.
     */
    void onShare(Context context, String title, String content, String logoUrl,
                 String shareUrl, Const.ShareType shareType);

    /**
     * @param token 可能为null
     */
    void onAuthTokenDisabled(int code, String token);

    /**
     * @param context 要跳转需要的Context对象
     * @param uri     跳转链接
     * @return 是否已处理
     */
    boolean notifyReceivedAction(Context context, Uri uri);

    /**
     * 跳转登录
     *
     * @param context context
     * @param success 登录成功的回调
     */
    void requestLogin(Context context, Runnable success);

    /**
     * @param url 要分享的url
     */
    void onShare(Context context, String url);

    /**
     * @param context context
     * @param title   界面title
     * @param url     跳转webView的url
     */
    void onWebView(Context context, String title, String url);

    /**
     * @param context      context
     * @param groupId      小组id
     * @param menuType     小组的类型
     * @param categoryType 小组的分类
     * @param feFrom       统计位置
     */
    void onEnterCourseCard(Context context, String groupId, int menuType, int categoryType,
                           String feFrom);

    /**
     * 跳转用户个人主页
     *
     * @param context  context
     * @param role     目标用户角色
     * @param userId   目标用户ID
     * @param feFrom 打点
     */
    void enterUserHomepage(Context context, int role, long userId, String feFrom);

    /**
     * 提交个人信息补充
     *
     * @param fieldType 要提交的个人信息类型
     * @param fieldData 要提交的个人信息内容
     */
    void configPersonalInfo(Context context, String fieldType, String fieldData);

    /**
     * 提供社交站内信未读数量
     *
     * @param count 未读数量
     */
    void notifyMessageUnreadCount(int count);

    /**
     * 提供社交的热门话题
     *
     * @return 缓存的热门话题
     */
    ThreadModel getCachedHotTopic();

    /**
     * 请求刷新热门话题
     *
     * @param callback 回调，onSuccess的model是一条
     */
    void requestHotTopic(final SocialCallback<ThreadModel> callback);

    /**
     * 提供全部类型的社交消息设置
     *
     * @return 缓存的消息设置
     */
    MessageSwitchModel getCachedMessageSwitch();

    /**
     * 请求刷新消息设置
     *
     * @param callback 回调，onSuccess的model是全部类型的社交消息设置
     */
    void requestMessageSwitch(final SocialCallback<MessageSwitchModel> callback);

    /**
     * 设置一项消息的开关状态
     *
     * @param msgId     项ID
     * @param accepted  是否接受
     * @param callback 回调
     */
    void setMessageSwitch(int msgId, boolean accepted,
                          final SocialCallback<MessageSwitchModel> callback);

    /**
     * 设置一些消息的开关状态
     *
     * @param msgIds     项IDs
     * @param accepted  是否接受
     * @param callback 回调
     */

    void setMessageSwitch(int[] msgIds, boolean accepted,
                          final SocialCallback<MessageSwitchModel> callback);

    /**
     *  提供申请讲师功能
     * @param callback callback
     */
    void requestAdminApplyAuthority(final SocialCallback<AdminApplyAuthority> callback);

    /**
     * 当站内信列表的聊天消息已读
     */
    void onSocialMessageHadRead();

    /**
     * 清空聊天消息的监听
     */
    void unRegisterSocialMessageListener();
    /**
     * 注册聊天消息的监听
     */
    void registerSocialMessageListener();



    /**
     * Generic result channel used by the request methods. onSuccess receives the typed model.
     * onFailed receives the error code, which may be treated as a status value, and a message.
     * onUserAccountChanged takes it raw, so its result type is unchecked there.
     */
    interface SocialCallback<T> {
        /**
         * @param result result
         */
        void onSuccess(T result);

        /**
         * @param errCode errCode，可以当做成status值
         * @param errMsg  errMsg
         */
        void onFailed(int errCode, String errMsg);
    }
}
