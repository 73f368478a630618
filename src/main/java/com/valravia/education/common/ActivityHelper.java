/*
 * Static helpers build Intents for the app's screens, and gotoLiveRoom wires the live-player SDK's
 * callbacks to the app's HTTP APIs before it enters a room. Most builders only set the target
 * Activity and put extras under fixed string keys, which the receiving screens must read with the
 * same keys. Screens hosted by ContainerActivity are chosen by a Fragment class name stored under
 * "FRAGMENT". A few methods start an activity themselves or record an analytics event as a side
 * effect. gotoLiveRoom registers warehouse, free-call, share, record-status, exit and exited
 * listeners on LivePlayerSDK and then calls enterRoom. Those listeners close over the model, the
 * room info and the optional LiveOpenModel, and the share listener keeps fetched share data for
 * later clicks.
 */
package com.valravia.education.common;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.android.api.utils.ToastUtils;
import com.baijiahulian.common.network.RequestParams;
import com.baijiahulian.liveplayer.LPErrorListener;
import com.baijiahulian.liveplayer.LivePlayerSDK;
import com.baijiahulian.liveplayer.context.LPConstants;
import com.baijiahulian.liveplayer.models.LPShareModel;
import com.baijiahulian.liveplayer.models.LPWareHouseFileModel;
import com.baijiahulian.liveplayer.models.LPWareHouseFileTransferModel;
import com.baijiahulian.liveplayer.platform.LPRoomInfo;
import com.baijiahulian.liveplayer.utils.LPError;
import com.valravia.education.R;
import com.valravia.education.api.LiveRoomApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.fragments.EditContentFragment;
import com.valravia.education.fragments.IntroExampleFragment;
import com.valravia.education.fragments.NewClassCourseDetailFragment;
import com.valravia.education.fragments.NewClassCourseFragment;
import com.valravia.education.fragments.SubjectFragment;
import com.valravia.education.fragments.UploadAudioFragment;
import com.valravia.education.fragments.UploadVideoFragment;
import com.valravia.education.models.ClassCourseModel;
import com.valravia.education.models.CourseShareDetailItem;
import com.valravia.education.models.LiveCourseModel;
import com.valravia.education.models.LiveOpenModel;
import com.valravia.education.models.LiveRoomRecordStatusModel;
import com.valravia.education.models.NewLiveShareModel;
import com.valravia.education.models.ShareData;
import com.valravia.education.models.ShareResultModel;
import com.valravia.education.models.ShareRewardCourseModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.ContainerNoAdjustKeyboardActivity;
import com.valravia.education.ui.activitys.auth.AuthMultipleUploadPhotoActivity;
import com.valravia.education.ui.activitys.auth.AuthSettingActivity;
import com.valravia.education.ui.activitys.business.RecommendStudentHelpDocumentationActivity;
import com.valravia.education.ui.activitys.business.RecommendStudentInfoActivity;
import com.valravia.education.ui.activitys.business.ThirdCallActivity;
import com.valravia.education.ui.activitys.coupon.CouponListActivity;
import com.valravia.education.ui.activitys.course.trail.TrialCourseSettingActivity;
import com.valravia.education.ui.activitys.grapstu.GrapStudentComplainActivity;
import com.valravia.education.ui.activitys.live.CoverSelectActivity;
import com.valravia.education.ui.activitys.live.LiveOverActivity;
import com.valravia.education.ui.activitys.live.OpenLiveActivity;
import com.valravia.education.ui.activitys.live.ShowCoverActivity;
import com.valravia.education.ui.activitys.logon.LogonActivity;
import com.valravia.education.ui.activitys.logon.RegisterActivity;
import com.valravia.education.ui.activitys.market.MarketingCenterActivity;
import com.valravia.education.ui.activitys.person.BJTChooseMorePhotoActivity;
import com.valravia.education.ui.activitys.person.MyQRCodeActivity;
import com.valravia.education.ui.activitys.person.MyVideosActivity;
import com.valravia.education.ui.activitys.person.NewMyAuthPageIDPassportActivity;
import com.valravia.education.ui.activitys.person.PersonProveFragment;
import com.valravia.education.ui.activitys.person.PhotoPreviewActivity;
import com.valravia.education.ui.activitys.points.MyPointsActivity;
import com.valravia.education.ui.activitys.points.PointsDetailActivity;
import com.valravia.education.ui.activitys.points.PointsMallActivity;
import com.valravia.education.ui.activitys.profile.CourseSortActivity;
import com.valravia.education.ui.activitys.profile.IntroductionActivity;
import com.valravia.education.ui.activitys.profile.PersonalBaseInfoActivity;
import com.valravia.education.ui.activitys.profile.PersonalInfoActivity;
import com.valravia.education.ui.activitys.profile.PhotoManagementActivity;
import com.valravia.education.ui.activitys.profile.ProfileManagementActivity;
import com.valravia.education.ui.activitys.share.AddShareRewardCourseActivity;
import com.valravia.education.ui.activitys.share.CourseShareChooseCourseActivity;
import com.valravia.education.ui.activitys.share.CourseShareHelpActivity;
import com.valravia.education.ui.activitys.share.CourseSharePurchaseDetailActivity;
import com.valravia.education.ui.activitys.share.CourseShareRewardActivity;
import com.valravia.education.ui.activitys.share.CourseShareRewardDetailActivity;
import com.valravia.education.ui.activitys.share.CourseShareRewardHistoryActivity;
import com.valravia.education.ui.activitys.share.InviteRegistFragment;
import com.valravia.education.ui.activitys.share.SelectShareRewardCourseActivity;
import com.valravia.education.ui.activitys.sms.SMSCenterActivity;
import com.valravia.education.ui.activitys.sms.SMSRechargeActivity;
import com.valravia.education.ui.activitys.videos.MyVideoCourseActivity;
import com.valravia.education.ui.activitys.vip.CustomerManagerActivity;
import com.valravia.education.ui.activitys.vip.VipChargeActivity;
import com.valravia.education.ui.activitys.voice.MySpeakToStudentActicity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import util.misc.JsonUtils;

