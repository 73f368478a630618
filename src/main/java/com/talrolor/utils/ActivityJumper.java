/*
 * Static helpers that build Intents for the app's screens and start them, so callers pass a
 * destination's arguments instead of writing extra keys. Each method packs its arguments under
 * fixed extra keys, and those keys are what the target screen receives. Methods that call
 * startActivityForResult cast the given Context to Activity, while getIntoArticleDetailIntent and
 * intoSexBeautyActivityl add FLAG_ACTIVITY_NEW_TASK. PushMessageJump maps a push type code onto
 * one of these launchers, and intoMessageActivity shows a dialog instead of the message screen
 * when no user is set.
 */
package com.talrolor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xuexitoutiao.my_image_browser.TtImageBrowserActivity;
import com.talrolor.api.common.ConstantKey;
import com.talrolor.model.ShieldEvent;
import com.talrolor.model.xxh.XxhSubscribeList;
import com.talrolor.xxtt.ArticleCommentActivity;
import com.talrolor.xxtt.ReportActivity;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.ToutiaoChannelManageActivity;
import com.talrolor.xxtt.ToutiaoLoginActivity;
import com.talrolor.xxtt.ToutiaoShieldActivity;
import com.talrolor.xxtt.ToutiaoWebview;
import com.talrolor.xxtt.TtAdviceActivity;
import com.talrolor.xxtt.TtMyMessageActivity;
import com.talrolor.xxtt.TtSettingActivity;
import com.talrolor.xxtt.TtUserInfoEditActivity;
import com.talrolor.xxtt.XXTT_ArticleDetailActivity;
import com.talrolor.xxtt.XXTT_CertificationActivity;
import com.talrolor.xxtt.XXTT_ChioceChannelActivity;
import com.talrolor.xxtt.XXTT_SKDKMainActivity;
import com.talrolor.xxtt.XXTT_SUBchannelActivity;
import com.talrolor.xxtt.XXTT_SendCommentActivity;
import com.talrolor.xxtt.XXTT_SexBeautyActivity;
import com.talrolor.xxtt.XXTT_SubscribeDetailActivity;
import com.talrolor.xxtt.XXTT_ToutiaoMainActivity;
import com.talrolor.xxtt.XXTT_XxhManagerActivity;
import com.talrolor.xxtt.adapter.TtADDataSource;
import com.talrolor.xxtt.presenter.XXTTHomeSubscribePresenter;
import com.talrolor.xxtt.sdkclass.XXTTJieGsxUtil;

