/*
 * Shows a grid of share channels and sends the chosen content through ShareSDK platforms, or
 * shares at once on one preset channel and closes the host activity. Callers must set the public
 * fields first. onCreate builds the channel list from mChannels, and onActivityCreated runs
 * checkArgument with mShareChannel. Per-channel texts come from a ShareContentData load that runs
 * on mHandler. They are stored in the activity's preferences under keys built from the user's
 * account, and getShareData reads them back when a share starts. Each share registers a
 * ShareListener that posts complete, error or cancel messages to mHandler, which closes the
 * loading dialog, tells the host's OnShareListener and shows toasts.
 */
package com.valravia.education.ui.activitys.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valravia.education.BaseFragment;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.application.AppContext;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.models.MultiShareData;
import com.valravia.education.models.ShareData;
import com.valravia.education.ui.activitys.message.ContactsSelectActivity;
import com.valravia.education.views.MyGridView;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.data.Common;
import me.data.DataTransit;
import me.data.ShareContentData;

import util.misc.AppUtils;
import util.misc.JsonUtils;

/**
 * The host activity must be a ShareActivity for the contacts channel. It receives results only if
 * it implements OnShareListener.
 */
public class ShareFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = "ShareFragment";
	/**
	 * Created in onCreate, so share results, loading and the no-response check all run on the
	 * thread that created the fragment.
	 */
	private Handler						mHandler;
	private LoadingDialog				mLoading;
	private FragmentActivity			mAct;
	
	/**
	 * Message codes for mHandler. For share results, arg1 carries the channel constant and obj the
	 * LoadingDialog to close.
	 */
	private static final int			MSG_LOAD_SHARE_CONTENT = 1;
	private static final int			MSG_SHARE_COMPLETE = 2;
	private static final int			MSG_SHARE_ERROR = 3;
	private static final int			MSG_SHARE_CANCEL = 4;
	private static final int			MSG_CHACK_NO_RESPONSE = 5;
	
	/**
	 * Personalized defaults, used when the account's private_protected is 1 or 3. onCreate resets
	 * them to the _PUB texts and then adds the user's name.
	 */
	private static String 				DEFAULT_SHARE_CONTENT_TEACHER_PRI = "我入驻跟谁学了，跟谁学挺不错的，推荐你也试试。http://m.shareapp.example/teacherapp";
	private static String 				DEFAULT_SHARE_CONTENT_STUDENT_PRI = "我在跟谁学开课了。万千名师，一搜即得，快来跟谁学向我约课吧。http://m.shareapp.example/app";

	/**
	 * Plain defaults, used for other accounts and when no user is logged on.
	 */
	private static String 				DEFAULT_SHARE_CONTENT_TEACHER_PUB = "我入驻跟谁学了，跟谁学挺不错的，推荐你也试试。http://m.shareapp.example/teacherapp";
	private static String 				DEFAULT_SHARE_CONTENT_STUDENT_PUB = "我在跟谁学开课了。万千名师，一搜即得，快来跟谁学向我约课吧。http://m.shareapp.example/app";
	
	/**
	 * Type keys: JSON keys in the loaded content, and also parts of the preference keys.
	 */
	private static final String SHARE_TYPE_STUDENT = "student";
	private static final String SHARE_TYPE_TEACHER = "teacher";
	private static final String SHARE_TYPE_HOMEPAGE = "card";
	
	/**
	 * Channel keys, used both as JSON keys and as parts of the preference keys.
	 */
	private static String				CONTENT_SMS = "sms";
	private static String				CONTENT_SINA = "sina_weibo";
	private static String				CONTENT_WEIXIN = "weixin_friend";
	private static String				CONTENT_PYQ = "weixin_circle";
	private static String				CONTENT_QQ = "qq";
	private static String				CONTENT_QZONE = "qzone";
	private static String				CONTENT_GSX_IM = "gsx_im";
	
	
	/**
	 * Values 1 to 8 index TYPES and TYPEIDS at value minus one. SHARE_ALL (-1) in mShareChannel
	 * means the grid is shown instead of a direct share.
	 */
	public static final int SHARE_ALL = -1;
	public static final int SHARE_WECHAT_PYQ = 1;
	public static final int SHARE_WECHAT = 2;
	public static final int SHARE_QQ = 3;
	public static final int SHARE_QZONE = 4;
	public static final int SHARE_SINA = 5;
	public static final int SHARE_SMS = 6;
	public static final int SHARE_GSX_CONTACTS = 7;  // 跟谁学联系人
	public static final int SHARE_COPY_LINK = 8;     //复制链接
	
	public static final String INTENI_IN_SMS_ADDRESS = "sms_address";
	
	public static final int TYPE_STUDENT = 0;
	public static final int TYPE_TEACHER = 1;
	public static final int TYPE_HOMEPAGE = 2;
	public static final int TYPE_META = 3;
	public static final int TYPE_MULTI = 4;
	
	/**
	 * Labels parallel to TYPEIDS and indexed by channel constant minus one; for example, SHARE_QQ
	 * (3) reads index 2.
	 */
	public static final String [] TYPES = {
		"朋友圈",
		"微信",
		"QQ",
		"QQ空间",
		"新浪微博",
		"信息",
		"跟谁学联系人",
		"复制链接"
	};
	
	public static final int []     TYPEIDS= {
		R.drawable.btn_share_pyq,
		R.drawable.btn_share_wechat,
		R.drawable.btn_share_qq,
		R.drawable.btn_share_qzone,
		R.drawable.btn_share_sinaweibo,
		R.drawable.btn_share_sms,
		R.drawable.btn_share_gsx_contact,
		R.drawable.btn_share_copy_link,
	};
	
	/**
	 * Read in onCreateView and in onActivityCreated. At -1 the grid view is returned. A constant
	 * from 1 to 6 makes checkArgument share at once; any other value shares nothing and returns no
	 * view.
	 */
	public int							mShareChannel;
	/**
	 * Selects the content source in getShareData. TYPE_STUDENT, TYPE_TEACHER and TYPE_HOMEPAGE
	 * read stored preferences, TYPE_MULTI reads mMultiShareData, and any other value, TYPE_META
	 * included, uses mShareData.
	 */
	public int							mShareType;
	public MultiShareData				mMultiShareData;
	public ShareData					mShareData;
	/**
	 * Only INTENI_IN_SMS_ADDRESS is read from it, as the SMS recipient.
	 */
	public Bundle 						mShareAdditionalData;
	
	private int 						mHttpTaskId = -1;
	private SharedPreferences 			mSharedPreferences;
	private OnShareListener				mListener;
	/**
	 * Start time of the last share, 0 until one starts. Result toasts are skipped when they arrive
	 * within one second of it.
	 */
	private long						mShareTime;
	/**
	 * False while a share waits for its result. ShareListener callbacks, onStop, cancel and the
	 * null-platform path set it true, so the delayed no-response check leaves the dialog alone.
	 */
	public boolean						mShareFinished;
	/**
	 * Selects which channels initGridDate keeps. It is read in onCreate, so it must be set before
	 * the fragment is created.
	 */
	public int							mChannels;
	
	private List<Integer>				mTypeList;
	private MyGridView gridview;
	private TextView mTxtCancel;
	private RelativeLayout mLayout;
	private RelativeLayout mLayoutBack;
	/**
	 * When true, the grid is drawn on white without the cancel text, and a grid share leaves the
	 * host activity open.
	 */
	public boolean hideTV = false;
	/**
	 * Counts live instances across the process so ShareSDK is stopped only when the last one is
	 * destroyed.
	 */
	private static int 					mShareSDKRefrence = 0;
	
	/**
	 * Finds the fragment by its class-name tag and hides it if it is visible. Returns true only
	 * when a hide was committed. Any exception is logged and gives false.
	 */
	public static boolean dismiss(FragmentActivity act) {
		boolean ret = false;
		try {
			Fragment fragment = act.getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getName());
			if (fragment != null && !fragment.isHidden()) {
				FragmentTransaction trx = act.getSupportFragmentManager().beginTransaction();
				trx.hide(fragment).commitAllowingStateLoss();
				ret = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "catch exception when back press, e:" + e.getMessage());
		}
		return ret;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = getActivity();
		// Paired with the decrement in onDestroy.
		mShareSDKRefrence++;
		ShareSDK.initSDK(MyApplication.getInstance());
		
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Drops messages that arrive when no activity was captured in onCreate.
				if (mAct == null) {
					return;
				}
				
				switch (msg.what) {
				case MSG_LOAD_SHARE_CONTENT:
					DataTransit in = new DataTransit();
					// Loads share content keyed by the logged-on user's person id. The result's
					// "data" object may hold teacher, student and card sections, and each section
					// that is present is stored.
					in.m_lArg0 = AppContext.getInstance().userAccount.getPersonID();
					ShareContentData shareData = (ShareContentData) Common.GetSingletonsInstance().mDataFactory.CreateData(ShareContentData.class, in);
					Object data = JsonUtils.getObject(shareData.getData(), "data");
					
					if(data!=null){
						Object teacher = JsonUtils.getObject(data, SHARE_TYPE_TEACHER);
						if(teacher!=null){
							readShareData(teacher, SHARE_TYPE_TEACHER);
						}
						Object student = JsonUtils.getObject(data, SHARE_TYPE_STUDENT);
						if(student!=null){
							readShareData(student, SHARE_TYPE_STUDENT);
						}
						Object homepage = JsonUtils.getObject(data, SHARE_TYPE_HOMEPAGE);
						if(homepage!=null){
							readShareData(homepage, SHARE_TYPE_HOMEPAGE);
						}
						
					}
					
					break;
				case MSG_SHARE_COMPLETE:
					// Closes the dialog captured when the share started; mLoading may since point
					// to a newer dialog.
					if(msg.obj!=null && msg.obj instanceof LoadingDialog) ((LoadingDialog) msg.obj).dismiss();
					if (mListener != null) {
						mListener.onShareFinished(true);
					}
					
					// Only the SHARE_SINA channel gets a completion toast, and it also closes the
					// current mLoading.
					if (msg.arg1 == SHARE_SINA) {
						BJToast.makeToastAndShow(mAct,"分享完成");
						if(mLoading!=null){
						    mLoading.dismiss();
						}
					}					
					break;
				case MSG_SHARE_ERROR:
					if(msg.obj!=null && msg.obj instanceof LoadingDialog) ((LoadingDialog) msg.obj).dismiss();
					if (mListener != null) {
						mListener.onShareError();
					}
				
					boolean weixInstalled = AppUtils.isWeChatInstalled(mAct);
					// Errors within one second of the start show no generic failure toast. For the
					// two WeChat channels, a missing client is reported in both branches. With
					// mShareTime still 0, as in the checkArgument Sina check, the difference is
					// always over one second.
					if (System.currentTimeMillis() - mShareTime > 1000) {
						if (msg.arg1 == SHARE_WECHAT || msg.arg1 == SHARE_WECHAT_PYQ) {
							if (!weixInstalled) {
								BJToast.makeToastAndShow(mAct, "分享失败！未安装微信客户端");
							} else{
								BJToast.makeToastAndShow(mAct, "分享失败");
							}
						} else {
							BJToast.makeToastAndShow(mAct, "分享失败");
						}
						
					} else{
						if (msg.arg1 == SHARE_WECHAT || msg.arg1 == SHARE_WECHAT_PYQ) {
							if(!weixInstalled) BJToast.makeToastAndShow(mAct, "分享失败！未安装微信客户端");						
						} 
					}
					break;
				case MSG_SHARE_CANCEL:
					if(msg.obj!=null && msg.obj instanceof LoadingDialog) ((LoadingDialog) msg.obj).dismiss();
					if (mListener != null) {
						mListener.onShareFinished(false);
					}
					// A cancel within one second of the start is not toasted.
					if (System.currentTimeMillis() - mShareTime > 1000) {
						BJToast.makeToastAndShow(mAct , "取消分享");
					}
					break;
				case MSG_CHACK_NO_RESPONSE:
					// Closes the dialog only if no result has arrived, it is still showing and the
					// fragment is still attached.
					if(!mShareFinished && msg.obj!=null && msg.obj instanceof LoadingDialog && ((LoadingDialog)msg.obj).isShowing() && getActivity() != null) {
						((LoadingDialog)msg.obj).dismiss();
					}					
					break;
				default:
					break;
				}
				
				
			}
		};
		
		// real_name is applied after display_name, so it wins when both are set. With neither, the
		// personalized defaults equal the plain ones.
		String userName = AppContext.getInstance().userAccount.real_name;
		final String nickName = AppContext.getInstance().userAccount.display_name;
		
		DEFAULT_SHARE_CONTENT_TEACHER_PRI = DEFAULT_SHARE_CONTENT_TEACHER_PUB;
		DEFAULT_SHARE_CONTENT_STUDENT_PRI = DEFAULT_SHARE_CONTENT_STUDENT_PUB;
		
		// 使用昵称或中文名
		if (!TextUtils.isEmpty(nickName)) {
			// %1$S upper-cases the inserted name. These static defaults outlive this instance and
			// are reset when the next instance is created.
			DEFAULT_SHARE_CONTENT_TEACHER_PRI = String.format("我是%1$S，我入驻跟谁学了，跟谁学挺不错的，推荐你也试试。http://m.shareapp.example/teacherapp", nickName);
			DEFAULT_SHARE_CONTENT_STUDENT_PRI = String.format("我是%1$S，我在跟谁学开课了。万千名师，一搜即得，快来跟谁学向我约课吧。http://m.shareapp.example/app", nickName);
		}
		
		// 有中文名时优先使用中文名
		if (!TextUtils.isEmpty(userName)) {
			DEFAULT_SHARE_CONTENT_TEACHER_PRI = String.format("我是%1$S，我入驻跟谁学了，跟谁学挺不错的，推荐你也试试。http://m.shareapp.example/teacherapp", userName);
			DEFAULT_SHARE_CONTENT_STUDENT_PRI = String.format("我是%1$S，我在跟谁学开课了。万千名师，一搜即得，快来跟谁学向我约课吧。http://m.shareapp.example/app", userName);
		}
		
		// Runs here rather than in onCreateView, so mChannels must be set before onCreate.
		initGridDate();		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = (View) inflater.inflate(R.layout.fragment_share, container, false);
		
		gridview = (MyGridView) view.findViewById(R.id.gridview);
		// Must follow the gridview lookup, since initGridView sets the adapter and click listener
		// on it.
		initGridView(view);
		
		mTxtCancel = (TextView) view.findViewById(R.id.cancel_share);
		mLayout = (RelativeLayout) view.findViewById(R.id.share_layout);
		mLayoutBack = (RelativeLayout) view.findViewById(R.id.share_fragment_background);
		// Needs the views above, so the hideTV field must be set before the view is created.
		hideCancel(hideTV);
		
		view.findViewById(R.id.cancel_share).setOnClickListener(this);
		
		// A preset channel gets no view, because checkArgument shares directly and finishes the
		// activity.
		return mShareChannel == -1 ? view : null;
		
	}
	
	/**
	 * Requires the views from onCreateView. The false branch leaves mLayoutBack's background
	 * unchanged.
	 */
	public  void hideCancel(boolean v){
		if(v){
			mLayoutBack.setBackgroundColor(getResources().getColor(R.color.white));
			mLayout.setBackgroundColor(getResources().getColor(R.color.white));
			mTxtCancel.setVisibility(View.GONE);
			gridview.setBackgroundColor(getResources().getColor(R.color.white));
		}else{
			mLayout.setBackgroundColor(getResources().getColor(R.color.gray));
			mTxtCancel.setVisibility(View.VISIBLE);
			gridview.setBackgroundColor(getResources().getColor(R.color.gray));
		} 
	}
	
	private void initGridDate(){
		// Starts with all eight channels in TYPES order, then removes by value. mChannels 0 leaves
		// six, 1 leaves seven, 2 leaves five (PYQ, WeChat, QQ, SMS, copy link), and any other
		// value keeps all eight.
		mTypeList = new ArrayList<Integer>();
		mTypeList.add(SHARE_WECHAT_PYQ);
		mTypeList.add(SHARE_WECHAT);
		mTypeList.add(SHARE_QQ);
		mTypeList.add(SHARE_QZONE);		
		mTypeList.add(SHARE_SINA);
		mTypeList.add(SHARE_SMS);
		mTypeList.add(SHARE_GSX_CONTACTS);
		mTypeList.add(SHARE_COPY_LINK);
		
		// 按渠道去掉不可用的分享方式（按值删除）
		if (mChannels == 0) {
			// Integer.valueOf makes remove match by value; remove(int) would drop by position
			// instead.
			mTypeList.remove(Integer.valueOf(SHARE_GSX_CONTACTS));
			mTypeList.remove(Integer.valueOf(SHARE_COPY_LINK));
		} else if (mChannels == 1) {
			mTypeList.remove(Integer.valueOf(SHARE_COPY_LINK));
		} else if (mChannels == 2) {
			mTypeList.remove(Integer.valueOf(SHARE_QZONE));
			mTypeList.remove(Integer.valueOf(SHARE_SINA));
			mTypeList.remove(Integer.valueOf(SHARE_GSX_CONTACTS));
		}
	}
	
	
	
	private void initGridView(View view) {
		
		// Grid positions map to channels through mTypeList, so the adapter and click handler must
		// read the same list.
		gridview.setAdapter(new MyAdapter());
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Re-initializes the SDK on each tap.
				ShareSDK.initSDK(MyApplication.getInstance());
				
				Platform plat = null;
				ShareParams params = null;
				ShareData content;
				Integer channel = mTypeList.get(position);
				// Captures mLoading before showLoadingDialog replaces it. The obj is overwritten
				// on the success path so the timeout sees the new dialog.
				Message msg = mHandler.obtainMessage(MSG_CHACK_NO_RESPONSE, channel, 0, mLoading);
				int timeout = 5000;
				
				switch (channel) {
				case SHARE_WECHAT_PYQ:
					showLoadingDialog();
					
					plat = ShareSDK.getPlatform(mAct, WechatMoments.NAME);
					params = new WechatMoments.ShareParams();
					content = getShareData(CONTENT_PYQ);
					// The PYQ channel uses the content text as the title. This changes the
					// returned ShareData, which for the default type is mShareData itself.
					content.title = content.content;
					setShareData(params, content);
					break;
				case SHARE_WECHAT:
					showLoadingDialog();
				
					plat = ShareSDK.getPlatform(mAct, Wechat.NAME);
					params = new Wechat.ShareParams(); 
					content = getShareData(CONTENT_WEIXIN);
					setShareData(params, content);
					break;
				case SHARE_QQ:
					showLoadingDialog();
					
					plat = ShareSDK.getPlatform(mAct, QQ.NAME);            
					params = new QQ.ShareParams();
					content = getShareData(CONTENT_QQ);
					setShareData(params, content);
					break;
				case SHARE_QZONE:
					showLoadingDialog();
					
					plat = ShareSDK.getPlatform(mAct, QZone.NAME);
					params = new QZone.ShareParams(); 
					content = getShareData(CONTENT_QZONE);
					setShareData(params, content);
					break;
				case SHARE_SINA:
					showLoadingDialog();
				
					plat = ShareSDK.getPlatform(mAct, SinaWeibo.NAME);
					params = new SinaWeibo.ShareParams();
					content = getShareData(CONTENT_SINA);
					setShareData(params, content);
					break;
				case SHARE_SMS:
					showLoadingDialog();
					
					plat = ShareSDK.getPlatform(mAct, ShortMessage.NAME);
					params = new ShortMessage.ShareParams();
					// Without extras or an address, the SMS goes out with no preset recipient.
					if (mShareAdditionalData != null) {
						String address = mShareAdditionalData.getString(INTENI_IN_SMS_ADDRESS);
						if (!TextUtils.isEmpty(address)) {
							((ShortMessage.ShareParams) params).setAddress(address);
						}
					}
					
					content = getShareData(CONTENT_SMS);
					setShareData(params, content);
					break;
				case SHARE_GSX_CONTACTS:
					// Opens contact selection with only the URL of the gsx_im content.
					ShareData shareData = getShareData(CONTENT_GSX_IM);
					ContactsSelectActivity.actionStart(mAct, shareData.url);
					
					break;
					
				case SHARE_COPY_LINK:
					// Copies the URL of the SMS content to the clipboard.
					ShareData contentdata = getShareData(CONTENT_SMS);
				
					@SuppressWarnings("deprecation")
					ClipboardManager clipboard = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(contentdata.url);
					BJToast.makeToastAndShow(mAct, "已复制");
					break;
					
				default:
					break;
				}
			
				// 直接关闭返回上一级界面
				if(channel == SHARE_GSX_CONTACTS) {
					// The cast requires the host to be a ShareActivity.
					ShareFragment.dismiss(mAct);
					((ShareActivity)mAct).finishWithoutAnim();
				} else if (channel == SHARE_COPY_LINK) {
					ShareFragment.dismiss(mAct);
					mAct.finish();
				} else if (plat == null) {
					// Reached when getPlatform returns null or the channel is not in the switch.
					// It reports an error without a loading timeout.
					mShareFinished = true;
					mHandler.obtainMessage(MSG_SHARE_ERROR, channel, 0, mLoading).sendToTarget();
				} else {
					plat.setPlatformActionListener(new ShareListener(mLoading, channel));                  // 设置分享事件回调
					plat.share(params);                                                                // 执行分享
					// Points the timeout at the dialog just shown by showLoadingDialog.
					msg.obj = mLoading;
					mShareTime = System.currentTimeMillis();
					// After 5000 ms, MSG_CHACK_NO_RESPONSE closes the dialog if no callback has
					// set mShareFinished.
					mHandler.sendMessageDelayed(msg, timeout);
					
					ShareFragment.dismiss(mAct);     // 隐藏分享界面
                    
                    // The invite event is logged and the activity finished only in the grid layout
                    // with the cancel text shown.
                    if(!hideTV){
                    	CommonEvent.EventHandler.umengOnEvent(getActivity(), CommonEvent.UmengEvent.ME_INVITE_SEND);
						mAct.finish();
                    }						
				}
				
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		try {
			// A host that does not implement OnShareListener gets no callbacks.
			mListener = (OnShareListener) mAct;
		} catch(ClassCastException e) {
			mListener = null;
		}
		
		mSharedPreferences = mAct.getPreferences(Activity.MODE_PRIVATE);
		// Queued rather than run now. checkArgument below therefore reads only content stored by
		// an earlier load, and saveShareData can run because the preferences were just opened.
		mHandler.sendEmptyMessage(MSG_LOAD_SHARE_CONTENT);
		
			
		checkArgument();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause active:" + mAct.getWindow().isActive());
		super.onPause();
	}
	
	@Override
	public void onStop() {
		Log.d(TAG, "onStop");
	
		// dismiss front dialog
		if (mLoading != null && mLoading.isShowing()) {
			// Clears the field so later code does not reuse a dismissed dialog.
			mLoading.dismiss();
			mLoading = null;
		}
		// Makes a pending no-response check skip its dismiss.
		mShareFinished = true;
			
			
		super.onStop();		
		
	}

	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		if(mHttpTaskId != -1) Common.GetSingletonsInstance().mMultiTaskManager.cancelSpecify(mHttpTaskId);
		
		mShareSDKRefrence--;
		// With the count at zero or below, ShareSDK is stopped.
		if (mShareSDKRefrence <= 0) ShareSDK.stopSDK(MyApplication.getInstance());
		super.onDestroy();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_share:
			// Marks the flow finished so a pending no-response check does nothing.
			mShareFinished = true;
			ShareFragment.dismiss(mAct);
			mAct.finish();
			break;

		default:
			break;
		}
		
	}
	
	private void showLoadingDialog() {
		// Arms the no-response check for the share that is about to start.
		mShareFinished = false;
		
		mLoading =LoadingDialog.createLoadingDialog(mAct , true);
		mLoading.setLoadingText("正在处理...");
		mLoading.show();

	}

	private void setShareData(Platform.ShareParams params, ShareData content) {
		// SMS params are detected so that images are left out on API 24 and higher.
		boolean isShareSms = (params instanceof ShortMessage.ShareParams);
		params.setTitle(content.title);
		params.setText(content.content);
		params.setTitleUrl(content.url);
		params.setSite(this.getString(R.string.app_domain_name));
		params.setSiteUrl(this.getString(R.string.app_site));

		String url = content.url;
		// The image order is img, then socialImageUrl, then image. If img is empty and
		// socialImageUrl is set, img takes socialImageUrl, so image is used only when both are
		// empty.
		String img =  TextUtils.isEmpty(content.img) ? content.socialImageUrl : content.img;
		String image = TextUtils.isEmpty(content.image) ? content.socialImageUrl : content.image;
		String imageUrl = null;
		if (!TextUtils.isEmpty(img)) {
			imageUrl = img;
		} else if(!TextUtils.isEmpty(image)){
			imageUrl = image;
		}
		
		if (!TextUtils.isEmpty(imageUrl) && (!isShareSms || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
			// Sina params with an https image URL are rewritten to http.
			if ((params instanceof SinaWeibo.ShareParams) && imageUrl.startsWith("https")) imageUrl = imageUrl.replace("https", "http");
			params.setImageUrl(imageUrl);
		}
		
		
		// A non-empty URL makes it a web-page share; otherwise a text-only share.
		if (!TextUtils.isEmpty(url)) {
			params.setUrl(url);
			params.setShareType(Platform.SHARE_WEBPAGE);               // 有 url 时按网页分享
		} else {
			params.setShareType(Platform.SHARE_TEXT);
		}
	}

	public void checkArgument() {
		ShareSDK.initSDK(MyApplication.getInstance());
		
		Platform plat = null;
		ShareParams params = null;
		ShareData content;
		Message msg = mHandler.obtainMessage(MSG_CHACK_NO_RESPONSE, mShareChannel, 0, mLoading);
		int timeout = 5000;
		
		switch (mShareChannel) {
		case SHARE_WECHAT_PYQ:
			showLoadingDialog();
			
			plat = ShareSDK.getPlatform(mAct, WechatMoments.NAME);
			params = new WechatMoments.ShareParams();
			content = getShareData(CONTENT_PYQ);
			content.title = content.content;
			setShareData(params, content);
			break;
		case SHARE_WECHAT:
			showLoadingDialog();
			
			plat = ShareSDK.getPlatform(mAct, Wechat.NAME);
			params = new Wechat.ShareParams();     
			content = getShareData(CONTENT_WEIXIN);
			setShareData(params, content);
			break;
		case SHARE_QQ:
			showLoadingDialog();
			
			plat = ShareSDK.getPlatform(mAct, QQ.NAME);            
			params = new QQ.ShareParams();
			content = getShareData(CONTENT_QQ);
			setShareData(params, content);
			break;
		case SHARE_QZONE:
			showLoadingDialog();
			
			plat = ShareSDK.getPlatform(mAct, QZone.NAME);
			params = new QZone.ShareParams();
			content = getShareData(CONTENT_QZONE);
			setShareData(params, content);
			break;
		case SHARE_SINA:
			// Without the Weibo client, an error is posted with arg1 0 and no share starts, so no
			// WeChat message applies and only the generic failure toast can show.
			boolean hasSina = AppUtils.isWeiboInstalled(mAct) ;
			if(!hasSina){
				mHandler.obtainMessage(MSG_SHARE_ERROR, 0, 0, mLoading).sendToTarget();
				return;
			}
			showLoadingDialog();
			
			plat = ShareSDK.getPlatform(mAct, SinaWeibo.NAME);
			params = new ShareParams();
			content = getShareData(CONTENT_SINA);
			setShareData(params, content);
			break;
		case SHARE_SMS:
			showLoadingDialog();
			
			plat = ShareSDK.getPlatform(mAct, ShortMessage.NAME);
			params = new ShortMessage.ShareParams();
			if (mShareAdditionalData != null) {
				String address = mShareAdditionalData.getString(INTENI_IN_SMS_ADDRESS);
				if (!TextUtils.isEmpty(address)) {
					((ShortMessage.ShareParams) params).setAddress(address);
				}
			}
			content = getShareData(CONTENT_SMS);
			setShareData(params, content);
			break;
		default:
			break;
		}
		
		// -1 and any other value outside 1 to 6 leave the grid in place.
		if (plat == null) {
			return;
		}
		
		plat.setPlatformActionListener(new ShareListener(mLoading, mShareChannel));    // 设置分享事件回调
		plat.share(params);
		msg.obj = mLoading;
		mShareTime = System.currentTimeMillis();
		mHandler.sendMessageDelayed(msg, timeout);
		
		// A direct share hides the fragment and finishes the activity right after starting.
		// Results still go through mHandler while the fragment exists.
		ShareFragment.dismiss(mAct);
		mAct.finish();
	}
	
	/**
	 * Holds the channel and the dialog from the time the share started, so each result closes its
	 * own dialog. Every callback sets mShareFinished before posting.
	 */
	private class ShareListener implements PlatformActionListener {
		private LoadingDialog		loading;
		private int 		channel;
		
		public ShareListener(LoadingDialog pp, int c) {
			loading = pp;
			channel = c;
		}
		
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Log.d(TAG, "onError at " + System.currentTimeMillis() + " share at " + mShareTime);
			mShareFinished = true;
			mHandler.obtainMessage(MSG_SHARE_ERROR, channel, 0, loading).sendToTarget();
		}
		
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			Log.d(TAG, "onComplete at " + System.currentTimeMillis() + " share at " + mShareTime);
			mShareFinished = true;
			mHandler.obtainMessage(MSG_SHARE_COMPLETE, channel, 0, loading).sendToTarget();
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			Log.d(TAG, "onCancel at " + System.currentTimeMillis() + " share at " + mShareTime);
			mShareFinished = true;
			mHandler.obtainMessage(MSG_SHARE_CANCEL, channel, 0, loading).sendToTarget();
		}
		
	}
	
	/**
	 * Stores each of the six platform sections found under one type. gsx_im is not read here, so
	 * stored types fall back to defaults for it.
	 */
	private void readShareData(Object obj , String type){
		Object sms = JsonUtils.getObject(obj, CONTENT_SMS);
		if(sms!=null){
			saveShareData(sms , type , CONTENT_SMS);
		}
		
		Object sina = JsonUtils.getObject(obj,CONTENT_SINA);
		if(sina!=null){
			saveShareData(sina,type,CONTENT_SINA);
		}
		
		Object weixin = JsonUtils.getObject(obj,CONTENT_WEIXIN);
		if(weixin!=null){
			saveShareData(weixin,type,CONTENT_WEIXIN);
		}
		
		Object pyq = JsonUtils.getObject(obj, CONTENT_PYQ);
		if(pyq!=null){
			saveShareData(pyq, type, CONTENT_PYQ);
		}
		
		Object qq = JsonUtils.getObject(obj, CONTENT_QQ);
		if(qq!=null){
			saveShareData(qq, type, CONTENT_QQ);
		}
		
		Object qzone = JsonUtils.getObject(obj,CONTENT_QZONE);
		if(qzone!=null){	
			saveShareData(qzone,type ,CONTENT_QZONE);
		}
		

	}
	
	private void saveShareData(Object json , String type , String media){
		
		String title = JsonUtils.getString(json, "title", "");
		String content = JsonUtils.getString(json,"content","");	
		String url = JsonUtils.getString(json, "url", "");
		String pic = JsonUtils.getString(json, "img", "");
		
		if (mSharedPreferences != null && AppContext.getInstance().isLogon) {
			long id = AppContext.getInstance().userAccount.getPersonID();
			int private_protected = AppContext.getInstance().userAccount.private_protected;
			
			// The int and the long are added before the string is joined. For example,
			// private_protected 1 and id 1000 give "1001share_teacher_sms_title". Writes happen
			// only when preferences exist and a user is logged on.
			mSharedPreferences.edit().putString(private_protected + id + "share_" + type + "_" + media + "_title", title).commit();
			mSharedPreferences.edit().putString(private_protected + id + "share_" + type + "_" + media + "_content", content).commit();
			mSharedPreferences.edit().putString(private_protected + id + "share_" + type + "_" + media + "_url", url).commit();
			mSharedPreferences.edit().putString(private_protected + id + "share_" + type + "_" + media + "_pic", pic).commit();
		}			
	}
	
	/**
	 * Reads values written by saveShareData with the same key formula. Logged out, the prefix is 0
	 * + -1 = -1, which is never written, so title, URL and image are empty and the content falls
	 * back to the defaults.
	 */
	private ShareData loadShareData(String type, String channel) {
		ShareData content = new ShareData();
		long id = -1;
		int private_protected = 0;
		boolean isPri = false;
		if (AppContext.getInstance().isLogon) {
			id = AppContext.getInstance().userAccount.getPersonID();
			private_protected = AppContext.getInstance().userAccount.private_protected;
			isPri = (private_protected == 1 || private_protected == 3);
		}
		
		content.title = mSharedPreferences.getString(private_protected + id + "share_" + type + "_" + channel + "_title","");
		content.content = mSharedPreferences.getString(private_protected + id + "share_" + type + "_" + channel + "_content","");
		// An empty stored content falls back to the student default for the student type and to
		// the teacher default for teacher and card.
		if (TextUtils.isEmpty(content.content)) {
			if (isPri) {
				content.content = type.equals(SHARE_TYPE_STUDENT) ? DEFAULT_SHARE_CONTENT_STUDENT_PRI : DEFAULT_SHARE_CONTENT_TEACHER_PRI;	
			} else {
				content.content = type.equals(SHARE_TYPE_STUDENT) ? DEFAULT_SHARE_CONTENT_STUDENT_PUB : DEFAULT_SHARE_CONTENT_TEACHER_PUB;	
			}
		}
		content.url = mSharedPreferences.getString(private_protected + id + "share_" + type + "_" + channel + "_url","");
		content.img = mSharedPreferences.getString(private_protected + id + "share_" + type + "_" + channel + "_pic","");
		
		return content;
	}
	
	/**
	 * Never returns null: missing data yields an empty ShareData.
	 */
	private ShareData getShareData(String channel) {
		ShareData content = null;
		
		switch (mShareType) {
		case TYPE_STUDENT:
			content = loadShareData(SHARE_TYPE_STUDENT, channel);
			break;
		case TYPE_TEACHER:
			content = loadShareData(SHARE_TYPE_TEACHER, channel);
			break;
			
		case TYPE_HOMEPAGE:
			content = loadShareData(SHARE_TYPE_HOMEPAGE, channel);
			break;
			
		case TYPE_MULTI:
			if (mMultiShareData == null) {
				Log.e(TAG, "not set multi share data");
				// TYPE_MULTI without data returns an empty ShareData.
				return new ShareData();
			}
			
			// Each channel prefers its share_ field, then the older named field.
			if (channel.equals(CONTENT_SMS)) {
				if (mMultiShareData.share_sms != null) {
					content = mMultiShareData.share_sms;
				} else if (mMultiShareData.sms != null) {
					content = mMultiShareData.sms;
				}
			} else if (channel.equals(CONTENT_SINA)) {
				if (mMultiShareData.share_weibo != null) {
					content = mMultiShareData.share_weibo;
				} else if (mMultiShareData.weibo != null) {
					content = mMultiShareData.weibo;
				}
			} else if (channel.equals(CONTENT_WEIXIN)) {
				if (mMultiShareData.share_weixin != null) {
					content = mMultiShareData.share_weixin;
				} else if (mMultiShareData.weixin_friend != null) {
					content = mMultiShareData.weixin_friend;
				}
			} else if (channel.equals(CONTENT_PYQ)) { 
				if (mMultiShareData.share_pyq != null) {
					content = mMultiShareData.share_pyq;
				} else if (mMultiShareData.weixin_timeline != null) {
					content = mMultiShareData.weixin_timeline;
				}
			} else if (channel.equals(CONTENT_QQ)) {
				if (mMultiShareData.share_qq != null) {
					content = mMultiShareData.share_qq;
				} else if (mMultiShareData.qq != null) {
					content = mMultiShareData.qq;
				}
			} else if (channel.equals(CONTENT_QZONE)) {
				if (mMultiShareData.share_qzone != null) {
					content = mMultiShareData.share_qzone;
				} else if (mMultiShareData.qzone != null) {
					content = mMultiShareData.qzone;
				}
			} else if (channel.equals(CONTENT_GSX_IM)) {
				content = mMultiShareData.gsx_im;
			}
			 else {
				Log.e(TAG, "unknown share channel:" + channel);
			}
			
			// Any channel with no specific entry uses share_all.
			if (content == null) content = mMultiShareData.share_all;
			break;
			
		default:
			if (mShareData == null) {
				content = new ShareData();
			} else {
				content = mShareData;
			}
			break;
		}
		return content == null ? new ShareData() : content;
	}

	
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				// Items inflate without a parent, and recycled views are reused as they are.
				convertView = LayoutInflater.from(mAct).inflate(R.layout.item_share, null);
			}
			
			ImageView iv = (ImageView) convertView.findViewById(R.id.imageview);
			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			
				Integer i = mTypeList.get(position);
				// For example, SHARE_COPY_LINK (8) reads TYPES[7] and TYPEIDS[7].
				iv.setBackgroundResource(TYPEIDS[i-1]);
				tv.setText(TYPES[i-1]);
		
			return convertView;
		}
		
	}

}