/**
 * 用于获取activity的intent
 */
public class ActivityHelper {

	public static Intent getAIntent(String ... s){
		Intent i = null;
		return i;
	}
	
	/** 判断微信是否安装 */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package (flags 0, so no extra package details) for an exact
        // package-name match; a null list counts as not installed and gives false.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
	
	/**
	 * Same scan as isWeixinAvilible with a different package name; the share dialog in
	 * gotoLiveRoom calls it before openQQ, so a missing app shows a toast instead of startActivity
	 * throwing ActivityNotFoundException.
	 */
	public static boolean isQQAvilible(Context context) {  
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息  
        if (pinfo != null) {  
            for (int i = 0; i < pinfo.size(); i++) {  
                String pn = pinfo.get(i).packageName;  
                if (pn.equals("com.tencent.mobileqq")) {  
                    return true;  
                }  
            }  
        }  
        return false;  
    }  
	
	public static void openQQ(Context context) {
        // Targets the app's launcher activity by explicit component; FLAG_ACTIVITY_NEW_TASK lets a
        // non-Activity Context start it, and an absent component makes startActivity throw
        // ActivityNotFoundException, so callers check isQQAvilible first.
        Intent intent = new Intent();  
        ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");  
        intent.setAction(Intent.ACTION_MAIN);  
        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
        intent.setComponent(cmp);   
        context.startActivity(intent);
    }  
    
    public static void openWeiXin(Context context) {
        // Mirrors openQQ for the other package; the caller in this class checks isWeixinAvilible
        // first.
        Intent mm = new Intent();  
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");  
        mm.setAction(Intent.ACTION_MAIN);  
        mm.addCategory(Intent.CATEGORY_LAUNCHER);  
        mm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
        mm.setComponent(comp);   
        context.startActivity(mm);
    }
	
	public static Intent getSelectCouponIntent(Context context,int limit){
		// "flag" is always true here; "limit" is added only for positive values, so 0 or -1 leaves
		// the extra absent and the receiver falls back to its default, while couponChooseAndSendIM
		// passes 1.
		Intent i = new Intent(context, CouponListActivity.class);
		i.putExtra("flag", true);	
		if(limit>0)
			i.putExtra("limit", limit);
		return i;
	}
	
	public static Intent getMyVideoCourseIntent(Context context){
		Intent i = new Intent(context, MyVideoCourseActivity.class);		
		return i;
	}
	
	public static void switchToGrapStudentComplainActivity(Context context, String number) {
		Intent intent = new Intent(context, GrapStudentComplainActivity.class);
		intent.putExtra("number", number);
		context.startActivity(intent);
	}

	public static void toTrialCourseActivity(Context context) {
		Intent intent = new Intent(context, TrialCourseSettingActivity.class);
		// setFlags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK, which lets this start
		// from an application Context as well as from an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void couponChooseAndSendIM(Context context,String c_id) {
		// Reuses the select-coupon intent with limit 1, adds "type" true and the id under "id",
		// and starts it directly instead of returning it.
		Intent intent = getSelectCouponIntent(context, 1);
		intent.putExtra("type", true);
		intent.putExtra("id", c_id);
		context.startActivity(intent);
	}
	
	public static Intent getCouponManagerIntent(Context context,String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// TextUtils.isEmpty is true for both null and "", so those pass through unchanged; any
		// other value is URL-decoded first, e.g. "a%3Db" becomes "a=b".
		intent.putExtra("url", !TextUtils.isEmpty(url) ? URLDecoder.decode(url):url);
		return intent;
	}
	