public class ActivityJumper {
    /**
     * 启动系统设置页面
     *
     * @param context
     */
    public static void intoSetting(Context context) {
        Intent intent = new Intent(context, TtSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动文章详细界面
     *
     * @param context
     */
    public static void intoArticleDetail(Context context, long itemId, int itemType) {
        // Delegates with isShowtitleHead true; use the four-argument overload to pass false.
        intoArticleDetail(context, itemId, itemType, true);
    }

    /**
     * 启动文章详细界面
     *
     * @param context
     */
    public static void intoArticleDetailForResult(Context context, long itemId,
                                                  int itemType, int requestCode) {
        // Unlike getIntoArticleDetailIntent, this sets no FLAG_ACTIVITY_NEW_TASK and always passes
        // isShowtitleHead true; context must be an Activity, because the cast below is needed for
        // startActivityForResult and any other Context throws ClassCastException.
        Intent intent = new Intent();
        intent.putExtra("itemId", itemId);
        intent.putExtra("itemType", itemType);
        intent.putExtra("isShowtitleHead", true);
        intent.setClass(context, XXTT_ArticleDetailActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the article detail Intent without starting it, so a caller can start it later;
     * FLAG_ACTIVITY_NEW_TASK is required by Android when the Intent is started from a non-Activity
     * Context such as the application.
     */
    public static Intent getIntoArticleDetailIntent(Context context, long itemId, int itemType, boolean isShowtitleHead) {
        Intent intent = new Intent();
        intent.putExtra("itemId", itemId);
        intent.putExtra("itemType", itemType);
        intent.putExtra("isShowtitleHead", isShowtitleHead);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, XXTT_ArticleDetailActivity.class);
        return intent;
    }

    /**
     * 启动文章详细界面
     *
     * @param context
     */
    public static void intoArticleDetail(Context context, long itemId, int itemType, boolean isShowtitleHead) {
        // Shared launch path for both intoArticleDetail overloads.
        context.startActivity(getIntoArticleDetailIntent(context, itemId, itemType, isShowtitleHead));
    }

    /**
     * 启动文章详细界面
     *
     * @param context
     */
    public static void intoSexBeautyActivityl(Context context, long itemId, int itemType,boolean isJumpCommentList) {
        // Same itemId and itemType keys as the article detail screen plus isJumpCommentList, with
        // the new-task flag so a non-Activity Context can start it.
        Intent intent = new Intent();
        intent.putExtra("itemId", itemId);
        intent.putExtra("itemType", itemType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isJumpCommentList",isJumpCommentList);
        intent.setClass(context, XXTT_SexBeautyActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动评论列表
     */
    public static void intoCommentDetailActivity(Context context, long commentId) {
        // The cast to Activity is needed for startActivityForResult with
        // REQUESTCODE_COMMENT_DETAIL, so a plain Context throws ClassCastException;
        // isShowsmallArticle is not put here, so the target gets no value for that key.
        Intent intent = new Intent();
        intent.putExtra("commentId", commentId);
        intent.setClass(context, ArticleCommentActivity.class);
        ((Activity) context).startActivityForResult(intent, ConstantKey.REQUESTCODE.REQUESTCODE_COMMENT_DETAIL);
    }

    /**
     * 启动评论列表
     */
    public static void intoCommentDetailActivity(Context context, long commentId, boolean isShowsmallArticle) {
        // Same launch as the two-argument overload plus the isShowsmallArticle extra;
        // PushMessageJump calls this with true for type 5.
        Intent intent = new Intent();
        intent.putExtra("commentId", commentId);
        intent.putExtra("isShowsmallArticle", isShowsmallArticle);
        intent.setClass(context, ArticleCommentActivity.class);
        ((Activity) context).startActivityForResult(intent, ConstantKey.REQUESTCODE.REQUESTCODE_COMMENT_DETAIL);
    }


    /**
     * 启动 webview 浏览界面
     *
     * @param context
     * @param url     网页 地址
     * @param title   网页 标题
     */
    public static void intoWebview(Context context, String url, String title) {
        // url and title are put as given, so a null url travels as a null extra.
        Intent inten = new Intent(context, ToutiaoWebview.class);
        inten.putExtra("url", url);
        inten.putExtra("title", title);
        context.startActivity(inten);
    }

    /**
     * 启动屏蔽界面
     *
     * @param context
     * @param se      屏蔽事件
     */
    public static void intoShieldActivity(Context context,
                                          ShieldEvent se) {
        // se and its source view must be non-null, since the view's screen position and size are
        // read below.
        View source = se.getSource();
        int x;
        int y;
        int height;
        //计算坐标
        int[] location = new int[2];
        // getLocationOnScreen fills index 0 with the left edge and index 1 with the top edge in
        // screen pixels, so x and y are absolute rather than relative to the parent.
        source.getLocationOnScreen(location);
        x = location[0];
        y = location[1];
        // ViewUtils.measureView runs first because getMeasuredHeight returns the height from the
        // view's latest measure pass.
        ViewUtils.measureView(source);
        height = source.getMeasuredHeight();
        Intent i = new Intent(context,
                ToutiaoShieldActivity.class);
        // Short keys c, x, y, h and p carry the channel id, screen position, height and current
        // position; together with itemId, itemType and the unlikes list they make up the extras
        // the shield screen is given.
        i.putExtra("c", se.getChannelId());
        i.putExtra("x", x);
        i.putExtra("y", y);
        i.putExtra("h", height);
        i.putExtra("p", se.getCurrentPosition());
        i.putExtra("itemId", se.getItemId());
        i.putExtra("itemType", se.getItemType());
        i.putParcelableArrayListExtra("unlikes", se.getUnLike());
        context.startActivity(i);
    }


    public static void intoLoginActivity(Context context, int key) {
        // The cast picks the listener overload; a bare null would match both the
        // AfterLoginListener and String overloads and not compile.
        intoLoginActivity(context, (XXTTJieGsxUtil.AfterLoginListener) null);
    }

    public static void intoLoginActivity(Context context, XXTTJieGsxUtil.AfterLoginListener afterLoginListener) {
        // Login here goes through XXTTJieGsxUtil.loginAction rather than ToutiaoLoginActivity;
        // context must be an Activity or the cast throws.
        XXTTJieGsxUtil.loginAction((Activity) context, afterLoginListener);
    }

    /**
     * 进入登录界面
     *
     * @param context
     */
    public static void intoLoginActivity(Context context, String enteyValue) {
        // Opens ToutiaoLoginActivity with fixed title and button text and protocl set to true;
        // entry is passed on as given.
        Intent intent = new Intent(context, ToutiaoLoginActivity.class);
        intent.putExtra("entry", enteyValue);
        intent.putExtra("title", "登录");
        intent.putExtra("button", "登录");
        intent.putExtra("protocl", true);
        context.startActivity(intent);
    }

    /**
     * 进入登录界面并传入电话号码
     *
     * @param context
     */
    public static void intoLoginActivity(Context context, String enteyValue, String phoneNumber) {
        Intent intent = new Intent(context, ToutiaoLoginActivity.class);
        intent.putExtra("entry", enteyValue);
        intent.putExtra("title", "登录");
        intent.putExtra("button", "登录");
        intent.putExtra("protocl", true);
        // Same extras as the two-argument overload plus phoneNumber.
        intent.putExtra("phoneNumber", phoneNumber);
        context.startActivity(intent);
    }

    /**
     * 进入频道管理
     *
     * @param context
     */
    public static void intoChannelManageActivity(Context context) {
        Intent intent = new Intent(context, ToutiaoChannelManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 进入频道管理
     *
     * @param context
     */
    public static void intoChannelManageActivity(Context context, int channelId) {
        Intent intent = new Intent(context, ToutiaoChannelManageActivity.class);
        // channelId is the only extra added compared with the no-argument overload.
        intent.putExtra("channelId", channelId);
        context.startActivity(intent);
    }

    /**
     * 进入二级频道
     *
     * @param activity
     */
    public static void intoXXTT_SUBchannelActivity(Activity activity, int channelId, int parentId, String name) {
        // Started with REQUESTCODE_SUB_CHANNEL, so the result comes back to this Activity's
        // onActivityResult.
        Intent intent = new Intent(activity, XXTT_SUBchannelActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("parentId", parentId);
        intent.putExtra("channelId", channelId);
        activity.startActivityForResult(intent, ConstantKey.REQUESTCODE.REQUESTCODE_SUB_CHANNEL);
    }

    /**
     * 进入二级频道
     *  @param context
     *
     */
    public static void intoXXTT_SUBchannelActivity(Context context, int channelId, int parentId, int blockId, String name) {
        // Unlike the Activity overload, this starts without a result and adds blockId and the
        // fixed entry value entry_stick_block.
        Intent intent = new Intent(context, XXTT_SUBchannelActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("parentId", parentId);
        intent.putExtra("channelId", channelId);
        intent.putExtra("blockId", blockId);
        intent.putExtra("entry", "entry_stick_block");
        context.startActivity(intent);
    }

    /**
     * 进入意见反馈
     *
     * @param context
     */
    public static void intoTtAdviceActivity(Context context) {
        Intent intent = new Intent(context, TtAdviceActivity.class);
        context.startActivity(intent);
    }

    /**
     * 进入举报界面
     *
     * @param topicId
     * @param topicType
     * @param context
     */
    public static void intoReportActivity(long topicId, int topicType, Context context) {
        // context must be an Activity for the cast to startActivityForResult; REQUESTCODE_REPORT
        // tags the result that comes back.
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicType", topicType);
        ((Activity) context).startActivityForResult(intent, ConstantKey.REQUESTCODE.REQUESTCODE_REPORT);
    }

    /**
     * 进入修改信息界面
     *
     * @param context
     */
    public static void intoTtUserInfoEditActivity(Context context, String enteyValue) {
        Intent intent = new Intent(context, TtUserInfoEditActivity.class);
        intent.putExtra("entry", enteyValue);
        context.startActivity(intent);
    }

    /**
     * 进入选择频道的页面
     *
     * @param context
     */
    public static void intoChioceChannelActivity(Context context) {
        Intent intent = new Intent(context, XXTT_ChioceChannelActivity.class);
        context.startActivity(intent);
    }

    /**
     * 主内容页
     *
     * @param context
     */
    public static void intoMainActivity(Context context) {
        Intent intent = new Intent(context, XXTT_ToutiaoMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 进入 SDK 主界面
     *
     * @param context
     */
    public static void intSdkMainActitiy(Context context) {
        Intent intent = new Intent(context, XXTT_SKDKMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 进入评论界面
     *
     * @param context
     */
    public static void intoSendCommentActivity(Context context, boolean isshowSelect, long markId) {
        Intent intent = new Intent(context, XXTT_SendCommentActivity.class);
        intent.putExtra("isshowSelect", isshowSelect);
        intent.putExtra("markId", markId);
        context.startActivity(intent);
    }

    /**
     * 进入消息界面
     *
     * @param context
     */
    public static void intoMessageActivity(int systemNumber, int userNumber, Context context) {
        // Delegates with a null listener.
        intoMessageActivity(systemNumber, userNumber, context, null);
    }

    public static void intoMessageActivity(int systemNumber, int userNumber, Context context, XXTTJieGsxUtil.AfterLoginListener afterLoginListener) {

        // When ToutiaoApplication.user is null, uTils.shouDelDialog is shown with 0 and the
        // listener instead, and both counts are dropped.
        if (ToutiaoApplication.user == null) {
            //自然用户跳登录界面
            uTils.shouDelDialog(context, 0, afterLoginListener);
        } else {
            //传输系统消息和用的消息数量
            Bundle bundle = new Bundle();
            // The counts go into a Bundle under system and user, which putExtras copies into the
            // Intent's extras.
            bundle.putInt("system", systemNumber);
            bundle.putInt("user", userNumber);
            Intent intent = new Intent(context, TtMyMessageActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 启动图片全屏界面
     *
     * @param c
     * @param imgs
     * @param index
     */
    public static void intoImageBrowserActivity(Context c, String[] imgs, int index) {
        // The image array is wrapped in TtADDataSource, and index picks the image the browser
        // opens on.
        TtImageBrowserActivity.startBrowser(c, new TtADDataSource(imgs), index, false);
    }

    /***
     * 进入订阅号文章列表
     * @param context
     * @param model
     */
    public static void intoStudyMarkDetail(final Context context, final XxhSubscribeList.XxhIntosBean model) {
        // The subscription is marked read through XXTTHomeSubscribePresenter.upDataToRead before
        // the screen opens; model must be non-null, since its sourceId and status are read right
        // after.
        XXTTHomeSubscribePresenter.upDataToRead(context, model);
        Intent intent = new Intent(context, XXTT_SubscribeDetailActivity.class);
        intent.putExtra("entry", "XxhIntosItemView");
        intent.putExtra("sourceId", model.getSourceId());
        intent.putExtra("status", model.getStatus());
        context.startActivity(intent);
    }


    /****
     * 进入订阅号文章列表
     * @param context
     * @param model
     */
    public static void intoStudyMarkDetailFromTeacher(final Context context, final XxhSubscribeList.XxhIntosBean model, String TAG) {
        // Same launch as intoStudyMarkDetail, but it does not mark the subscription read and uses
        // the caller's TAG as entry.
        Intent intent = new Intent(context, XXTT_SubscribeDetailActivity.class);
        intent.putExtra("entry", TAG);
        intent.putExtra("sourceId", model.getSourceId());
        intent.putExtra("status", model.getStatus());
        context.startActivity(intent);
    }


    public static void intoXxhCertification(Context context, int state) {
        Intent intent = new Intent(context, XXTT_CertificationActivity.class);
        intent.putExtra("state", state);
        context.startActivity(intent);
    }

    /*
        进入订阅号列表（我关注的、我发现的）
         */
    public static void intoXxhManagerActivity(Context context, int state, String title) {
        Intent intent = new Intent(context, XXTT_XxhManagerActivity.class);
        intent.putExtra("state", state);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }



    /**
     * 推送消息 跳转
     *
     * @param context
     * @param id
     * @param type
     * @param url
     */
    public static void PushMessageJump(Context context, long id, int type, String url) {
        // Type codes: -1 and 6 open url in the webview (6 with the title 活动), 5 opens the comment
        // thread with isShowsmallArticle true, 1 and 3 open article detail with that type, and 7
        // opens XXTT_SexBeautyActivity with isJumpCommentList false; any other type does nothing.
        // Example: type 3 with id 42 calls intoArticleDetail(context, 42, 3), which shows the
        // title head.
        switch (type) {
            case -1:
                intoWebview(context, url, "");
                break;
            case 5:
                // This path uses startActivityForResult, so type 5 needs an Activity context,
                // unlike the article launches, which add the new-task flag.
                intoCommentDetailActivity(context, id, true);
                break;
            case 1:
            case 3:
                intoArticleDetail(context, id, type);
                break;
            case 6:
                intoWebview(context, url, "活动");
                break;
            case 7:
                intoSexBeautyActivityl(context, id, type, false);
                break;
        }
    }

}
