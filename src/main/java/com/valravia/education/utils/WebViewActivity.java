/*
 * Hosts a web page in a WebView and bridges it to native screens through Jockey events. onCreate
 * takes the url extra, or the url kept in saved state, and initData then tunes the WebView, sets
 * an AUTH_TOKEN cookie for hosts that pass isTrustedUrl, loads the page and registers
 * jockeyHandler under every Const.WebviewAction name. Each event from the page goes through that
 * handler's switch, which starts an activity, changes the navigation bar, answers the page with
 * jockey.send, or runs the order, share, GPS and lesson-time-picker helpers further down.
 * mShareParams, mStytle, mForceBack and mCurrentUrl are shared between handler cases, button
 * listeners and lifecycle callbacks. onDestroy unregisters the events and then destroys the
 * WebView and sets it to null.
 */
package com.valravia.education.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiahulian.common.gps.GPSCoordinate;
import com.baijiahulian.common.gps.GPSListener;
import com.baijiahulian.common.imagebrowser.BJPicturesBrowserActivity;
import com.valravia.common.utils.ToastUtils;
import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerActivity;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.bbs.BJTSocialManager;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.AppConfig;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.Const;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.common.ShareHelper;
import com.valravia.education.common.UrlConstainer;
import com.valravia.education.faketeacherlibrary.mvplogic.address.addresslist.NewAddressListActivity;
import com.valravia.education.faketeacherlibrary.mvplogic.invitationcard.ShareInvitationCardActivity;
import com.valravia.education.fragments.CourseManagerFragment;
import com.valravia.education.fragments.IndexTemplateSelectFragment;
import com.valravia.education.fragments.NewClassCourseFragment;
import com.valravia.education.fragments.NormalCourseFragment;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.ShareData;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.FeedBackActivity;
import com.valravia.education.ui.activitys.RankingsActivity;
import com.valravia.education.ui.activitys.coupon.CouponListActivity;
import com.valravia.education.ui.activitys.course.CourseTableActivity;
import com.valravia.education.ui.activitys.course.CourseTime4Activity;
import com.valravia.education.ui.activitys.course.CreateCourseOrderActivity;
import com.valravia.education.ui.activitys.course.trail.TrialCourseArrangeActivity;
import com.valravia.education.ui.activitys.f2f.TakeFee1CreateURLActivity;
import com.valravia.education.ui.activitys.grapstu.GrapStudentAcitivity;
import com.valravia.education.ui.activitys.location.DistanceActivity;
import com.valravia.education.ui.activitys.logon.LogonActivity;
import com.valravia.education.ui.activitys.map.ShowLocActivity;
import com.valravia.education.ui.activitys.message.ChatIMActivity;
import com.valravia.education.ui.activitys.money.MoneyPageActivity;
import com.valravia.education.ui.activitys.news.ArticleDetailActivity;
import com.valravia.education.ui.activitys.order.AddCommentActivity;
import com.valravia.education.ui.activitys.order.AppealOrderActivity;
import com.valravia.education.ui.activitys.order.MyOrderActivity;
import com.valravia.education.ui.activitys.order.OrderCancelReasonActivity;
import com.valravia.education.ui.activitys.person.BJTChooseMorePhotoActivity;
import com.valravia.education.ui.activitys.person.BackGroundActivity;
import com.valravia.education.ui.activitys.person.ChangePhoneActivity;
import com.valravia.education.ui.activitys.person.MyAboutUsActivity;
import com.valravia.education.ui.activitys.person.MyAccountSettingActivity;
import com.valravia.education.ui.activitys.person.MyBindEmailActivity;
import com.valravia.education.ui.activitys.person.MyBundleActivity;
import com.valravia.education.ui.activitys.person.MyCaseActivity;
import com.valravia.education.ui.activitys.person.MyCreditActivity;
import com.valravia.education.ui.activitys.person.MyHomePageActivity;
import com.valravia.education.ui.activitys.person.MyOrganizationActivity;
import com.valravia.education.ui.activitys.person.MyPrivacyActivity;
import com.valravia.education.ui.activitys.person.MyQRCodeActivity;
import com.valravia.education.ui.activitys.person.MyResumeActivity;
import com.valravia.education.ui.activitys.person.MySMSNotificationActivity;
import com.valravia.education.ui.activitys.person.MyVideosActivity;
import com.valravia.education.ui.activitys.person.RecentVistiorFragment;
import com.valravia.education.ui.activitys.person.TakeEffectActivity;
import com.valravia.education.ui.activitys.profile.PersonalInfoActivity;
import com.valravia.education.ui.activitys.share.ShareCenterFragment;
import com.valravia.education.ui.activitys.vip.VipChargeActivity;
import com.valravia.education.ui.activitys.vip.VipEditInfoActivity;
import com.valravia.education.ui.activitys.vip.VipUpGradeActivity;
import com.valravia.education.ui.activitys.voice.MySpeakToStudentActicity;
import com.valravia.education.ui.activitys.voice.VoiceRecorder;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.valravia.education.views.wheel.OnWheelChangedListener;
import com.valravia.education.views.wheel.WheelView;
import com.valravia.education.views.wheel.adapter.AbstractWheelTextAdapter;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;
import com.jockeyjs.JockeyImpl;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.data.Common;
import me.data.OrderList;

import util.misc.AppUtils;
import util.misc.AsyncTaskTransit;
import util.misc.BJUrl;
import util.misc.JsonUtils;
import util.misc.TimeUtils;
import util.network.HttpManager;
import util.network.HttpResult;
import util.network.SimpleHttpManagerListener;

/**
 * Subclasses can supply their own layout through getLayoutId and override initWebChromeClient,
 * initWebViewClient, reload and onPageFinished. As the DownloadListener, onDownloadStart hands any
 * download URL to another app instead of saving it.
 */