	public static Intent getCallIntent(String mobile){
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call; e.g.
		// "12345" becomes the data Uri "tel:12345".
		Intent intent=new Intent(Intent.ACTION_DIAL);  
		intent.setData(Uri.parse("tel:" + mobile));   
		return intent;
	}
	public static Intent getContentTemplateIntent(Context context, String introduction) {
		// Passes a null title, so the template screen gets no "extra_title" extra.
		return getContentTemplateIntent(context, null, introduction);
	}
	
	public static Intent getContentTemplateIntent(Context context, String title, String introduction) {
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtra("FRAGMENT",IntroExampleFragment.class.getName());
		// A null or empty introduction is replaced by the course_intro_example string resource, so
		// "extra_content" is always put; the title is added only when non-empty.
		if(TextUtils.isEmpty(introduction))
			introduction = context.getString(R.string.course_intro_example);
		if (!TextUtils.isEmpty(title))
			intent.putExtra("extra_title", title);
		intent.putExtra("extra_content", introduction);
		return intent;
	}
	
	public static Intent getLogonIntent(Context context){
		Intent i = new Intent(context, LogonActivity.class);		
		return i;
	}
	public static Intent getRegisterIntent(Context context){
		Intent i = new Intent(context, RegisterActivity.class);		
		// Plain registration entry: "position" 1 and "flag" true, with no tokens and no account.
		Bundle bundle = new Bundle();
		bundle.putInt("position", 1);
		bundle.putBoolean("flag", true);
		i.putExtras(bundle);
		return i;
	}
	
	public static Intent getRegisterIntent(Context context , String auth_token, String im_token, UserAccount userAccount){
		Intent intent = new Intent(context, RegisterActivity.class);	
		// Registration with an existing account: "position" 3 and "flag" false, the account stored
		// as a Serializable under "item" and both tokens as strings.
		Bundle bundle = new Bundle();
		bundle.putInt("position", 3);
		bundle.putSerializable("item", userAccount);
		bundle.putString("auth_token", auth_token);
		bundle.putString("im_token", im_token);
		bundle.putBoolean("flag", false);
		intent.putExtras(bundle);
		return intent;
	}
	
	
	
	public static Intent getSubjectIntent(Context context) {
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtra("FRAGMENT", SubjectFragment.class.getName());
		return intent;
	}

	public static Intent getSubjectIntent(Context context, String token) {
		// Same target as the one-argument overload plus the token under "extra_token"; putExtras
		// merges the Bundle into the same extras map that already holds "FRAGMENT".
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtra("FRAGMENT", SubjectFragment.class.getName());
		Bundle bundle = new Bundle();
		bundle.putString("extra_token", token);
		intent.putExtras(bundle);
		return intent;
	}
	
	public static Intent getIntroductionIntent(Context context, String introduction) {
		Intent intent = new Intent(context, IntroductionActivity.class);
		intent.putExtra("introduction_content", introduction);
		return intent;
	}
	
	public static Intent getProfileManagementIntent(Context context) {
		Intent intent = new Intent(context, ProfileManagementActivity.class);
		return intent;
	}
	
	public static Intent getPersonalInfoIntent(Context context) {
		Intent intent = new Intent(context, PersonalInfoActivity.class);
		return intent;
	}
	
	public static Intent getPersonalBaseInfoIntent(Context context) {
		Intent intent = new Intent(context, PersonalBaseInfoActivity.class);
		return intent;
	}
	
	public static Intent getPhotoManagementIntent(Context context) {
		Intent intent = new Intent(context, PhotoManagementActivity.class);
		return intent;
	}
	public static Intent getCourseShowIntent(Context context) {
		Intent intent = new Intent(context, CourseSortActivity.class);
		return intent;
	}
	
	public static Intent getTeacherQRCodeIntent(Context context){
		Intent i = new Intent(context, MyQRCodeActivity.class);		
		return i;
	}
	
	public static Intent getRecommendStudentIntent(Context context) {
		Intent i = new Intent(context, RecommendStudentInfoActivity.class);
		return i;
	}
	
	public static Intent getRecommendStudentHelpDocIntent(Context context) {
		Intent i = new Intent(context, RecommendStudentHelpDocumentationActivity.class);
		return i;
	}
	
	public static Intent getWebViewIntent(Context context, String url){
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("url", url);
		return i;
	}
	
	public static Intent getVipChargeIntent(Context context, int vipLevel){
		Intent i = new Intent(context, VipChargeActivity.class);
		i.putExtra("vipLevel", vipLevel);
		return i;
	}
	
	public static Intent getGotoProveIntent(Context context){
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtra("FRAGMENT", PersonProveFragment.class.getName());
		return intent;
	}
	
