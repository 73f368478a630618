/*
 * Opens the share screen, or shares directly through ShareSDK, and reports the outcome as toasts.
 * The show and showSingle overloads put the data into an Intent for ShareActivity under "type" (1
 * only for MultiShareData), "tag", and optionally "flag", "message" or "orientation".
 * shareSingleWidthoutUI maps a channel string to a platform and its params, fills them through
 * setShareData, or through setShareDataForPYQ for moments, and attaches a ShareListener. The
 * listener posts the channel as msg.obj to the static mHandler, so all toasts are shown from that
 * handler.
 */
package com.valravia.education.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.ShareData;
import com.valravia.education.ui.activitys.share.ShareActivity;
import com.valravia.education.views.dialog.BJToast;

import java.util.HashMap;

import me.data.Common;
import me.data.ShareContentData;

import util.misc.AppUtils;

/**
 * 分享辅助类 *
 */
public class ShareHelper {

	public final static String TAG = ShareHelper.class.getSimpleName();

	public final static String SHARE_WEIBO = "share_weibo";
	public final static String SHARE_WEIXIN = "share_weixin";
	public final static String SHARE_PYQ = "share_pyq";
	public final static String SHARE_QQ = "share_qq";
	public final static String SHARE_QZONE = "share_qzone";
	public final static String SHARE_SMS = "share_sms";


	public static void show(Context context) {

		// The content comes from the shared data factory rather than a caller argument; it is
		// released only after startActivity has been given the intent.
		ShareContentData shareData = (ShareContentData) Common
				.GetSingletonsInstance().mDataFactory.CreateData(
						ShareContentData.class, null);

		Intent intent = new Intent(context, ShareActivity.class);
		// Type 0 is used with ShareData and with this factory payload; type 1 is used only by the
		// MultiShareData overload.
		intent.putExtra("type", 0);
		intent.putExtra("tag", shareData.getAllData());

		context.startActivity(intent);
		shareData.release();
	}