public class WebViewActivity extends BaseActivity implements
		DownloadListener {
	/**
	 * Boolean extra name read in initData; when the extra is false, titles reported by the page
	 * never replace the navigation bar title. A missing extra counts as true.
	 */
	public static final String IS_RECEIVE_TITLE = "IS_RECEIVE_TITLE";
	private static final String TAG = "WebViewActivity";

	/**
	 * Created only in initData, and only when mUrl is non-null; onReceive uses it for the login
	 * cookie.
	 */
	private CookieManager cookieManager;
	/**
	 * First URL to load, taken from the "url" extra or the saved "url" entry, with sw/pw/net query
	 * parameters added by checkWebUrlScreenWidth.
	 */
	protected String mUrl;
	/**
	 * Last URL the page navigated to, with the same parameters added. onSaveInstanceState stores
	 * it, so a recreated activity reopens that page rather than the first one.
	 */
	protected String mCurrentUrl;
	protected ProgressBar progressbar;
	protected WebView mWebView;
	protected Jockey jockey;
	private LoadingDialog mLoading;
	/**
	 * Set only by the page's goBack event. Once true, both the goBack event and the back key skip
	 * WebView history and leave the activity.
	 */
	private boolean mForceBack;

	/**
	 * onResume reloads the page while this is true. A toNewWindow event with isRefresh "0" clears
	 * it, so coming back from the opened window skips one reload; onResume sets it back to true
	 * after every resume.
	 */
	private boolean isToNewRefresh = true;
	private boolean isReceiveTitle = true;

	/**
	 * Codes that ShareListener posts to mHandler; the value of msg.obj is the share channel
	 * string.
	 */
	private static final int MSG_SHARE_COMPLETE = 2;
	private static final int MSG_SHARE_ERROR = 3;
	private static final int MSG_SHARE_CANCEL = 4;

	/**
	 * One handler instance serves every registered event name. valueOf needs type to match an enum
	 * constant name exactly. The cases cast payload values straight to String, Boolean or Double,
	 * so a value of another type throws ClassCastException, except inside the cases that wrap
	 * their work in try.
	 */
	private JockeyHandler jockeyHandler = new JockeyHandler() {
		protected void doPerform(String type, Map<Object, Object> payload) {
			Const.WebviewAction action = Const.WebviewAction.valueOf(type);
			switch (action) {
			case toMeInfo:
				Intent intentMeInfo = new Intent(WebViewActivity.this,
						PersonalInfoActivity.class);
				WebViewActivity.this.startActivity(intentMeInfo);
				break;
			case toMessage:// toMessage
				Intent intentMessage = new Intent(WebViewActivity.this,TabBarContainerActivity.class);
				intentMessage.putExtra("from", "message");
				WebViewActivity.this.startActivity(intentMessage);
				break;
			case getSchooling:// 到帐注入支付链接
				Intent intentSchooling = new Intent(WebViewActivity.this,
						TakeFee1CreateURLActivity.class);
				WebViewActivity.this.startActivity(intentSchooling);
				break;
			case setTitleBar:
				try {
					// A missing "display" key fails on unboxing null, and a non-Boolean value
					// fails on the cast; both are swallowed here and the bar stays as it was.
					Boolean _display = (Boolean) payload.get("display");
					if (_display) {
						mNavigationbar.show();
					} else {
						mNavigationbar.hide();
					}
				} catch (Exception e) {
				}

				break;
			case setPageTitle:// setPageTitle
				String title = (String) payload.get("title");
				mNavigationbar.setCenterString(title);
				break;

			// The share button is shown when the payload has a non-empty url or any share_weixin
			// entry. The whole payload is kept in mShareParams and read later by the click
			// listener, onRightButtonClick and doSharePanel.
			case setShareInfo:// setShareInfo
				String url = (String) payload.get("url");
				Object share_weixin = payload.get("share_weixin");
				if (TextUtils.isEmpty(url) && share_weixin == null) {// 没有分享内容
					mNavigationbar.setRightButtonString("");
					mShareParams = null;
				} else {
					mNavigationbar.setRightButtonString("分享");
					mShareParams = payload;
				}
				// The listener reads mShareParams only at click time, so a later setShareInfo with
				// no content turns sharing off without removing the listener.
				View view = mNavigationbar.getRightLayout();
				if (view != null)
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mShareParams != null) {
								MultiShareData shareData = getShareData(mShareParams);
								ShareHelper.show(WebViewActivity.this, shareData, 0);
								MobclickAgent.onEvent(WebViewActivity.this, "event336");
							}
						}
					});

				break;
			// Opens the URL in a new instance of this activity. isRefresh "0" or "1" decides
			// whether this page reloads when the user returns; any other value keeps the previous
			// setting.
			case toNewWindow:// 新开页面
				String new_url = (String) payload.get("url");
				if ("0".equals((String) payload.get("isRefresh"))) {
					isToNewRefresh = false;
				} else if ("1".equals((String) payload.get("isRefresh"))) {
					isToNewRefresh = true;
				}
				Intent intent_urlReset = new Intent();
				intent_urlReset.setClass(WebViewActivity.this,
						WebViewActivity.class);
				intent_urlReset.putExtra("url", new_url);
				WebViewActivity.this.startActivity(intent_urlReset);
				break;
			// A force value is remembered in mForceBack, so goBack events sent later without force
			// still close the activity instead of walking back through history.
			case goBack:// goBack
				try {
					Object _force = payload.get("force");
					if (_force != null) {
						mForceBack = (Boolean) _force;
					}
					if (mWebView.canGoBack() && !mForceBack) {
						mWebView.goBack();
					} else {
						finish();
					}
				} catch (Exception e) {
				}

				break;
			case finish:// finish
				finish();
				break;
			// Answers only when the host of the page's current URL passes isTrustedUrl; for any
			// other host the page gets no setAuthToken reply at all.
			case getAuthToken:// 获取auth_token
				if (!isTrustedUrl(mWebView.getUrl())) {
					break;
				}
				HashMap<String, String> data = new HashMap<String, String>();
				String auth_token = ServiceApi.getInstance().getAuthToken();
				data.put("auth_token", auth_token);
				jockey.send("setAuthToken", mWebView, data);
				break;
			// Replies "1" or "0" from AppContext's logon flag; the page is never sent to the login
			// screen from here.
			case getCheckLogin:// 获取登录状态
				HashMap<String, String> data_isLogin = new HashMap<String, String>();
				data_isLogin.put("isLogin", AppContext.getInstance().isLogon ? "1" : "0");
				jockey.send("setCheckLogin", mWebView, data_isLogin);
				break;
			// When logged in, the page gets the token and a JSON string of the form {"data":
			// userAccount}. Otherwise the login screen opens, and after a successful login
			// onReceive pushes setUserInfo to the page.
			case getUserInfo:// 获取用户信息
				if (AppContext.getInstance().isLogon) {
					HashMap<String, String> userinfo = new HashMap<String, String>();
					userinfo.put("auth_token",
							ServiceApi.getInstance().getAuthToken());
					JSONObject object = new JSONObject();
					object.put("data", JSON.toJSON(AppContext.getInstance().userAccount));
					userinfo.put("user_info", object.toString());
					jockey.send("setUserInfo", mWebView, userinfo);
				} else {
					Intent userIntent = new Intent();
					userIntent.setClass(WebViewActivity.this, LogonActivity.class);
					userIntent.putExtra("LoginActivity_FINISH_MODE", true);// 如果登录成功后关闭登录页面
					WebViewActivity.this.startActivity(userIntent);
				}
				break;
			// Sends version name, the fixed os "android", channel and UUID from AppConfig; the
			// loop only writes each value to the debug log.
			case getVersionInfo:
				HashMap<String, String> app_version_info = new HashMap<String, String>();
				app_version_info.put("version", AppConfig.APP_VERSION_NAME);
				app_version_info.put("os", "android");
				app_version_info.put("channel", AppConfig.APP_CHANNEL);
				app_version_info.put("uuid", AppConfig.UUID);
				for (String e : app_version_info.values()) {
					DLog.printf(e + "====haha ");
				}
				jockey.send("setVersionInfo", mWebView, app_version_info);
				break;
			case toSelectAddress:
				Intent intent_selectAddress = new Intent(
						WebViewActivity.this, NewAddressListActivity.class);
				WebViewActivity.this.startActivity(intent_selectAddress);
				break;
			// Request code 101 is not one that onActivityResult reacts to, so the page is not
			// reloaded when the appeal screen returns.
			case OrderAppeal:
				String appeal_purchase_id = getPurchaseID(payload);
				Intent intentAppeal = new Intent(WebViewActivity.this,
						AppealOrderActivity.class);
				intentAppeal.putExtra("order_id", appeal_purchase_id);
				startActivityForResult(intentAppeal, 101);
				break;
			case OrderChangePrice:
				orderChangePrice(payload);
				break;
			case OrderControlCancel:
				orderControlCancel(payload);
				break;
			case OrderControlComment:
				orderControlComment(payload);
				break;
			case OrderControlLesson:
				orderControlLesson(payload);
				break;
			case toRecentVisitors:
				Intent intent_RecentVisitors = new Intent(
						WebViewActivity.this, ContainerActivity.class);
				intent_RecentVisitors.putExtra("FRAGMENT",
						RecentVistiorFragment.class.getName());
				WebViewActivity.this.startActivity(intent_RecentVisitors);
				break;
			case toSpeakToStudent:
				Intent intent_speaktostudent = new Intent(
						WebViewActivity.this, MySpeakToStudentActicity.class);
				// String.valueOf turns a missing key into the text "null", not a null extra.
				intent_speaktostudent.putExtra("url", String.valueOf(payload.get("url")));
				intent_speaktostudent.putExtra("audio_length",String.valueOf(payload.get("audio_length")));
				WebViewActivity.this.startActivity(intent_speaktostudent);
				break;
			case toVideos:
				Intent intent_videos = new Intent(WebViewActivity.this,
						MyVideosActivity.class);
				WebViewActivity.this.startActivity(intent_videos);
				break;
			case toAuth:
				Intent intent_Auth = ActivityHelper.getAuthSettingIntent(WebViewActivity.this);
				WebViewActivity.this.startActivity(intent_Auth);
				break;
			case toCase:
				Intent intent_Case = new Intent(WebViewActivity.this,
						MyCaseActivity.class);
				WebViewActivity.this.startActivity(intent_Case);
				break;
			case toRegionDistance:
				Intent intent_RegionDistance = new Intent(WebViewActivity.this,
						DistanceActivity.class);
				WebViewActivity.this.startActivity(intent_RegionDistance);
				break;
			case teacher_business: {
				WebViewActivity.this.startActivity(ActivityHelper.getRecommendStudentIntent(WebViewActivity.this));
			}
			break;
			case teacher_template: {
				Intent intent_teacher_template = new Intent(WebViewActivity.this,
						ContainerActivity.class);
				intent_teacher_template.putExtra("FRAGMENT",
						IndexTemplateSelectFragment.class.getName());
				WebViewActivity.this.startActivity(intent_teacher_template);
				CommonEvent.EventHandler.umengOnEvent(WebViewActivity.this, CommonEvent.UmengEvent.HOMEPAGE_MANAGEMENT_CLICK_HOME_DECORATION);
			}
			break;
			case toTeacherGrapStudent:// toTeacherGrapStudent
				Intent intentGrapStudent = new Intent(WebViewActivity.this,GrapStudentAcitivity.class);
				WebViewActivity.this.startActivity(intentGrapStudent);
				break;
			case toEditHome:
				Intent home_page_edit_Intnet = new Intent(WebViewActivity.this,TabBarContainerActivity.class);
				home_page_edit_Intnet.putExtra("from", "mysetting");
				WebViewActivity.this.startActivity(home_page_edit_Intnet);
				break;
			case toPersonalCard:
				Intent intent_qrcode = new Intent(WebViewActivity.this, MyQRCodeActivity.class);
				WebViewActivity.this.startActivity(intent_qrcode);
				break;
			case toChangeCoverBackground:
				String cover = (String) payload.get("url");
				BackGroundActivity.actionStart(WebViewActivity.this, cover);
				break;
			case toPhotos:
				Intent intent_toPhotos = new Intent(WebViewActivity.this, BJTChooseMorePhotoActivity.class);
				WebViewActivity.this.startActivity(intent_toPhotos);
				break;
			// The reply comes later, as a setGeoLocation event sent from the GPS listener.
			case getGeoLocation:
				GetUserGPS();
				break;
			case toShareCenter:
				Intent intent_shareCenter = new Intent(WebViewActivity.this, ContainerActivity.class);
				intent_shareCenter.putExtra("FRAGMENT",
						ShareCenterFragment.class.getName());
				WebViewActivity.this.startActivity(intent_shareCenter);
				break;
			case toVipCenter:
				Intent intent_vipedit = new Intent(WebViewActivity.this, VipEditInfoActivity.class);
				intent_vipedit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WebViewActivity.this.startActivity(intent_vipedit);
				break;
			// Reuses the payload of the last setShareInfo event; before one has arrived, this does
			// nothing.
			case doSharePanel:
				if (mShareParams == null) {
					break;
				}
				MultiShareData shareData = getShareData(mShareParams);
				ShareHelper.show(WebViewActivity.this, shareData, 0);
				break;
			case toData:
				Intent intent_meData = new Intent(WebViewActivity.this, PersonalInfoActivity.class);
				intent_meData.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WebViewActivity.this.startActivity(intent_meData);
				break;
			case toAlbum:
				Intent intent_album = ActivityHelper.getPhotoManagementIntent(WebViewActivity.this);
				WebViewActivity.this.startActivity(intent_album);
				break;
			case toIdentify:
				Intent intent_identify = ActivityHelper.getAuthSettingIntent(WebViewActivity.this);
				intent_identify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WebViewActivity.this.startActivity(intent_identify);
				break;
			case toComments:
				Intent intent_toComments = new Intent(WebViewActivity.this, MyCreditActivity.class);
				intent_toComments.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				WebViewActivity.this.startActivity(intent_toComments);
				break;
			case toAuthGuide:
				TakeEffectActivity.start(WebViewActivity.this);
				break;
			case toCredit:
				Intent intent_credit = new Intent(WebViewActivity.this, MyCreditActivity.class);
				WebViewActivity.this.startActivity(intent_credit);
				break;
			// vipLevel must arrive as a Double; the cast to int drops the fraction, so 2.0 and 2.7
			// both give 2. A missing value throws here, with no try around it.
			case toVipProduct:
				double vipLevel = (Double)payload.get("vipLevel");
				int vip_level = (int)vipLevel;
				Intent intent_vipRenew = new Intent(WebViewActivity.this, VipChargeActivity.class);
				intent_vipRenew.putExtra("vipLevel", vip_level);
				WebViewActivity.this.startActivity(intent_vipRenew);
				break;
			// Note the swap: the extra named vipLevel carries the payload's toVipLevel, and
			// vipLevelPro carries the payload's vipLevel.
			case toVipUp:
				double toVipLevel = (Double)payload.get("vipLevel");
				int vip_levelPro = (int)toVipLevel;
				double toVipLevelPro = (Double)payload.get("toVipLevel");
				int to_VipLevel = (int)toVipLevelPro;
				Intent intent_vipUp = new Intent(WebViewActivity.this, VipUpGradeActivity.class);
				intent_vipUp.putExtra("vipLevel", to_VipLevel);
				intent_vipUp.putExtra("vipLevelPro", vip_levelPro);
				WebViewActivity.this.startActivity(intent_vipUp);
				break;
			case toTeacherMyOrganization:
				Intent intent_myorganization = new Intent(WebViewActivity.this, MyOrganizationActivity.class);
				WebViewActivity.this.startActivity(intent_myorganization);
				break;
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			case toMakePhoneCall:
				String mobile = (String) payload.get("phone_number");
				Intent intent_call = new Intent(Intent.ACTION_DIAL);
				intent_call.setData(Uri.parse("tel:" + mobile));
				WebViewActivity.this.startActivity(intent_call);
				break;
			case toTeacherReserveLessonByPurchase:
				String order_id = getPurchaseID(payload);
				Intent intent_reserve = new Intent(WebViewActivity.this, CreateCourseOrderActivity.class);
				intent_reserve.putExtra("order_id", order_id);
				WebViewActivity.this.startActivity(intent_reserve);
				break;
			case toMyCourseOne:
				Intent intent_mycourse = new Intent(WebViewActivity.this, ContainerActivity.class);
				intent_mycourse.putExtra("FRAGMENT", NormalCourseFragment.class.getName());
				WebViewActivity.this.startActivity(intent_mycourse);
				break;
			case toTeacherCouponManager:
				Intent intent_coupon = new Intent(WebViewActivity.this, CouponListActivity.class);
				WebViewActivity.this.startActivity(intent_coupon);
				break;
			// tag is echoed back with the chosen time in setLessonTime. start_time and end_time go
			// through TimeUtils.parse and limit which days and half-hour slots the wheels offer.
			case openLessonTimePicker:// openLessonTimePicker
				String tag = (String) payload.get("tag");
				String start_time = (String) payload.get("start_time");
				String end_time = (String) payload.get("end_time");
				showTimePicker(tag, start_time, end_time);
				break;
			case toLog:
				String log = (String) payload.get("log");
				DLog.d("jslog:" + log);
				break;
			case toTeacherRank:
				Intent intent_rank = new Intent(WebViewActivity.this, RankingsActivity.class);
				WebViewActivity.this.startActivity(intent_rank);
				break;
			case toCourseTime:
				Intent intent_coursePeroid = new Intent(WebViewActivity.this, CourseTime4Activity.class);
				WebViewActivity.this.startActivity(intent_coursePeroid);
				break;
			case toFeedback:
				Intent intent_feedback = new Intent(WebViewActivity.this, FeedBackActivity.class);
				WebViewActivity.this.startActivity(intent_feedback);
				break;
			// If "address" is not a String, the cast fails, a toast is shown, address stays null
			// and no map is opened.
			case toMap:
				String address = null;
				try {
					address = (String) payload.get("address");
				} catch (Exception e) {
					ToastUtils.showShortToast(WebViewActivity.this, "电话号码有误");
					e.printStackTrace();
				}
				if (address != null) {
					Intent itent = new Intent(WebViewActivity.this, ShowLocActivity.class);
					itent.putExtra("loc_addr", address);
					WebViewActivity.this.startActivity(itent);
				}
				break;
			case toSetting:
				Intent intent_setting = new Intent(WebViewActivity.this, MyAccountSettingActivity.class);
				WebViewActivity.this.startActivity(intent_setting);
				break;
			case toAboutUs:
				Intent intent_aboutUs = new Intent(WebViewActivity.this, MyAboutUsActivity.class);
				WebViewActivity.this.startActivity(intent_aboutUs);
				break;
			case toPrivateProtected:
				Intent intent_private = new Intent(WebViewActivity.this, MyPrivacyActivity.class);
				WebViewActivity.this.startActivity(intent_private);
				break;
			case toChangePhone:
				Intent intent_changePhone = new Intent(WebViewActivity.this, ChangePhoneActivity.class);
				WebViewActivity.this.startActivity(intent_changePhone);
				break;
			case toBindEmail:
				Intent intent_bindEmail = new Intent(WebViewActivity.this, MyBindEmailActivity.class);
				WebViewActivity.this.startActivity(intent_bindEmail);
				break;
			case toResume:
				Intent intent_resume = new Intent(WebViewActivity.this, MyResumeActivity.class);
				WebViewActivity.this.startActivity(intent_resume);
				break;
			case toBundle:
				Intent intent_bundle = new Intent(WebViewActivity.this, MyBundleActivity.class);
				WebViewActivity.this.startActivity(intent_bundle);
				break;
			case toFeature:
				Intent intent_feature = new Intent(WebViewActivity.this, PersonalInfoActivity.class);
				WebViewActivity.this.startActivity(intent_feature);
				break;
			case toClassCourseMoreList:
				Intent intent_classcourse = new Intent(WebViewActivity.this, ContainerActivity.class);
				intent_classcourse.putExtra("FRAGMENT", CourseManagerFragment.class.getName());
				WebViewActivity.this.startActivity(intent_classcourse);
				break;
			case toDiscover:
				Intent intent_discover = new Intent(WebViewActivity.this, TabBarContainerActivity.class);
				intent_discover.putExtra("from", "discover");
				WebViewActivity.this.startActivity(intent_discover);
				break;
			case toSMSSetting:
				Intent intent_toSMSSetting = new Intent(WebViewActivity.this, MySMSNotificationActivity.class);
				WebViewActivity.this.startActivity(intent_toSMSSetting);
				break;
			// Passes the URL to whatever app handles ACTION_VIEW for it, outside this WebView.
			case toBrowser:
				Intent intentBrowser = new Intent();
				intentBrowser.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse((String) payload.get("url"));
				intentBrowser.setData(content_url);
				WebViewActivity.this.startActivity(intentBrowser);
				break;
			case toInviteStudent:
				ShareHelper.show(WebViewActivity.this);
				break;
			case toInviteTeacher:
				ShareHelper.show(WebViewActivity.this);
				break;
			case toCourseShow:
				Intent intent_mainpage = new Intent(WebViewActivity.this, CourseTableActivity.class);
				WebViewActivity.this.startActivity(intent_mainpage);
				break;
			// Only the exact string "1" means create; any other value, and a missing key, give
			// false.
			case trialCourseOrderArrangeCourse:
				String trialCourseOrderId = (String) payload.get("purchase_id");
				String isCreate = (String) payload.get("is_create");
				boolean _isCreate = false;
				if ("1".equals(isCreate)) {
					_isCreate = true;
				} else {
					_isCreate = false;
				}
				TrialCourseArrangeActivity.actionStart(WebViewActivity.this, trialCourseOrderId, _isCreate);
				break;
			// A non-empty c_id opens a chat with that id and c_role parsed as an integer;
			// otherwise group_id opens a group chat. A c_role that is not a number throws
			// NumberFormatException, which the catch prints.
			case IM:
				try {
					String c_id = (String) payload.get("c_id");
					String c_role = (String) payload.get("c_role");
					if (!TextUtils.isEmpty(c_id)) {

						ChatIMActivity.actionStart(WebViewActivity.this, c_id, Integer.valueOf(c_role), null);
					} else {
						c_id = (String) payload.get("group_id");
						ChatIMActivity.actionStart(WebViewActivity.this, null, 0, c_id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Both cases open the order list; they differ only in the current_index extra, 0 here
			// and 4 below.
			case toOrderOne:
				Intent intentOrderOne = new Intent(WebViewActivity.this, MyOrderActivity.class);
				intentOrderOne.putExtra("current_index", 0);
				WebViewActivity.this.startActivity(intentOrderOne);
				break;
			case toOrderClass:
				Intent intentOrderClass = new Intent(WebViewActivity.this, MyOrderActivity.class);
				intentOrderClass.putExtra("current_index", 4);
				WebViewActivity.this.startActivity(intentOrderClass);
				break;
			case toMoney:
				Intent intentMoney = new Intent(WebViewActivity.this, MoneyPageActivity.class);
				WebViewActivity.this.startActivity(intentMoney);
				break;
			case toTeacherDetail:
				Intent intentTeacher = new Intent();
				intentTeacher.setClass(WebViewActivity.this, MyHomePageActivity.class);
				WebViewActivity.this.startActivity(intentTeacher);
				break;
			case toPlayAudio:
				String audio_url = (String) payload.get("url");
				VoiceRecorder.playVoiceFromUrl(WebViewActivity.this, audio_url);
				break;
			// Wraps the single URL in an ImageModel and opens the browser at position 0.
			case toViewImage:
				String img_url = (String) payload.get("url");
				BJPicturesBrowserActivity.startBrowser(WebViewActivity.this, new ImageModel(1, img_url), 0);
				break;
			case toNews:// 新闻资讯
				Intent intentNews = new Intent(WebViewActivity.this, ArticleDetailActivity.class);
				intentNews.putExtra("url", (String)payload.get("url"));
				WebViewActivity.this.startActivity(intentNews);
				break;
			// A non-empty rule URL puts an icon on the right button that opens the URL in a new
			// instance of this activity; an empty URL clears the right button text.
			case toCouponRule:
				final String couponRuleUrl = (String)payload.get("url");
				if (!TextUtils.isEmpty(couponRuleUrl)) {
					mNavigationbar.setRightButtonResource(R.drawable.ic_coupon_help);
					View viewCoupon = mNavigationbar.getRightLayout();
					if (viewCoupon != null)
						viewCoupon.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent ruleToInvitation = new Intent();
								ruleToInvitation.setClass(WebViewActivity.this, WebViewActivity.class);
								ruleToInvitation.putExtra("url", couponRuleUrl);
								WebViewActivity.this.startActivity(ruleToInvitation);
							}
						});
				} else
					mNavigationbar.setRightButtonString("");
				break;
				// Labels the right button with the page-given title and makes it open the URL in a
				// new window; an empty URL clears the button text.
				case setRightButton:
					final String rightURL = (String)payload.get("url");
					final String rightName = (String)payload.get("title");
					if (!TextUtils.isEmpty(rightURL)) {
						mNavigationbar.setRightButtonString(rightName);
						View right = mNavigationbar.getRightLayout();
						if (right != null) {
							right.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent rightIntent = new Intent();
									rightIntent.setClass(WebViewActivity.this, WebViewActivity.class);
									rightIntent.putExtra("url", rightURL);
									WebViewActivity.this.startActivity(rightIntent);
								}
							});
						}
					} else
						mNavigationbar.setRightButtonString("");
					break;

				// Shows the title image and makes the title clickable to open the help URL. Unlike
				// the cases above, an empty URL leaves the title exactly as it was.
				case setTitleHelp:
					final String titleHelpURL = (String)payload.get("url");
					if (!TextUtils.isEmpty(titleHelpURL)) {
						mNavigationbar.setTitleImageViewVisible(true);
						View titleView = mNavigationbar.getTitleLayout();
						if (titleView != null) {
							titleView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent titleHelpIntent = new Intent();
									titleHelpIntent.setClass(WebViewActivity.this, WebViewActivity.class);
									titleHelpIntent.putExtra("url", titleHelpURL);
									WebViewActivity.this.startActivity(titleHelpIntent);
								}
							});
						}
					}
					break;
			// Returns the short URL to the calling activity with RESULT_OK and closes this screen.
			case sendCouponToIm:
				final String imShortUrl = (String)payload.get("shortUrl");
				Intent shareIntent = new Intent();
				shareIntent.putExtra("url", imShortUrl);
				setResult(RESULT_OK, shareIntent);
				finish();
				break;
			case newSetShare:
				shareForCoupon(payload);
				break;
				// Only stores the style; the save button added by toPreviewClass returns it later.
				case toGetClassStyle:
					mStytle = (String)payload.get("style");
					break;
				// The save button returns mStytle as the "flag" extra, or "" if the page never
				// sent a style, and then closes.
				case toPreviewClass:
					mNavigationbar.setRightButtonString(R.string.common_save);
					View vPreview = mNavigationbar.getRightLayout();
					if (vPreview != null) {
						vPreview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent result = new Intent();
								result.putExtra("flag", mStytle == null ? "" : mStytle);
								setResult(RESULT_OK, result);
								finish();
							}
						});
					}
					break;
				case studentsHallRule:
					final String ruleURL = (String)payload.get("url");
					if (!TextUtils.isEmpty(ruleURL)) {
						mNavigationbar.setRightButtonString(R.string.common_tell);
						View right = mNavigationbar.getRightLayout();
						if (right != null) {
							right.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent rightIntent = new Intent();
									rightIntent.setClass(WebViewActivity.this, WebViewActivity.class);
									rightIntent.putExtra("url", ruleURL);
									WebViewActivity.this.startActivity(rightIntent);
								}
							});
						}
					} else
						mNavigationbar.setRightButtonString("");
					break;
				// Both extras are cast to String, so a non-String value throws ClassCastException
				// here.
				case inviteCard:
					Intent inviteCardIntent = new Intent();
					inviteCardIntent.setClass(WebViewActivity.this, ShareInvitationCardActivity.class);
					inviteCardIntent.putExtra("imgId", (String)payload.get("imgId"));
					inviteCardIntent.putExtra("imgUrl", (String)payload.get("imgUrl"));
					WebViewActivity.this.startActivity(inviteCardIntent);
					break;
				// Opens the class course fragment in ContainerActivity, passing 2 as the
				// extra_type extra.
				case openLiveClass:
					Intent intent_liveCourse = new Intent(WebViewActivity.this, ContainerActivity.class);
					intent_liveCourse.putExtra("FRAGMENT", NewClassCourseFragment.class.getName());
					intent_liveCourse.putExtra("extra_type", 2);
					WebViewActivity.this.startActivity(intent_liveCourse);
					break;
			default:
				break;
			}
		}
	};
	/**
	 * The day-wheel index treated as today. Because it is 0, the date loop starts at index 0 and
	 * the first wheel item marks the today list of time slots.
	 */
	private static final int DATE_BEFORE_DAYS = 0;
	private String mStytle;

	/**
	 * Starts the page with only a url extra, so the title starts empty and page titles are shown.
	 */
	public static void actionStart(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the first onResume after creation skip the reload, since initData has just loaded
		// the page.
		isFromOnCreate = true;
		mForceBack = false;

		// 0 picks the default layout. A subclass layout must still contain the webView and
		// progressbar views, because initData uses both without null checks.
		setContentView(getLayoutId() == 0 ? R.layout.activity_webview : getLayoutId());

		initNavigationbar(this);
		setBack();
		Intent mIntent = getIntent();
		mUrl = mIntent.getStringExtra("url");
		// Saved state overrides the extra, so after recreation the last visited URL (mCurrentUrl)
		// is loaded, not the first one.
		if (savedInstanceState != null && savedInstanceState.containsKey("url")) {
			mUrl = savedInstanceState.getString("url");
		}
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves mCurrentUrl, which is null when the page was built from the htmldata extra.
		outState.putString("url", mCurrentUrl);
	}

	protected int getLayoutId() {
		return 0;
	}

	/**
	 * Set in onCreate and cleared by the first onResume; see onResume.
	 */
	private boolean isFromOnCreate = false;

	/**
	 * The steps run in a fixed order: the cookie is set before loadUrl so the first request
	 * carries it; the Jockey instance is configured on the WebView before initWebViewClient sets
	 * the client through it; the events are registered last.
	 */
	private void initData() {
		/**
		 * 注意注意注意注意注意注意 不要在onCreate里设置isFromOnCreate = false;
		 * 
		 */
		ll_time_picker = findViewById(R.id.ll_time_picker);
		// checkWebUrlScreenWidth calls startsWith on its argument, so it runs only for a non-empty
		// URL.
		if (!TextUtils.isEmpty(mUrl)) {
			mUrl = checkWebUrlScreenWidth(mUrl);
		}
		String title = getIntent().getStringExtra("title");
		mNavigationbar.setCenterString(title);
		mWebView = (WebView) findViewById(R.id.webView);
		try {
			// Remote debugging of web content is switched on only for debug builds on KitKat and
			// later; the catch keeps a failure here from stopping setup.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppConfig.isDebug) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Software rendering is forced on the device families that AppUtils detects.
		if (AppUtils.isMiLowVersonDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// 小米低版本机型
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if (AppUtils.isFlyme()) {// 魅族机型
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Adds an app marker and version name to the default user agent so the server can tell
		// requests from this app.
		mWebView.getSettings().setUserAgentString(
				mWebView.getSettings().getUserAgentString() + "-EduPlatform-teacher-" + AppConfig.APP_VERSION_NAME);
		DLog.printf("UserAgent:" + mWebView.getSettings().getUserAgentString());
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setDownloadListener(this);

		// On Lollipop and later, mixed content is loaded in compatibility mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		// For hosts passing isTrustedUrl, both branches set the same AUTH_TOKEN cookie from
		// ServiceApi, whatever the logon state. sync pushes the cookie to storage before loadUrl
		// runs.
		if (mUrl != null) {
			CookieSyncManager.createInstance(this);
			// 加cookie
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			if (isTrustedUrl(mUrl)) {
				if (AppContext.getInstance().isLogon) {
					cookieManager.setCookie(mUrl,
							"AUTH_TOKEN=" + ServiceApi.getInstance().getAuthToken());
				} else {
					cookieManager.setCookie(mUrl,
							"AUTH_TOKEN=" + ServiceApi.getInstance().getAuthToken());
				}

			}
			CookieSyncManager.getInstance().sync();
		}
		// Max 100 matches the 0–100 progress that WebChromeClient reports.
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		progressbar.setMax(100);
		initWebChromeClient();
		isReceiveTitle = getIntent().getBooleanExtra(IS_RECEIVE_TITLE, true);

		// mCurrentUrl starts as the parameterised mUrl; shouldOverrideUrlLoading updates it on
		// each navigation.
		mCurrentUrl = mUrl;
		String htmldata = getIntent().getStringExtra("htmldata");
		// A URL takes precedence over htmldata. htmldata is loaded with the wide viewport turned
		// off, and when both are empty nothing is loaded.
		if (!TextUtils.isEmpty(mUrl)) {
			mWebView.loadUrl(mUrl);
		} else if (htmldata != null && htmldata.length() > 0) {
			mWebView.getSettings().setUseWideViewPort(false);

			mWebView.loadData(htmldata, "text/html; charset=UTF-8", null);
		}

		jockey = JockeyImpl.getDefault();
		jockey.configure(mWebView);
		initWebViewClient(progressbar);
		setJockeyEvents();
	}

	/**
	 * The title is HTML-encoded and then parsed by Html.fromHtml, so markup in a page title shows
	 * as literal text: a title "<b>x</b>" is displayed with its angle brackets.
	 */
	protected void initWebChromeClient() {
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title) && isReceiveTitle) {
					mNavigationbar.setCenterString(Html.fromHtml(TextUtils.htmlEncode(title)));
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				progressbar.setProgress(newProgress);

				super.onProgressChanged(view, newProgress);

			}

		});
	}

	/**
	 * The client is set through jockey rather than on the WebView directly; the progressbar
	 * parameter shadows the field of the same name.
	 */
	protected void initWebViewClient(final ProgressBar progressbar) {
		jockey.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every SSL certificate error cancels that load; the page never continues past
				// one.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// mCurrentUrl gets the URL with parameters added, while BJActionUtil gets the raw
				// URL. If it handles the URL, the WebView does not load it; otherwise the default
				// false result lets the WebView load the URL as it was given.
				mCurrentUrl = checkWebUrlScreenWidth(url);
				return BJActionUtil.sendToTarget(WebViewActivity.this, url) ?
						true : super.shouldOverrideUrlLoading(view, mCurrentUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// The bar shown here is hidden again in onPageFinished.
				progressbar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// mWebView is set to null in onDestroy, so a late finish callback after
				// destruction skips the view work and the onPageFinished hook.
				super.onPageFinished(view, url);
				if (mWebView != null) {
					mWebView.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);

					WebViewActivity.this.onPageFinished();
				}
			}

		});
	}

	/**
	 * Empty hook for subclasses, called after each page finishes while the activity is alive.
	 */
	protected void onPageFinished() {
	}

	/**
	 * Tells the page it is hidden by sending isHidden "true" each time the activity stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		HashMap<String, String> _data = new HashMap<String, String>();
		_data.put("isHidden", String.valueOf(true));
		jockey.send("onPageVisibility", mWebView, _data);
	}

	/**
	 * Every action name is unregistered before the WebView is torn down. Removing the view from
	 * its parent before destroy, then setting the field to null, lets the callbacks that check for
	 * null stop touching it.
	 */
	@Override
	protected void onDestroy() {

		for (Const.WebviewAction action : Const.WebviewAction.values()) {
			jockey.off(action.name);
		}
		ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
		if (viewGroup != null) {
			viewGroup.removeView(mWebView);
		}
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setVisibility(View.GONE);
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
		mWebView = null;
		dismissLoadingDialog();

		super.onDestroy();
	}

	/**
	 * While the time picker is shown, any key hides it and is consumed. The back key then walks
	 * WebView history unless mForceBack is set, in which case it falls through to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (ll_time_picker != null && ll_time_picker.getVisibility() == View.VISIBLE) {
			ll_time_picker.setVisibility(View.GONE);
			return true;
		}
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack() && !mForceBack) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onPause();
		}
		super.onPause();
	}

	/**
	 * Reloads on return from other screens, except on the first resume after onCreate or when
	 * toNewWindow asked for no refresh. For example, isRefresh "0" opens a child window; on return
	 * this sees false, skips the reload and resets the flag, so the next return reloads again.
	 */
	@Override
	protected void onResume() {
		if (isToNewRefresh && !isFromOnCreate) {
			reload();
		}
		isFromOnCreate = false;
		isToNewRefresh = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.onResume();
		}
		dismissLoadingDialog();

		super.onResume();
	}

	protected void reload() {
		mWebView.reload();
	}

	/**
	 * Unlike the back key and the goBack event, the navigation bar's back button ignores
	 * mForceBack and always walks history first.
	 */
	@Override
	public void onLeftButtonClick() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * Same action as the listener that setShareInfo attaches to the right layout.
	 */
	@Override
	public void onRightButtonClick() {
		if (mShareParams != null) {
			MultiShareData shareData = getShareData(mShareParams);
			ShareHelper.show(WebViewActivity.this, shareData, 0);
			MobclickAgent.onEvent(WebViewActivity.this, "event336");
		}
	}

	/**
	 * Created when the activity is constructed, so its messages run on that thread's looper;
	 * ShareListener posts here so dialogs and toasts are updated there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the activity has started finishing are dropped, loading
			// dialog included.
			if (isFinishing()) {
				return;
			}
			dismissLoadingDialog();
			switch (msg.what) {
			case MSG_SHARE_COMPLETE: {
				// Only the Weibo channel gets a completion toast; the other channels finish
				// silently.
				if ("share_weibo".equals(msg.obj)) {
					BJToast.makeToastAndShow(WebViewActivity.this, "分享完成");
				}
			}
				break;
			case MSG_SHARE_ERROR: {
				String channel = null;
				try {
					channel = (String) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// For the two WeChat channels, the failure toast says whether the WeChat client is
				// missing.
				if ("share_weixin".equals(channel) || "share_pyq".equals(channel)) {
					boolean isWXinstalled = AppUtils.isWeChatInstalled(WebViewActivity.this);
					if (!isWXinstalled) {
						BJToast.makeToastAndShow(WebViewActivity.this, "分享失败！未安装微信客户端");
					} else {
						BJToast.makeToastAndShow(WebViewActivity.this, "分享失败");
					}
				} else {
					BJToast.makeToastAndShow(WebViewActivity.this, "分享失败");
				}
			}
				break;
			case MSG_SHARE_CANCEL:
				BJToast.makeToastAndShow(WebViewActivity.this, "取消分享");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Payload of the last setShareInfo event that had content; null otherwise.
	 */
	private Map<Object, Object> mShareParams;

	/**
	 * 根据网页传入的参数组装分享数据
	 * 
	 * @param params
	 */
	public MultiShareData getShareData(Map<Object, Object> params) {
		CommonEvent.EventHandler.umengOnEvent(this, CommonEvent.UmengEvent.SHARE_FOR_WEB);
		MultiShareData content = new MultiShareData();
		content.share_all = new ShareData();
		content.share_all.url = (String) params.get("url");
		content.share_all.img = (String) params.get("img");
		content.share_all.title = String.valueOf(params.get("title"));
		content.share_all.content = String.valueOf(params.get("content"));
		Object share_sms = params.get("share_sms");
		content.share_sms = JSONObject.parseObject(JsonUtils.Encode(share_sms), ShareData.class);
		Object share_weibo = params.get("share_weibo");
		content.share_weibo = JSONObject.parseObject(JsonUtils.Encode(share_weibo), ShareData.class);
		Object share_weixin = params.get("share_weixin");
		content.share_weixin = JSONObject.parseObject(JsonUtils.Encode(share_weixin), ShareData.class);
		Object share_pyq = params.get("share_pyq");
		content.share_pyq = JSONObject.parseObject(JsonUtils.Encode(share_pyq), ShareData.class);
		Object share_qq = params.get("share_qq");
		content.share_qq = JSONObject.parseObject(JsonUtils.Encode(share_qq), ShareData.class);
		Object share_qzone = params.get("share_qzone");
		content.share_qzone = JSONObject.parseObject(JsonUtils.Encode(share_qzone), ShareData.class);

		if (content.share_weibo != null && content.share_weibo.img == null) {
			content.share_weibo.img = content.share_all.img;
		}
		if (content.share_weixin != null && content.share_weixin.img == null) {
			content.share_weixin.img = content.share_all.img;
		}
		if (content.share_pyq != null && content.share_pyq.img == null) {
			content.share_pyq.img = content.share_all.img;
		}
		if (content.share_qq != null && content.share_qq.img == null) {
			content.share_qq.img = content.share_all.img;
		}
		if (content.share_qzone != null && content.share_qzone.img == null) {
			content.share_qzone.img = content.share_all.img;
		}
		return content;
	}

	/**
	 * 获取定位数据 并通过回调方法 返回
	 */
	private void GetUserGPS() {
		GPSListener gpsListener = new GPSListener() {
			GPSCoordinate gps = null;

			@Override
			public void GPSChanged(GPSCoordinate data) {
				// gps holds a fix only during this callback and is cleared after sending, so no
				// earlier fix is ever re-sent.
				if (data.getError_code() == 1) {
					gps = data;
					BJTSocialManager.notifyLocationChanged();
				}

				if (gps != null) {
					HashMap<String, Double> data_Map = new HashMap<String, Double>();
					data_Map.put("lng", gps.getBdlocation().getLongitude());
					data_Map.put("lat", gps.getBdlocation().getLatitude());
					if (mWebView != null) {
						jockey.send("setGeoLocation", mWebView, data_Map);
					}
					gps = null;
				}
				if (Common.GetSingletonsInstance().mGPSService != null) {
					Common.GetSingletonsInstance().mGPSService.removeListener(this);
				}
			}

		};
		if (Common.GetSingletonsInstance().mGPSService != null) {
			Common.GetSingletonsInstance().mGPSService.addListener(gpsListener);
		}
	}

	/**
	 * Registers the one shared jockeyHandler under every action name; onDestroy removes the same
	 * names.
	 */
	public void setJockeyEvents() {
		for (Const.WebviewAction action : Const.WebviewAction.values()) {
			jockey.on(action.name, jockeyHandler);
		}
	}

	/**
	 * Time picker state: two wheels, one for the day (Date values) and one for the half-hour slot
	 * (Integer values); mStartTime is the text sent back to the page.
	 */
	private View ll_time_picker;
	private WheelView mWheelDate, mWheelTime;
	private TextWheelAdapter mWheelDateAdapter, mWheelTimeAdapter;
	private Date mDateValue;
	/**
	 * Half-hour slot index counted from START_TIME: slot v means hour v/2 + 6, at :00 for even v
	 * and :30 for odd v, so 7 means 09:30.
	 */
	private int mStartTimeValue;
	private String mStartTime;
	private int mFontSize;
	/**
	 * With START_TIME 6, TIME_HOURS 18 covers hours 6 through 23, at most 36 half-hour slots.
	 */
	private static final int TIME_HOURS = 18;
	private static final int START_TIME = 6;

	/**
	 * Whether the day wheel last selected index 0; used to reset the time wheel when the slot list
	 * changes.
	 */
	private boolean mIsToday = true;

	/**
	 * 设置时间
	 */
	private void showTimePicker(final String tag, final String start_time, final String end_time) {
		// Wheel text size in pixels, one sixteenth of the screen width; 1080 px gives 67.
		mFontSize = AppConfig.screenWidth / 16;
		ll_time_picker.setVisibility(View.VISIBLE);

		mWheelDate = (WheelView) findViewById(R.id.time_wheel_day);
		mWheelTime = (WheelView) findViewById(R.id.time_wheel_hour);

		mWheelDateAdapter = new TextWheelAdapter(this, mWheelDate, R.id.item_wheel_view_tv_right);
		mWheelTimeAdapter = new TextWheelAdapter(this, mWheelTime, R.id.item_wheel_view_tv_center);

		setDateTimeData(mWheelDate, mWheelDateAdapter, start_time, end_time);
		setStartTimeData(mWheelTime, mWheelTimeAdapter, true, start_time, end_time);

		mWheelDate.setViewAdapter(mWheelDateAdapter);
		mWheelTime.setViewAdapter(mWheelTimeAdapter);

		// With empty lists the date is null, which makes setStartTime do nothing, and the slot is
		// 0.
		mDateValue = mWheelDateAdapter.getItemsCount() > 0 ? (Date) mWheelDateAdapter.getSelectedValue(0) : null;
		mStartTimeValue = mWheelTimeAdapter.getItemsCount() > 0 ? (Integer) mWheelTimeAdapter.getSelectedValue(0) : 0;
		mStartTime = null;
		setStartTime();

		mWheelDate.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mDateValue = (Date) mWheelDateAdapter.getSelectedValue(newValue);
				setStartTime();

				// Switching between the first day and any other day resets the time wheel to its
				// first item, because the first day's list starts later than the others.
				boolean isToday = newValue == DATE_BEFORE_DAYS;
				if (isToday != mIsToday) {
					mWheelTime.setCurrentItem(0);
				}
				mIsToday = isToday;

				setStartTimeData(mWheelTime, mWheelTimeAdapter, isToday, start_time, end_time);
			}
		});

		mWheelTime.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mStartTimeValue = (Integer) mWheelTimeAdapter.getSelectedValue(newValue);
				setStartTime();
			}
		});

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_time_picker.setVisibility(View.GONE);
			}
		});

		// Sends the tag and a time in the form yyyy-MM-dd HH:mm; mStartTime is null if the date
		// list was empty.
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("tag", tag);
				data.put("time", mStartTime);
				jockey.send("setLessonTime", mWebView, data);

				ll_time_picker.setVisibility(View.GONE);
			}
		});
		mWheelDate.setCurrentItem(0);
		mWheelTime.setCurrentItem(0);
	}

	/**
	 * Combines the chosen date with the slot: slot 7 gives 7/2 + 6 = 9 and is odd, so the result
	 * is the date followed by " 09:30".
	 */
	private void setStartTime() {
		if (mDateValue == null) {
			return;
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
		String str = time.format(mDateValue);
		String startTime;
		if (mStartTimeValue % 2 == 0) {
			startTime = String.format("%02d", mStartTimeValue / 2 + START_TIME) + ":" + "00";
		} else {
			startTime = String.format("%02d", mStartTimeValue / 2 + START_TIME) + ":" + "30";
		}
		str += " " + startTime;
		mStartTime = str;
	}

	/**
	 * Day count is the whole days between start and end plus one. When the start is after 23:30,
	 * index 0 only moves the calendar to the next day, so the list holds one day fewer. Today's
	 * label uses a today prefix plus weekday, other days use month, day and weekday.
	 */
	private void setDateTimeData(WheelView wheel, TextWheelAdapter adapter, String start_time, String end_time) {
		ArrayList<WheelObject> list = new ArrayList<WheelObject>();

		Calendar cStart = Calendar.getInstance();
		cStart.setTime(TimeUtils.parse(start_time));
		boolean todayInvalid = false;
		int hour = cStart.get(Calendar.HOUR_OF_DAY);
		int min = cStart.get(Calendar.MINUTE);
		if (hour == 23 && min > 30) {// 当前已经超过 下单时间，加一天
			todayInvalid = true;
		}

		Calendar cEnd = Calendar.getInstance();
		cEnd.setTime(TimeUtils.parse(end_time));

		long daysCount = TimeUtils.getAllDaysCount(cEnd.getTimeInMillis() - cStart.getTimeInMillis()) + 1;

		for (int i = DATE_BEFORE_DAYS; i < daysCount - DATE_BEFORE_DAYS; ++i) {
			if (i == 0 && todayInvalid) {
				cStart.add(Calendar.DATE, 1);
			} else {
				String date;
				if (TimeUtils.isToday(cStart.getTime())) {
					date = formatTime(cStart, true);
				} else {
					date = formatTime(cStart, false);
				}
				list.add(new WheelObject(date, cStart.getTime()));
				cStart.add(Calendar.DATE, 1);
			}
		}
		adapter.setData(list);
	}

	/**
	 * index is the first whole-hour row offered. Today starting at 09:20 gives index 3, adds 9:30
	 * (slot 7) and moves on to 10:00. 09:00 keeps 9:00; 09:45 starts at 10:00. Hours up to 6, and
	 * starts after 23:30, give index 0.
	 */
	private void setStartTimeData(WheelView wheel, TextWheelAdapter adapter, boolean isToday, String start_time, String end_time) {
		// 开始时间
		Calendar c = Calendar.getInstance();
		c.setTime(TimeUtils.parse(start_time));

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		// 下单让的最迟时间
		Calendar cEnd = Calendar.getInstance();
		cEnd.setTime(TimeUtils.parse(end_time));

		int h_End = cEnd.get(Calendar.HOUR_OF_DAY);
		int m_End = cEnd.get(Calendar.MINUTE);

		int index = 0;

		List<WheelObject> list = new LinkedList<WheelObject>();

		if (isToday) {
			if (hour == 23 && min > 30) { // 如果是今天，并且已经超过限定时间则index =0

			} else if (hour > START_TIME && hour < 24) {

				if (min == 0) {
					index = hour - START_TIME;
				} else if (min < 30) {
					index = hour - START_TIME;
					list.add(new WheelObject(" " + String.valueOf((index + START_TIME)) + ":30", index * 2 + 1));
					index += 1;
				} else {
					index = hour - START_TIME + 1;
				}
			}
		}

		/**
		 * 如果是在同一天
		 */
		if (TimeUtils.isTheSameDay(TimeUtils.parse(start_time), TimeUtils.parse(end_time))) {
			// On the same day, hours before the end hour get both slots. The end hour gets :00,
			// and :30 only when the end minute is at least 30, so an end of 20:15 stops at 20:00.
			for (int i = index; i < TIME_HOURS; i++) {

				int h = i + START_TIME;

				if (h < h_End) {
					list.add(new WheelObject(" " + String.valueOf((i + START_TIME)) + ":00", i * 2));
					list.add(new WheelObject(" " + String.valueOf((i + START_TIME)) + ":30", i * 2 + 1));
				} else if (h == h_End) {
					list.add(new WheelObject(" " + String.valueOf((i + START_TIME)) + ":00", i * 2));
					if (m_End >= 30) {
						list.add(new WheelObject(" " + String.valueOf((i + START_TIME)) + ":30", i * 2 + 1));

					}
				}
			}
		} else {// 不在同一天
			// Different days offer every slot from index to 23:30, whatever the end time.
			for (int i = index; i < TIME_HOURS; i++) {
				list.add(new WheelObject(" " + String.valueOf((i + START_TIME)) + ":00", i * 2));
				list.add(new WheelObject(" " + String.valueOf((i + START_TIME)) + ":30", i * 2 + 1));
			}
		}

		adapter.setData(list);
	}

	/**
	 * text is shown on the wheel; value is what getSelectedValue returns, a Date for days and an
	 * Integer slot for times.
	 */
	private class WheelObject {
		public String text;
		public Object value;

		public WheelObject(String text, Object value) {
			this.text = text;
			this.value = value;
		}
	}

	/**
	 * setData swaps the list at once but notifies and redraws after a random delay: nextInt(200)
	 * gives 0–199, so the delay is 100–299 ms.
	 */
	private class TextWheelAdapter extends AbstractWheelTextAdapter {
		private WheelView mWheel;
		private List<WheelObject> mList;

		protected TextWheelAdapter(Context context, WheelView view, int textViewId) {
			super(context, R.layout.item_wheel_view, textViewId);
			mWheel = view;
			mList = new ArrayList<WheelObject>();
		}

		public void setData(List<WheelObject> data) {
			mList.clear();
			mList.addAll(data);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					notifyDataChangedEvent();
					mWheel.invalidateWheel(true);
				}
			}, new Random().nextInt(200) + 100);
		}

		@Override
		protected TextView getTextView(View view, int textResource) {
			TextView tv = super.getTextView(view, textResource);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			return tv;
		}

		/**
		 * Falls back to the displayed text when an item has no value; an index outside the list
		 * throws IndexOutOfBoundsException.
		 */
		public Object getSelectedValue(int index) {
			Object value = mList.get(index).value;
			return value == null ? getItemText(index) : mList.get(index).value;
		}

		@Override
		public int getItemsCount() {
			return mList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return mList.get(index).text;
		}
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1 in the month label.
	 */
	private String formatTime(Calendar c, boolean isToday) {
		String dateFormat;
		if (isToday) {
			dateFormat = "今天 " + TimeUtils.getWeekChineseName(c.get(Calendar.DAY_OF_WEEK));
		} else {
			dateFormat = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "日 "
					+ TimeUtils.getWeekChineseName(c.get(Calendar.DAY_OF_WEEK));
		}
		return dateFormat;
	}

	/**
	 * Opens the service terms page on the test or the live host, chosen by AppConfig.isDebug, with
	 * a title from resources.
	 */
	public static void jumpToServices(Activity act) {
		Intent intent = new Intent(act, WebViewActivity.class);
		intent.putExtra("title", act.getString(R.string.service_protocol));
		intent.putExtra("url", (AppConfig.isDebug ? "http://test-m.eduplatform.example" : "http://m.eduplatform.example")+"/guide/clause");
		act.startActivity(intent);
	}

	/**
	 * Same as above but builds the URL from UrlConstainer's host and a fixed path.
	 */
	public static void jumpToVideoServices(Activity act) {
		Intent intent = new Intent(act, WebViewActivity.class);
		intent.putExtra("title", act.getString(R.string.service_protocol));
		String url = UrlConstainer.getMHost();
		intent.putExtra("url", url + "/teacher_center/divide_clause");
		act.startActivity(intent);
	}

	/**
	 * Gives subclasses the last navigated URL, with its added parameters.
	 */
	protected String getCurrentUrl() {
		return mCurrentUrl;
	}

	/**
	 * The lowercased host must match the whole pattern: the pattern's fixed domain label followed
	 * by exactly one final label, optionally with subdomains in front. A null URL, a URL with no
	 * host, or a host with an extra label after that pair returns false.
	 */
	private boolean isTrustedUrl(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null && host.toLowerCase().matches("(.*\\.)?tutor-platform\\.[^.]+");
	}

	/**
	 * Numbers from the page arrive as Double and are written as whole digits, so 12345.0 gives
	 * "12345"; strings pass through unchanged; a missing key or any other type gives "".
	 */
	private String getPurchaseID(Map<Object, Object> payload) {
		Object object = payload.get("purchase_id");
		String purchase_id = "";
		if (object instanceof Double) {
			Double dPurchase = (Double) object;
			Double d = (Double) dPurchase;
			purchase_id = Long.toString(dPurchase.longValue());
		}

		else if (object instanceof String) {
			purchase_id = (String) object;
		}
		return purchase_id;
	}

	/**
	 * Returning true, together with the two actions added in setBroadcastFilter, is what brings
	 * the broadcasts to onReceive below.
	 */
	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		filter.addAction("ACTION_LOGON");
		filter.addAction("ACTION_CHANGE_PHOTO");
		super.setBroadcastFilter(filter);
	}

	/**
	 * For ACTION_LOGON, type 1048580 refreshes the cookie and pushes setUserInfo to the page, and
	 * type 1048581 clears all cookies, sets the cookie again and reloads. isTrustedUrl is false
	 * for a null mUrl, which is also the only case where cookieManager was never created.
	 */
	@Override
	public void onReceive(String action, int type, Bundle bundle) {
		if (action.equals("ACTION_LOGON")) {
			if (type == 1048580) {
				if (isTrustedUrl(mUrl)) {
					cookieManager.setCookie(mUrl,
							"AUTH_TOKEN=" + ServiceApi.getInstance().getAuthToken());

					HashMap<String, String> _data = new HashMap<String, String>();
					_data.put("auth_token",
							ServiceApi.getInstance().getAuthToken());
					JSONObject object = new JSONObject();
					object.put("data", JSON.toJSON(AppContext.getInstance().userAccount));
					_data.put("user_info", object.toString());
					jockey.send("setUserInfo", mWebView, _data);
				}
			} else if (type == 1048581) {
				CookieManager.getInstance().removeAllCookie();
				if (isTrustedUrl(mUrl)) {
					cookieManager.setCookie(mUrl,
							"AUTH_TOKEN=" + ServiceApi.getInstance().getAuthToken());
				}
				mWebView.reload();
			}
		} else if (action.equals("ACTION_CHANGE_PHOTO")) {
			mWebView.reload();
		}
		super.onReceive(action, type, bundle);
	}

	/**
	 * Only URLs starting with "http" are changed. sw is the width in dp and pw the width in
	 * pixels: 1080 px at density 3.0 gives sw=360 and pw=1080. A URL without a query gains
	 * ?sw=360&pw=1080, plus &net=wifi when the network status is 128; status 64 gives 3G, and
	 * other statuses add no net.
	 */
	protected String checkWebUrlScreenWidth(String url) {
		if (url.startsWith("http")) {
			// 传递目标宽度给服务器，dp单位
			int sw = (int) (AppConfig.screenWidth/AppConfig.screenDensity);
			int pw = AppConfig.screenWidth;
			String net = null;
			switch (MyApplication.getNetworkStatu(this)) {
			case 64:
				net = "3G";
				break;
			case 128:
				net = "wifi";
				break;
			default:
				break;
			}
			try {
				BJUrl __url = BJUrl.parse(url);
				if (__url == null) {
					url += "?sw=" + sw;
				} else {
					if (__url.getParameters() == null || __url.getParameters().isEmpty()) {// 没有参数
						url += "?sw=" + sw;
					} else {
						// sw is skipped when the query already has it, but pw and net are appended
						// on every call.
						if (!__url.getParameters().containsKey("sw")) {
							url += "&sw=" + sw;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				url += "?sw=" + sw;
			}
			url += "&pw=" + pw;
			url = net != null ? (url += "&net=" + net) : url;
		}
		return url;
	}

	/**
	 * 修改总价
	 */
	private void orderChangePrice(Map<Object, Object> payload) {
		final String purchase_id = getPurchaseID(payload);
		String total_price = (String) payload.get("total_price");
		new BJDialog.Builder(this).setDialogMode(BJDialog.BJDialogMode.MODE_EDIT_TEXT).setTitle("将订单总价修改为")
				.setMessage(total_price).setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

					@Override
					public boolean onClick(View button, int buttonIndex, EditText editText) {
						String hour_str = editText.getText().toString().trim();
						if (TextUtils.isEmpty(hour_str)) {
							editText.setError("请输入新的价格" + "   ");
							return true;
						} else {
							// Digits, an optional dot, then up to two decimals: "12.5" and "12."
							// pass, ".5" and "12.345" fail.
							Pattern p = Pattern.compile("\\d+\\.{0,1}\\d{0,2}");
							Matcher m = p.matcher(hour_str);
							if (!m.matches()) {
								editText.setError("价格应为数字且最小单位大于等于0.01" + "   ");
								return true;
							}

							Double price = 0.00d;
							try {
								price = Double.parseDouble(hour_str);
								// Allowed range is 0.01 up to but not including 1000000, for
								// example 999999.99.
								if (price < 0.01 || price >= 1000000) {
									editText.setError("总价范围应为0.01-999999.99" + "   ");
									return true;
								}
							} catch (NumberFormatException e) {
								editText.setError("请输入正确数字" + "   ");
								return true;
							}

							final LoadingDialog loading = LoadingDialog.createLoadingDialog(WebViewActivity.this, true);
							loading.setLoadingText("正在处理...");
							loading.show();
							Dictionary<String, Object> post_body2 = new Hashtable<String, Object>();
							post_body2.put("purchase_id", purchase_id);
							post_body2.put("pay_money", hour_str);

							// Posts the raw entered text as pay_money. On code 1 the page reloads
							// and order lists are told to refresh; otherwise the error shows in
							// the loading dialog for two seconds, or as a toast if the dialog is
							// gone. A reply without code reads as -100.
							Common.GetSingletonsInstance().mMultiTaskManager.InvokePostApi("/order/teacherChangeMoney?&auth_token=",
									post_body2, new SimpleHttpManagerListener() {
										@Override
										public void httpFinished(HttpManager queue, HttpResult httpResult, AsyncTaskTransit transit, int state) {
											int code = JsonUtils.getInteger(httpResult.mJson, "code", -100);
											if (code == 1) {
												mWebView.reload();
												BJToast.makeToastAndShow(WebViewActivity.this, "修改总价完成");
												loading.dismiss();
												Common.GetSingletonsInstance().mDataFactory.BoardCastMessage(OrderList.class, null,
														"need_refresh", 0, 0, null);
											} else {
												if (loading.isShowing()) {
													loading.setLoadingResult(JsonUtils.GetError(httpResult.mJson, state), -1);
													loading.dismissDelay(2000L);
												} else {
													BJToast.makeToastAndShow(WebViewActivity.this, JsonUtils.GetError(httpResult.mJson, state));
												}
											}
										}
									}, null, 0);
						}

						return false;
					}

				}).build().show();
	}

	/**
	 * The only request code onActivityResult acts on: a RESULT_OK reply reloads the page.
	 */
	private static final int ORDER_CANCEL_REQUST_CODE = 10086;

	private void orderControlCancel(Map<Object, Object> payload) {
		final String purchase_id = getPurchaseID(payload);
		// mActivity comes from BaseActivity and is used as the caller for the cancel-reason
		// screen.
		OrderCancelReasonActivity.show(mActivity, purchase_id, ORDER_CANCEL_REQUST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == ORDER_CANCEL_REQUST_CODE) {
				mWebView.reload();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 添加评论
	 */
	private void orderControlComment(Map<Object, Object> payload) {
		String purchase_id = getPurchaseID(payload);
		Intent intent = new Intent(this, AddCommentActivity.class);
		intent.putExtra("order_id", purchase_id);
		startActivityForResult(intent, 100);
	}

	/**
	 * 已上课
	 */
	private void orderControlLesson(Map<Object, Object> payload) {
		String purchase_id = getPurchaseID(payload);
		Double hours = (Double) payload.get("can_subscribed_hours");

		Intent intent = new Intent(this, CreateCourseOrderActivity.class);
		intent.putExtra("order_id", purchase_id);
		intent.putExtra("total_time", hours);
		startActivity(intent);
	}

	/**
	 * Every download link is handed to another app through ACTION_VIEW; the WebView never saves
	 * files itself.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Shares straight to the one channel named in the payload, without the panel. The loading
	 * dialog shown for a known channel is closed by mHandler when ShareListener reports a result;
	 * an unknown or missing channel returns before any dialog or SDK call.
	 */
	public void shareForCoupon(Map<Object, Object> paramsShare) {
		PlatformActionListener platListener = null;
		ShareSDK.initSDK(MyApplication.getInstance());
		//获取平台
		Platform plat = null;
		//获取分享内容
		Platform.ShareParams params = null;
		ShareData shareData = new ShareData();
		shareData.url = (String) paramsShare.get("url");
		shareData.img = (String) paramsShare.get("img");
		shareData.title = String.valueOf(paramsShare.get("title"));
		shareData.content = String.valueOf(paramsShare.get("content"));
		String channel = null;
		try {
			channel = (String) paramsShare.get("channel");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//分享对象
		if ("share_sms".equals(channel)) {
			showLoadingDialog();
			plat = ShareSDK.getPlatform(this, ShortMessage.NAME);
			params = new ShortMessage.ShareParams();
			setShareData(params, shareData);
		} else if ("share_weibo".equals(channel)) {
			showLoadingDialog();
			plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			params = new SinaWeibo.ShareParams();
			setShareData(params, shareData);

		} else if ("share_weixin".equals(channel)) {
			showLoadingDialog();
			plat = ShareSDK.getPlatform(this, Wechat.NAME);
			params = new Wechat.ShareParams();
			setShareData(params, shareData);

		} else if ("share_pyq".equals(channel)) {
			showLoadingDialog();
			plat = ShareSDK.getPlatform(this, WechatMoments.NAME);
			params = new WechatMoments.ShareParams();
			setShareData(params, shareData);

		} else if ("share_qq".equals(channel)) {
			showLoadingDialog();
			plat = ShareSDK.getPlatform(WebViewActivity.this, QQ.NAME);
			params = new QQ.ShareParams();
			setShareData(params, shareData);
		} else if ("share_qzone".equals(channel)) {
			showLoadingDialog();
			plat = ShareSDK.getPlatform(this, QZone.NAME);
			params = new QZone.ShareParams();
			setShareData(params, shareData);
		}

		// 未知渠道不分享
		if (plat == null) {
			return;
		}

		//分享执行回调事件监听器
		platListener = new ShareListener(channel);
		plat.setPlatformActionListener(platListener);

		plat.share(params);
	}

	/**
	 * The image comes from img, then image, each falling back to socialImageUrl when empty. A
	 * non-empty url sets share type 4, otherwise 1.
	 */
	private void setShareData(Platform.ShareParams params, ShareData content) {
		params.setTitle(content.title);
		params.setText(content.content);
		params.setTitleUrl(content.url);
		params.setSite(getString(R.string.app_domain_name));
		params.setSiteUrl(getString(R.string.app_site));

		String url = content.url;
		String img = TextUtils.isEmpty(content.img) ? content.socialImageUrl : content.img;
		String image = TextUtils.isEmpty(content.image) ? content.socialImageUrl : content.image;
		String imageUrl = null;
		if (!TextUtils.isEmpty(img)) {
			imageUrl = img;
		} else if (!TextUtils.isEmpty(image)) {
			imageUrl = image;
		}

		if (!TextUtils.isEmpty(imageUrl)) {
			params.setImageUrl(imageUrl);
		}

		if (!TextUtils.isEmpty(url)) {
			params.setUrl(url);
			params.setShareType(4);
		} else {
			params.setShareType(1);
		}
	}

	/**
	 * Closes any earlier dialog first so only one loading dialog is kept in mLoading.
	 */
	private void showLoadingDialog() {
		try{
			dismissLoadingDialog();
			mLoading = LoadingDialog.createLoadingDialog(this, true);
			mLoading.setLoadingText("正在处理...");
			mLoading.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from onResume, onDestroy and mHandler, so a dialog left open by a share is closed
	 * when the user returns.
	 */
	private void dismissLoadingDialog() {
		try {
			if (mLoading != null)
				mLoading.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the channel so mHandler can choose the right message; each callback only logs and
	 * posts to mHandler.
	 */
	private class ShareListener implements PlatformActionListener {
		private String channel;
		public ShareListener(String channel) {
			this.channel = channel;
		}
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Log.d(TAG,
					"onError at " + System.currentTimeMillis() +
							" share at " + System.currentTimeMillis());
			mHandler.obtainMessage(MSG_SHARE_ERROR, channel).sendToTarget();
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			Log.d(TAG,
					"onComplete at " + System.currentTimeMillis() +
							" share at " + System.currentTimeMillis());
			mHandler.obtainMessage(MSG_SHARE_COMPLETE, channel).sendToTarget();
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Log.d(TAG,
					"onCancel at " + System.currentTimeMillis() +
							" share at " + System.currentTimeMillis());
			mHandler.obtainMessage(MSG_SHARE_CANCEL, channel).sendToTarget();
		}
	}

	/**
	 * Single-image source for the picture browser: reports one image and returns the same URL for
	 * any position.
	 */
	private class ImageModel implements BJPicturesBrowserActivity.BJPicturesDataSource {
		private int count;
		private String url;

		public ImageModel(int count, String url) {
			this.count = count;
			this.url = url;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public String getItemImageUrl(int position) {
			return url;
		}

	}
}