	public static Intent getAuthSettingIntent(Context context){
		Intent i = new Intent(context, AuthSettingActivity.class);		
		return i;
	}
	
	public static Intent getIDPassportIntent(Context context, Object model){
		Intent intent = new Intent(context,NewMyAuthPageIDPassportActivity.class);
		Object jsonObj = model;
        // When JsonUtils.length gives 0 for the model, the model is replaced by a fresh object
        // from JsonUtils.New(false) whose "type" is set to "1"; otherwise the model passed in is
        // encoded as is under "json".
        if (JsonUtils.length(jsonObj) == 0) {
        	jsonObj = JsonUtils.New(false);
            JsonUtils.add("type", jsonObj);
            JsonUtils.setString(jsonObj, "type", "1");
        }
        intent.putExtra("json",JsonUtils.Encode(jsonObj));
        return intent;
	}
	
	public static Intent getAuthMultipleUploadPhotoIntent(Context context, int type, String title) {
		Intent intent = new Intent(context, AuthMultipleUploadPhotoActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		return intent;
	}
	
	public static Intent getThirdCallIntent(Context context, String dispatchId, String name, String avatar, String phone) {
		Intent i = new Intent(context, ThirdCallActivity.class);
		// The dispatch id is stored under "lead_id" and the phone under "student_phone", keys that
		// differ from the parameter names.
		i.putExtra("lead_id", dispatchId);
		i.putExtra("avatar", avatar);
		i.putExtra("name", name);
		i.putExtra("student_phone", phone);
		return i;
	}
	
	public static Intent getSMSCenterIntent(Context context) {
		Intent i = new Intent(context, SMSCenterActivity.class);
		return i;
	}
	
	public static Intent getSMSRechargeIntent(Context context, float unitPrice) {
		Intent i = new Intent(context, SMSRechargeActivity.class);
		// Negative unit prices are replaced by 0.01f before being stored under "UNIT_PRICE"; zero
		// is kept, so -2 becomes 0.01 and 0 stays 0.
		i.putExtra("UNIT_PRICE", unitPrice < 0 ? 0.01f:unitPrice);
		return i;
	}
	
	
	public static Intent getStartFragmentIntent(Context context, Class<? extends Fragment> cls) {
		// Delegates with a null bundle, so the three-argument form creates an empty one.
		return getStartFragmentIntent(context, cls, null);
	}
	public static Intent getStartFragmentIntent(Context context, Class<? extends Fragment> cls, Bundle bundle) {
		Intent i = new Intent(context, ContainerActivity.class);
		// A null bundle is replaced by a new one; a caller's non-null bundle is changed in place,
		// gaining the "FRAGMENT" key and losing any value it already held there.
		if (bundle == null)
			bundle = new Bundle();
		bundle.putString("FRAGMENT", cls.getName());
		i.putExtras(bundle);
		return i;
	}
	
	//直播界面
	public static void gotoLiveRoom(final Context context, final LiveCourseModel model, final boolean isLive) {
		// With no LiveOpenModel, the share list offers SMS (code 3) instead of the live password
		// entry (code 7).
		gotoLiveRoom(context, model, isLive, null);
	}
	
	public static void gotoLiveRoom(final Context context, final LiveCourseModel model, final boolean isLive, final LiveOpenModel liveOpenModel) {
		// Long.parseLong throws NumberFormatException for a null or non-numeric user number, which
		// ends the method before any SDK listener is registered.
		final long userNum = Long.parseLong(model.getUser_number());
		String userName = model.getUser_name();
		String userAvatar = model.getUser_avatar();
		boolean isPrivate = "0".equals(model.getVisibility());
		final LPRoomInfo roomInfo = new LPRoomInfo();
		roomInfo.roomId = model.getRoomNum();
		roomInfo.title = model.getCourseName();
		// Type 1 maps to LPClassType.Signal; any other value, including 0, maps to Multi.
		roomInfo.roomType = model.getType() == 1 ? LPConstants.LPClassType.Signal : LPConstants.LPClassType.Multi;
		LPConstants.LPDeployType env = null;
		// Test wins whenever isDebug or isTest is set; otherwise isBeta chooses Beta and its
		// absence chooses Product, e.g. isDebug false, isTest false, isBeta true gives Beta.
		if(!AppConfig.isDebug && !AppConfig.isTest)
			if(AppConfig.isBeta)
				env = LPConstants.LPDeployType.Beta;
			else
				env = LPConstants.LPDeployType.Product;
		else
			env = LPConstants.LPDeployType.Test;
		
		// The SDK's listener is answered through a chain of two requests: the file list first,
		// then the transfer details for the listed fids, whose parsed list is what the SDK
		// receives.
		LivePlayerSDK.setWarehouseListener(new LivePlayerSDK.LPWarehouseListener() {
			@Override
			public void requestWarehouseFiles(final Context context, final LivePlayerSDK.LPWarehouseResListener listener) {
				
				LiveRoomApi.requestWarehouseFiles(new HttpListener() {
					
					@Override
					public void onSucceed(HttpResponse result, RequestParams params) {
						// An empty body, a failed request or an empty parsed list answers the
						// listener with null.
						if (!TextUtils.isEmpty(result.result)) {
							List<LPWareHouseFileModel> list = JSON.parseArray(result.result, LPWareHouseFileModel.class);
							if(list == null || list.size() == 0) {
								listener.onResponse(null);
								return;
							}
							// Each fid is appended with a trailing comma and the last comma is
							// then cut, so fids 11 and 12 give "11,12" for the transfer request.
							String fids = "";
							for (LPWareHouseFileModel model : list) {
								fids += (model.fid + ",");
							}
							if (fids.endsWith(","))
								fids = fids.substring(0, fids.length() -1);
							
							LiveRoomApi.requestTransferFiles(fids, new HttpListener() {
								@Override
								public void onSucceed(HttpResponse result, RequestParams params) {
									// The parsed transfer list is handed to the SDK as is, without
									// an emptiness check of its own.
									List<LPWareHouseFileTransferModel> transList = JSON.parseArray(result.result, LPWareHouseFileTransferModel.class);
									listener.onResponse(transList);	
								}
								
								@Override
								public void onFailure(int code, String message, RequestParams params) {
									// Failure of the second request toasts the server message and
									// still answers with null; each branch of this chain ends in
									// exactly one onResponse call.
									ToastUtils.showShortToast(context, message);
									listener.onResponse(null);
								}
							});
						} else {
							listener.onResponse(null);
						}
					}
					
					@Override
					public void onFailure(int code, String message, RequestParams params) {
						ToastUtils.showShortToast(context, message);
						listener.onResponse(null);
					}
				});
				
			}
		});
		
		
		LivePlayerSDK.setFreeCallListener(new LivePlayerSDK.LPFreeCallListener() {
			
			@Override
			public String setTeacherPhoneNumber() {
				// The teacher's phone is read from the current user account when the SDK asks for
				// it, not when gotoLiveRoom runs.
				return AppContext.getInstance().userAccount.mobile;
			}
			
			@Override
			public String setInComingCallNumber() {
				return "010-55501234";
			}
		});
		
		
		
		LivePlayerSDK.setShareListener(new LivePlayerSDK.LPShareListener() {
			
			
			// Holds the room's share texts; only getShareData's success callback fills it, it
			// lives as long as this listener object and nothing here clears it.
			private ShareResultModel mShareResultModel;

			@Override
			public void onShareClicked(final Context context, int i) {
				// While nothing is cached, a click, including one on code 7, only starts
				// getShareData and shares nothing; a later click after the response arrives does
				// the share. Codes 1 to 6 each pick one channel's data and an analytics channel
				// name.
				if(mShareResultModel == null) {
					getShareData(context, roomInfo.roomId);
				} else {
					ShareData shareData = null;
					String channnel = null;
					if(i == 1) {
						shareData = ShareResultModel.transSingleShare(mShareResultModel.getWeixinFriend());
						channnel = "share_weixin";
					} else if(i == 2) {
						shareData = ShareResultModel.transSingleShare(mShareResultModel.getWeixinTimeline());
						channnel = "share_pyq";
					} else if(i == 3) {
						shareData = ShareResultModel.transSingleShare(mShareResultModel.getSms());
						channnel = "share_sms";
					} else if(i == 4) {
						shareData = ShareResultModel.transSingleShare(mShareResultModel.getQq());
						channnel = "share_qq";
					} else if(i == 5) {
						shareData = ShareResultModel.transSingleShare(mShareResultModel.getQzone());
						channnel = "share_qzone";
					} else if(i == 6) {
						shareData = ShareResultModel.transSingleShare(mShareResultModel.getWeibo());
						channnel = "share_weibo";
					}
					// Code 7 copies the password text to the clipboard and shows a copy dialog,
					// then returns before the shareData check; setShareList offers code 7 only
					// when liveOpenModel is non-null, which the getResult chain here needs, and
					// the cast needs context to be an Activity.
					if(i == 7){
						ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					    // 将文本内容放到系统剪贴板里。
					    cm.setText(liveOpenModel.getResult().getEnter_room_params().getComend_text());
						new BJDialog.Builder((Activity)context)
						.setDialogMode(BJDialog.BJDialogMode.MODE_COPY_ITEM)
						.setTitle("直播密令").setCancelable(true)
						.setMessage(liveOpenModel.getResult().getEnter_room_params().getComend_text())
						.setButtons(new String[]{"去QQ粘贴","去微信粘贴"})
						.setButtonColors(new int[]{context.getResources().getColor(R.color.ns_grey_500), context.getResources().getColor(R.color.ns_blue)})
						.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
							@Override
							public boolean onClick(View button, int buttonIndex,EditText editView) {
								// Button 0 goes through openQQ and button 1 through openWeiXin,
								// each after its availability check and an analytics event; a
								// missing app shows a toast instead.
								if(buttonIndex == 0){
									if(ActivityHelper.isQQAvilible(context)){
										CommonEvent.EventHandler.umengOnEvent(context, CommonEvent.UmengEvent.LIVE_ROOM_PRIVATE_QQ);
										ActivityHelper.openQQ(context);
									}else{
										BJToast.makeToastAndShow(context, "未能启动QQ");
									}
								}else if(buttonIndex == 1){
									if(ActivityHelper.isWeixinAvilible(context)){
										CommonEvent.EventHandler.umengOnEvent(context, CommonEvent.UmengEvent.LIVE_ROOM_PRIVATE_WEIXIN);
										ActivityHelper.openWeiXin(context);
									}else{
										BJToast.makeToastAndShow(context, "未能启动微信");
									}
								}
								return false;
							}
						}).build().show();
						return;
					}
					// shareData stays null for codes outside 1 to 7, so such clicks do nothing.
					if(shareData != null)
						ShareHelper.shareSingleWidthoutUI(context, shareData, channnel);

				}
			}
			
			@Override
			public ArrayList<? extends LPShareModel> setShareList() {
				// Builds six entries whose last number is the click code handled in
				// onShareClicked: five fixed channels plus either the password entry (7, tagged
				// "推荐") or SMS (3), depending on liveOpenModel.
				ArrayList<NewLiveShareModel> shareInfos = new ArrayList<NewLiveShareModel>();
				shareInfos.add(new NewLiveShareModel("微信", null, R.drawable.btn_share_wechat, 1));
				shareInfos.add(new NewLiveShareModel("朋友圈", null, R.drawable.btn_share_pyq, 2));
				shareInfos.add(new NewLiveShareModel("QQ好友", null, R.drawable.btn_share_qq, 4));
				shareInfos.add(new NewLiveShareModel("QQ空间", null, R.drawable.btn_share_qzone, 5));
				shareInfos.add(new NewLiveShareModel("微博", null, R.drawable.btn_share_sinaweibo, 6));
				if(liveOpenModel != null) {
					shareInfos.add(new NewLiveShareModel("直播口令", "推荐", R.drawable.btn_password, 7));	
				} else {
					shareInfos.add(new NewLiveShareModel("短信", null, R.drawable.btn_share_sms, 3));	
				}
				return shareInfos;
			}
			
			@Override
			public void getShareData(final Context context, long l) {
				// The room id is sent as a decimal string; a successful non-empty response
				// replaces the cache, an empty one leaves it as it was, and a failure only toasts.
				LiveRoomApi.requestRoomShare(String.valueOf(l), new HttpListener() {
					@Override
					public void onSucceed(HttpResponse result, RequestParams params) {
						if(result != null && !TextUtils.isEmpty(result.result)) {
							ShareResultModel model = JSON.parseObject(result.result, ShareResultModel.class);
							mShareResultModel = model;
						}
					}
					

					@Override
					public void onFailure(int code, String message, RequestParams params) {
						BJToast.makeToastAndShow(message);
					}
				});
			}
		});
		