	/**
	 * 按钮式分享（微信、微博、qq等）
	 */
	public static void show(Context context, ShareData shareData) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("tag", shareData);
		context.startActivity(intent);
	}

	public static void show(Context context, MultiShareData shareData, int supportChannels) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("tag", shareData);
        // The caller's channel set is passed unchanged under "flag" for ShareActivity to read.
        intent.putExtra("flag", supportChannels);
		context.startActivity(intent);
	}

	/**
	 *
	 * @param supportChannels 想要支持的分享渠道
	 */
	public static void show(Context context, ShareData shareData, int supportChannels) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("tag", shareData);
		intent.putExtra("flag", supportChannels);
		context.startActivity(intent);
	}


	/**
	 * 单渠道分享
	 */
	public static void showSingle(Context context, ShareData shareData, int actionId) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("tag", shareData);
		// The single channel travels under "message", not "flag", so the two kinds of call stay
		// distinguishable.
		intent.putExtra("message", actionId);
		context.startActivity(intent);
	}

	/**
	 * 单渠道分享
	 */
	public static void showSingle(Context context, ShareData shareData, int actionId, int orientation) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("tag", shareData);
		intent.putExtra("orientation", orientation);
		intent.putExtra("message", actionId);
		context.startActivity(intent);
	}

	/**
	 * 不弹出界面分享
	 *
	 * @param actionId  支持SHARE_SMS、SHARE_WEIBO、SHARE_WEIXIN、SHARE_PYQ、SHARE_QQ、SHARE_QZONE
	 */
	public static void shareSingleWidthoutUI(Context context, ShareData shareData, String actionId) {
        // The SDK is initialised on every call, with the application instance rather than the
        // caller's context.
        ShareSDK.initSDK(MyApplication.getInstance());
		cn.sharesdk.framework.Platform.ShareParams sp = null;

		Platform plat = null;

		// actionId must be one of the six SHARE_ constants; any other value leaves plat and sp
		// null when they are used below.
		if (SHARE_SMS.equals(actionId)) {
			plat = ShareSDK.getPlatform(context, ShortMessage.NAME);
			sp = new ShortMessage.ShareParams();
			setShareData(context, sp, shareData);
		} else if (SHARE_WEIBO.equals(actionId)) {
			plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
			sp = new SinaWeibo.ShareParams();
			setShareData(context, sp, shareData);
		} else if (SHARE_WEIXIN.equals(actionId)) {
			plat = ShareSDK.getPlatform(context, Wechat.NAME);
			sp = new Wechat.ShareParams();
			setShareData(context, sp, shareData);
		} else if (SHARE_PYQ.equals(actionId)) {
			plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
			sp = new WechatMoments.ShareParams();
			// Moments is the only channel that uses the variant that puts the content text in the
			// title.
			setShareDataForPYQ(context, sp, shareData);
		} else if (SHARE_QQ.equals(actionId)) {
			plat = ShareSDK.getPlatform(context, QQ.NAME);
			sp = new QQ.ShareParams();
			setShareData(context, sp, shareData);
		} else if (SHARE_QZONE.equals(actionId)) {
			plat = ShareSDK.getPlatform(context, QZone.NAME);
			sp = new QZone.ShareParams();
			setShareData(context, sp, shareData);
		}
		// Each call gets its own listener holding actionId, so callbacks report the channel that
		// they belong to.
		plat.setPlatformActionListener(new ShareListener(actionId));
		plat.share(sp);
	}


	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, and
	 * every toast below is shown from there.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A successful share shows a toast only for Weibo; other channels complete
				// silently.
				case MSG_SHARE_COMPLETE:
					if (SHARE_WEIBO.equals(msg.obj)) {
						BJToast.makeToastAndShow(AppContext.getInstance(), "分享完成");
					}
					break;
				case MSG_SHARE_CANCEL:
					BJToast.makeToastAndShow(AppContext.getInstance(), "取消分享");
					break;
				case MSG_SHARE_ERROR:
                    String msgChannel = null;
                    try{
                        // The cast is guarded so that an unexpected obj type falls through to the
                        // generic failure toast.
                        msgChannel = (String) msg.obj;
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // For WeChat and Moments, the failure message checks whether WeChat is
                    // installed, so a missing client gets its own message.
                    if (SHARE_WEIXIN.equals(msgChannel) || SHARE_PYQ.equals(msgChannel)){
                        boolean isInstall = AppUtils.isWeChatInstalled(AppContext.getInstance());
                        if (!isInstall){
                            BJToast.makeToastAndShow(AppContext.getInstance(), "分享失败！未安装微信客户端");
                        }else{
                            BJToast.makeToastAndShow(AppContext.getInstance(), "分享失败");
                        }
                    }else{
                        BJToast.makeToastAndShow(AppContext.getInstance(), "分享失败");
                    }

					break;
			}
		}
	};

	/**
	 * These values tie the listener's messages to the switch cases in mHandler.
	 */
	private final static int MSG_SHARE_COMPLETE = 2;
	private final static int MSG_SHARE_ERROR = 3;
	private final static int MSG_SHARE_CANCEL = 4;


	private static class ShareListener implements PlatformActionListener {

		private String channel;

		public ShareListener(String channel) {
			this.channel = channel;
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			Log.d(TAG, "onError at " + System.currentTimeMillis() + " share at " + System.currentTimeMillis());
			// Each callback only forwards to mHandler, which shows the toast.
			mHandler.obtainMessage(MSG_SHARE_ERROR, this.channel).sendToTarget();
		}

		@Override
		public void onComplete(Platform plat, int action,
							   HashMap<String, Object> res) {

			Log.d(TAG, "onComplete at " + System.currentTimeMillis()
					+ " share at " + System.currentTimeMillis());

			mHandler.obtainMessage(MSG_SHARE_COMPLETE, this.channel)
					.sendToTarget();
		}

		@Override
		public void onCancel(Platform plat, int action) {
			Log.d(TAG, "onCancel at " + System.currentTimeMillis()
					+ " share at " + System.currentTimeMillis());
			mHandler.obtainMessage(MSG_SHARE_CANCEL, channel).sendToTarget();
		}
	}


	private static void setShareData(Context context, Platform.ShareParams sp,
									 ShareData shareData) {
		// The title link and the page url below both come from shareData.url.
		sp.setTitle(shareData.title);
		sp.setText(shareData.content);
		sp.setTitleUrl(shareData.url);

		sp.setSite(context.getString(R.string.app_domain_name));
		sp.setSiteUrl(context.getString(R.string.app_site));

		String url = shareData.url;
		// 分享图标
		String img;
		String img2;
		// Each slot falls back to socialImageUrl when it is empty: with img empty, image "b" and
		// socialImageUrl "s", img becomes "s" and wins over img2 = "b".
		if (TextUtils.isEmpty(shareData.img)) {
			img = shareData.socialImageUrl;
		} else {
			img = shareData.img;
		}

		if (TextUtils.isEmpty(shareData.image)) {
			img2 = shareData.socialImageUrl;
		} else {
			img2 = shareData.image;
		}

		String imageUrl = null;

		if (!TextUtils.isEmpty(img)) {
			imageUrl = img;
		} else if (!TextUtils.isEmpty(img2)) {
			imageUrl = img2;
		}

		// When every candidate is empty, no image is set and the platform shares without one.
		if (!TextUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		}

		// 有链接时按网页分享(4)，否则按文本分享(1)
		if (!TextUtils.isEmpty(url)) {
			sp.setUrl(url);
			sp.setShareType(4);
		} else {
			sp.setShareType(1);
		}
	}

	private static void setShareDataForPYQ(Context context,
										   Platform.ShareParams sp, ShareData shareData) {
		// The content text is used as both title and text; the link, site, image and share-type
		// rules match setShareData.
		sp.setTitle(shareData.content);
		sp.setText(shareData.content);
		sp.setTitleUrl(shareData.url);

		sp.setSite(context.getString(R.string.app_domain_name));
		sp.setSiteUrl(context.getString(R.string.app_site));

		String url = shareData.url;
		// 分享图标
		String img;
		String img2;
		if (TextUtils.isEmpty(shareData.img)) {
			img = shareData.socialImageUrl;
		} else {
			img = shareData.img;
		}

		if (TextUtils.isEmpty(shareData.image)) {
			img2 = shareData.socialImageUrl;
		} else {
			img2 = shareData.image;
		}

		String imageUrl = null;

		if (!TextUtils.isEmpty(img)) {
			imageUrl = img;
		} else if (!TextUtils.isEmpty(img2)) {
			imageUrl = img2;
		}

		if (!TextUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		}

		// 有链接时按网页分享(4)，否则按文本分享(1)
		if (!TextUtils.isEmpty(url)) {
			sp.setUrl(url);
			sp.setShareType(4);
		} else {
			sp.setShareType(1);
		}

	}

}
