/*
 * Exposes the SDK's public entry points as static methods: anonymous and account login, logout,
 * opening article and home screens, switching the network environment and opening the info page.
 * Account login stores the user id and a retry budget in static fields, then runs loginFromGSX. On
 * error, loginFromGSX calls itself again until the budget is used up. On success it records the
 * returned status, runs the shared login handling, caches the id and then notifies the caller's
 * listener. The two screen jumps check SDK initialisation before starting an activity, and the
 * nested enum maps article kinds to the integer item types the article screen expects.
 */
package com.talrolor.xxtt.sdkclass;

import android.content.Context;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.LoginUtil;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.manager.XxhInfoManager;

/**
 * sdk对外提供的方法类
 */

public class XXTTProvideMethod {

    /**
     * Id for the current account login; loginFromGSX and each of its retries read it from here
     * rather than from a parameter, and the same value is cached once login succeeds.
     */
    private static String gsxUserId;
    /**
     * Retry budget shared by every login, reset to 3 by login(); since it is static, overlapping
     * login calls draw on the same count.
     */
    private static int time = 3;
    /**
     * Last status taken from the login response's user info, left at -1 until a response carries
     * one.
     */
    private static int status = -1;

    /**
     * Caches the token under its own key before asking the application for a visitor id, so the
     * token is already stored by the time the callback fires.
     */
    public static void niMingLogin(Context ctx, String asson_token, ToutiaoApplication.GetVisitorIdSuccess getVisitorIdSuccess) {
        AppCacheHolder.save("gsxNiMingUserId", asson_token);
        ToutiaoApplication.getVisitorId(getVisitorIdSuccess);
    }

    public static void login(final Context ctx, String mGsxUserId, XXTT_ApiListenerImp<LoginDataModel> listener) {
        XXTTProvideMethod.gsxUserId = mGsxUserId;
        // Resets the budget so each call gets one first attempt plus up to three retries, whatever
        // earlier logins used.
        time = 3;
        loginFromGSX(ctx, listener);
    }

    /**
     * 登出
     */
    public static void logout() {
        LoginUtil.logout();
    }

    /**
     * @param context
     * @param itemId      文章id
     * @param itemType    文章类型
     * @desc 调用初始化sdk接口之前调用此方法, 会提示需要先初始化sdk
     */
    public static void jumperArticleDetail(Context context, long itemId, int itemType) {
        jumperArticleDetail(context, itemId, itemType, null);
    }

    /**
     * A non-null articleTypeEnum wins over itemType; e.g. passing 1 with video still opens type 2,
     * while null keeps the raw itemType.
     */
    public static void jumperArticleDetail(Context context, long itemId, int itemType, ArticleTypeEnum articleTypeEnum) {
        if (articleTypeEnum != null) {
            itemType = articleTypeEnum.getItemType();
        }
        // Runs before the jump so an uninitialised SDK is reported first.
        XXTTInitManageClass.checkSdkInit();
        ActivityJumper.intoArticleDetail(context, itemId, itemType);
    }

    /**
     * @param context
     * @desc 调用初始化sdk接口之前调用此方法, 会提示需要先初始化sdk
     */
    public static void jumperMainActivity(Context context) {
        XXTTInitManageClass.checkSdkInit();
        ActivityJumper.intSdkMainActitiy(context);
    }

    /**
     * 切换网络测试环境
     *
     * @param netEnvironment
     */
    public static void switchNetEnvi(ConstantEnums.NetEnvironment netEnvironment) {
        // A null environment is ignored and the current one stays active.
        if (netEnvironment != null) {
            Constants.switchNetEnvi(netEnvironment);
        }
    }

    /**
     * 跳转资讯话题二级页面
     *
     * @param context
     */
    public static void jumpXxhAticleListManager(Context context) {
        XxhInfoManager.httpInfo(context);
    }

    private static void loginFromGSX(final Context ctx, final XXTT_ApiListenerImp<LoginDataModel> listener) {
        // Each attempt creates a fresh API object and callback, while ctx and the caller's
        // listener are carried unchanged into every retry.
        new XXTT_NEWAPi().loginFromGSX(ctx, gsxUserId, new XXTT_ApiListenerImp<LoginDataModel>() {
            @Override
            public void onSuccess(LoginDataModel loginDataModel, String info) {
                // Every link in the chain is checked, so a response without user or user info
                // simply leaves status unchanged.
                if (loginDataModel != null && loginDataModel.getUser() != null && loginDataModel.getUser().getXxhInfo() != null) {
                    status = loginDataModel.getUser().getXxhInfo().getStatus();
                }
                //登录成功的一些统一处理
                LoginUtil.loginSuccessCatchDeal(loginDataModel);

                //登录成功时缓存一下userid
                AppCacheHolder.save("gsxUserId", gsxUserId);
                // The caller hears of success only after the shared handling and the id cache
                // above have run.
                if (listener != null) {
                    listener.onSuccess(loginDataModel, info);
                }
            }

            @Override
            public void onError(int code, String info) {
                super.onError(code, info);
                // With the budget at 3, errors on attempts 1 to 3 each retry; the fourth error
                // finds time at 0 and is the only one passed to the caller.
                if (time > 0) {
                    time--;
                    loginFromGSX(ctx, listener);
                } else {
                    if (listener != null) {
                        listener.onError(code, info);
                    }
                }
            }

            @Override
            public void onFailed(int result, String info) {
                // Failures, unlike errors, are not retried and reach the listener straight away.
                super.onFailed(result, info);
                if (listener != null) {
                    listener.onFailed(result, info);
                }
            }
        });
    }

    /**
     * Article kinds paired with the item type numbers 1 to 6 and a display description.
     */
    public enum ArticleTypeEnum {

        article(1, "文章"),
        video(2, "视频"),
        topic(3, "专题"),
        album(4, "图册"),
        singlePic(5, "单图片"),
        optimizeCard(6, "优化卡片");

        private int itemType;
        private String description;

        ArticleTypeEnum(int itemType, String description) {
            this.itemType = itemType;
            this.description = description;
        }

        public int getItemType() {
            return itemType;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Linear lookup that returns the first constant whose item type equals type, e.g. 4 gives
         * album; a value with no match, such as 7, returns null, so callers must handle null.
         */
        public static ArticleTypeEnum getEnumByInt(int type) {
            ArticleTypeEnum textEnu = null;
            for (ArticleTypeEnum textEnum : ArticleTypeEnum.values()) {
                if (textEnum.itemType == type) {
                    textEnu = textEnum;
                    break;
                }
            }
            return textEnu;
        }
    }
}