		LivePlayerSDK.setRecordStatusListener(new LivePlayerSDK.LPRecordStatusListener() {
			
			@Override
			public void requestRecordStatus(Context context, long roomId, final LivePlayerSDK.LPRecordStatusResponseListener listener) {
				// The SDK's record-status listener is called only when the response body is
				// non-empty; an empty body or a failure, which toasts, leaves it unanswered.
				LiveRoomApi.requestRecordStatus(String.valueOf(roomId), new HttpListener() {
					@Override
					public void onSucceed(HttpResponse result, RequestParams params) {
						if(result != null && !TextUtils.isEmpty(result.result)) {
							LiveRoomRecordStatusModel model = JSON.parseObject(result.result, LiveRoomRecordStatusModel.class);
							listener.onRecordResponse(model.status, model.reason);
						}
					}

					@Override
					public void onFailure(int code, String message, RequestParams params) {
						BJToast.makeToastAndShow(message);
					}
				});
			}
		});
		
		LivePlayerSDK.setRoomExitListener(new LivePlayerSDK.LPRoomExitListener() {
			
			@Override
			public void onRoomExit(Context context, final LivePlayerSDK.LPRoomExitCallback lpRoomExitCallback) {
				// Asks for confirmation in a dialog that needs an Activity context; button 0 keeps
				// the room through cancel() and button 1 leaves through exit().
				new BJDialog.Builder((Activity)context).setTitle("是否退出直播？")
				.setButtons(new String[]{"不退出","退出"})
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {
					public boolean onClick(View button, int buttonIndex,EditText editView) {
						if(buttonIndex == 0) {
							lpRoomExitCallback.cancel();
						}
						else if(buttonIndex == 1) {
							lpRoomExitCallback.exit();
						}
						return false;
					}
				}).build().show();
			}
		});
		LivePlayerSDK.setRoomExitedListener(new LivePlayerSDK.LPRoomExitedListener() {
			@Override
			public void onRoomExited(Context context) {
				// Only a live session (isLive true) opens LiveOverActivity once the room has
				// closed; otherwise nothing happens.
				if(isLive){
					Intent i = new Intent(context,LiveOverActivity.class);
					context.startActivity(i);
				}

			}
		});
		// Sign and partner id reach enterRoom as strings; the user number was parsed to long above
		// and turned back into a string, so "007" arrives as "7".
		String sign = model.getSign();
		String paternerId = String.valueOf(model.getPartnerId());
		LivePlayerSDK.enterRoom(context, roomInfo.roomId, String.valueOf(userNum), userName, LPConstants.LPUserType.Teacher, userAvatar, env, sign , paternerId, new LPErrorListener() {
			
			@Override
			public void LPRoomCompletion(boolean b, LPError lpError) {
				ToastUtils.showShortToast(context, lpError.getMessage());
			}
		});
		
	}
	
	/**
	 * 积分商城
	 */
	public static Intent getPointsMallIntent(Context c, String url) {
		// CLEAR_TOP with SINGLE_TOP means an instance already in the task is reused and gets the
		// intent in onNewIntent after the activities above it are finished, instead of a second
		// instance being created.
		Intent i = new Intent();
		i.setClass(c, PointsMallActivity.class);
		i.putExtra("url", url);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}
	
	/**
	 * Same flag pair as getPointsMallIntent, with no extras.
	 */
	public static Intent getMyPointsIntent(Context c) {
		Intent i = new Intent();
		i.setClass(c, MyPointsActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}
	
	/**
	 * Same flag pair as getPointsMallIntent, with no extras.
	 */
	public static Intent getPointsDetailIntent(Context c) {
		Intent i = new Intent();
		i.setClass(c, PointsDetailActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}
	
	/**
	 * 上传照片页面
	 */
	public static Intent getUploadPhotoIntent(Context context){
		Intent i = new Intent(context, BJTChooseMorePhotoActivity.class);		
		return i;
	}
	
	/**
	 * 上传语音页面
	 */
	public static Intent getUploadAudioIntent(Context context){
		Intent i = new Intent(context, MySpeakToStudentActicity.class);		
		return i;
	}
	
	/**
	 * 上传视频页面
	 */
	public static Intent getUploadVideoIntent(Context context){
		Intent i = new Intent(context, MyVideosActivity.class);		
		return i;
	}
	
	public static Intent getClassCourseInfoIntent(Context context, int type, long courseId) {
		Intent i = new Intent(context, ContainerActivity.class);
		i.putExtra("FRAGMENT", NewClassCourseFragment.class.getName());
		// "type" is always set; "id" is added only for positive ids, so 0 or a negative id leaves
		// the extra absent.
		i.putExtra("type", type);
		if (courseId > 0)
			i.putExtra("id", courseId);
		return i;
	}
	
	public static Intent getClassCourseInfoIntent(Context context,int type) {
		// The null literal resolves to the IntroEntity overload because null cannot be an int, so
		// this opens NewClassCourseDetailFragment in ContainerNoAdjustKeyboardActivity with a null
		// "item", not NewClassCourseFragment.
		return getClassCourseInfoIntent(context,null,type);
	}
	
	public static Intent getClassCourseInfoIntent(Context context,ClassCourseModel.ResultModel.IntroEntity r, int type) {
		// Uses ContainerNoAdjustKeyboardActivity rather than ContainerActivity; putExtra with the
		// entry compiles only because IntroEntity is Serializable or Parcelable.
		Intent i = new Intent(context, ContainerNoAdjustKeyboardActivity.class);
		i.putExtra("FRAGMENT", NewClassCourseDetailFragment.class.getName());
		i.putExtra("type", type);
		i.putExtra("item", r);
		return i;
	}
	public static Intent getClassCourseUploadVideoIntent(Context context,int type){
		Intent i = new Intent(context, ContainerActivity.class);
		i.putExtra("FRAGMENT", UploadVideoFragment.class.getName());
		i.putExtra("type", type);
		return i;
	}
	public static Intent getClassCourseUploadAudioIntent(Context context){
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtra("FRAGMENT", UploadAudioFragment.class.getName());
		return intent;
	}

	public static Intent getEditContentIntent(Context context, ClassCourseModel.ResultModel.IntroEntity.ItemsEntity item){
		Intent intent = new Intent(context, ContainerActivity.class);
		intent.putExtra("FRAGMENT", EditContentFragment.class.getName());
		// "item" is added only for a non-null entry, so a null item gives the fragment no "item"
		// extra at all.
		if (item!=null) {
			intent.putExtra("item", item);
		}
		return intent;
	}
	
	public static Intent getInviteRewardIntent(Context context) {
		// The analytics event is recorded when the intent is built, whether or not the caller then
		// starts it.
		CommonEvent.EventHandler.umengOnEvent(context, CommonEvent.UmengEvent.ME_INVITE);
		Intent i = new Intent(context, ContainerActivity.class);
		i.putExtra("FRAGMENT", InviteRegistFragment.class.getName());
		return i;
	}
	
	/**
	 * 营销中心
	 */
	public static Intent getMarketCenter(Context context){
		Intent i = new Intent(context, MarketingCenterActivity.class);		
		return i;
	}
	/*
	 * 进入我的客户管理页面
	 */
	public static Intent getCustomerManagerIntent(Context context) {
		Intent intent = new Intent(context, CustomerManagerActivity.class);
		return intent;
	}
	
	/**
	 * 选择封面页面
	 */
	public static Intent getCoverListIntent(Context context){
		Intent i = new Intent(context, CoverSelectActivity.class);
		return i;
	}
	
	/**
	 * 封面预览页面
	 */
	public static Intent getCoverPreviewIntent(Context context){
		Intent i = new Intent(context, ShowCoverActivity.class);
		return i;
	}
	
	/**
	 * 直播创建页
	 */
	public static Intent openLiveIntent(Context context){
		Intent i = new Intent(context, OpenLiveActivity.class);
		return i;
	}
	
	/**
	 * 课程分享得奖励主页
	 */
	public static Intent getCourseShareRewardIntent(Context context) {
		Intent i = new Intent(context, CourseShareRewardActivity.class);
		return i;
	}
	
	public static Intent getShareCourseChooseCourseIntent(Context context, long number, int leftCount,String phone) {
		Intent i = new Intent(context, CourseShareChooseCourseActivity.class);
		// The course number goes under "id", the remaining count under "COUNT" and the phone under
		// "phone".
		i.putExtra("id", number);
		i.putExtra("COUNT", leftCount);
		i.putExtra("phone", phone);
		return i;
		
	}
	
	public static Intent getCourseShareRewardHelpIntent(Context context) {
		Intent i = new Intent(context, CourseShareHelpActivity.class);
		return i;
	}
	
	public static Intent getCourseShareRewardHistoryIntent(Context context) {
		Intent i = new Intent(context, CourseShareRewardHistoryActivity.class);
		return i;
	}
	
	//获取照片预览的intent
	public static Intent getPhotoPreviewIntent(Context context, String content) {
		// Delegates with hideTip false, so the tip is shown by default.
		return getPhotoPreviewIntent(context, content, false);
	}
	public static Intent getPhotoPreviewIntent(Context context, String content, boolean hideTip) {
		Intent i = new Intent(context, PhotoPreviewActivity.class);
		i.putExtra("content", content);
		// hideTip is stored under "flag", the same key other builders here use for unrelated
		// booleans, each read by its own screen.
		i.putExtra("flag", hideTip);
		return i;
	}
	
	/**
	 * 添加可分享课程
	 */
	public static Intent getAddCourseShareRewardIntent(Context context) {
		Intent i = new Intent(context, AddShareRewardCourseActivity.class);
		return i;
	}
	
	public static Intent getSelectCourseShareRewardIntent(Context context) {
		Intent i = new Intent(context, SelectShareRewardCourseActivity.class);
		return i;
	}
	
	/**
	 * 老师分享的课程详情页面
	 */
	public static Intent getCourseShareRewardDetailIntent(Context context, ShareRewardCourseModel model, boolean showButton) {
		Intent i = new Intent(context, CourseShareRewardDetailActivity.class);
		i.putExtra("data", model);
		// The model goes under "data" and showButton under "flag".
		i.putExtra("flag", showButton);
		return i;
	}
	/**
	 * 老师分享的课程购买详情页面
	 */
	public static Intent getCourseSharePurchaseDetailIntent(Context context, CourseShareDetailItem item, long courseNumber, long startTime, long endTime) {
		Intent i = new Intent(context, CourseSharePurchaseDetailActivity.class);
		i.putExtra("data", item);
		// The course number goes under "id"; the start and end times are passed through unchanged
		// as longs.
		i.putExtra("id", courseNumber);
		i.putExtra("start_time", startTime);
		i.putExtra("end_time", endTime);
		return i;
	}
}
