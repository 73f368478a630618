/*
 * Renders a user's personal-info tab and routes its rows to other screens. onViewCreated wires the
 * views through initView, then fills the header from the cached account and the cached
 * PersonInfoModel. Each onResume asks PersonInfoNewManager and PersonHomePageManager for fresh
 * data; the results come back as broadcasts that onReceive passes to refreshView and setFocusItem.
 * WeChat binding goes from authorize through ShareSDK callbacks into the Handler, which calls
 * bind; unbinding goes through showUnbindTipDialog and unBind. mDetailModel, mLoading, mDialog and
 * the tip index i are shared between these paths, and initView must run before anything that
 * touches views or mLoading.
 */
package com.valravia.education.ui.activitys.person;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.api.http.HttpListener;
import com.android.api.http.HttpResponse;
import com.baijiahulian.common.network.RequestCall;
import com.baijiahulian.common.network.RequestParams;
import com.valravia.education.BaseActivity;
import com.valravia.education.MyApplication;
import com.valravia.education.R;
import com.valravia.education.TabBarContainerFragment;
import com.valravia.education.api.ThirdApproveApi;
import com.valravia.education.api.UserApi;
import com.valravia.education.application.AppContext;
import com.valravia.education.baseaction.BJActionUtil;
import com.valravia.education.chat.RecentVisitorsActivity;
import com.valravia.education.common.ActivityHelper;
import com.valravia.education.common.CommonEvent;
import com.valravia.education.common.ServiceApi;
import com.valravia.education.manager.PersonHomePageManager;
import com.valravia.education.manager.PersonInfoNewManager;
import com.valravia.education.manager.PointsManager;
import com.valravia.education.manager.UserManager;
import com.valravia.education.models.AppConfigModel;
import com.valravia.education.models.DrawCashModel;
import com.valravia.education.models.OriginalApiModel;
import com.valravia.education.models.PersonHomePageTipModel;
import com.valravia.education.models.PersonInfoModel;
import com.valravia.education.models.PointsHeaderModel;
import com.valravia.education.models.UserAccount;
import com.valravia.education.ui.activitys.ContainerActivity;
import com.valravia.education.ui.activitys.FeedBackActivity;
import com.valravia.education.ui.activitys.cash.BankSelectActivity;
import com.valravia.education.ui.activitys.cash.CashToBankCardActivity;
import com.valravia.education.ui.activitys.order.MyOrderActivity;
import com.valravia.education.ui.activitys.share.InviteRegistFragment;
import com.valravia.education.ui.activitys.wallet.WalletActivity;
import com.valravia.education.utils.WebViewActivity;
import com.valravia.education.views.ResourceImageView;
import com.valravia.education.views.dialog.BJDialog;
import com.valravia.education.views.dialog.BJToast;
import com.valravia.education.views.dialog.LoadingDialog;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import me.data.DataTransit;

public class PersonInfoFragment extends TabBarContainerFragment {
	private PersonGridViewAdapter mAdapter;
	/**
	 * Guards the draw-cash success path. It is reset to false before each request and set true by
	 * the first success, so one response opens at most one screen.
	 */
	private boolean flag = false;
	/**
	 * Tab index passed as current_index to MyOrderActivity. It stays 0 until an
	 * AACTION_PERSON_INFO_ORDER broadcast supplies order_type.
	 */
	private int orderType = 0;

	private List<PersonInfoModel.Result.Dashboard> model;

	private LinearLayout mLayoutBouns;
	private RelativeLayout mLayoutVip;
	private RelativeLayout mLayoutMe;
	private RelativeLayout mLayoutClient;
	private RelativeLayout mLayoutComment;
	private RelativeLayout mLayoutOrder;
	private RelativeLayout mLayoutWalletNew;

	private ResourceImageView mImgAvatar;
	private ImageView mImgV;
	private TextView mTxtName;
	private TextView mTxtMember;

	private TextView mTxtBonus;
	private TextView mTxtGetMoney;
	private TextView mTxtMoneyNumber;
	private TextView mTxtPoint;
	private TextView mTxtPlatformRules;
	private ImageView mImgQrcode;

	private RelativeLayout mLayoutMemberCenter;
	private RelativeLayout mLayoutInvite;
	private RelativeLayout mSNSBindLayout;
	private TextView mTxtBindWebChat;
	private RelativeLayout mLayoutSetting;
	private RelativeLayout mLayoutAdvice;
	private RelativeLayout mPlatformRulesLayout;
	private RelativeLayout mLayoutWallet;

	private RelativeLayout mMyQrCodeLayout;
	private RelativeLayout mTeachingInfoLayout;

	private RelativeLayout mTakeEffectLayout;
	private ImageView mImgRedComment;
	private ImageView mImgRedOrder;

	/**
	 * Last tip model received through ACTION_PERSON_HOMEPAGE_TIP; setFocusItem renders its result
	 * list.
	 */
	private PersonHomePageTipModel mTipModel;

	/**
	 * A single animation loaded in initTipView and shared by every rotation cycle; its listener
	 * restarts it on each end, so rebinding its listener changes which model drives the cycle.
	 */
	private Animation outToUp;

	/**
	 * Person info taken from the cache in onViewCreated or from an ACTION_PERSON_INFO broadcast.
	 * It stays null until one of them supplies it, and refreshView dereferences it without
	 * checking.
	 */
	private PersonInfoModel mDetailModel;
	private UserAccount account;

	private BJDialog mDialog;

	/**
	 * Created in initView and shared by the draw-cash click and the VIP click; onReceive opens the
	 * VIP scheme only while this dialog is showing.
	 */
	private LoadingDialog mLoading;

	/**
	 * Pending draw-cash request. It is cleared in both callbacks and cancelled in onDestroy if
	 * still set.
	 */
	private RequestCall mCall;

	private LinearLayout focusContainer;
	private LinearLayout focusContainer1;
	private LinearLayout focusContainer2;
	private TextView focusContxt1;
	private TextView focusContxt2;
	private TextView focustxt3;
	private ResourceImageView focusImg1;
	private ResourceImageView focusImg2;
	private ResourceImageView focusImg3;
	private ImageView mImgArrow;
	private ImageView focusImg;
	private TextView focusTag1;
	private TextView focusTag2;
	private TextView focusTag3;
	/**
	 * Index into the tip list of the item shown next in the lower slot. The click handler reads
	 * the item before it (i - 1, or the last item when i is 0) as the one on screen.
	 */
	private int i = 0;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false so the fragment framework adds the view to the container itself.
		View contentView = inflater.inflate(R.layout.fragment_person_info,
				container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// ShareSDK is initialised before any tap can reach authorize.
		ShareSDK.initSDK(MyApplication.getInstance());
		initView(view);
		// Cached info is rendered at once, so the screen has content before the request from
		// onResume answers.
		mDetailModel = AppContext.getInstance().userSetting.getInfo();
		if (mDetailModel != null)
			refreshView();
		account = AppContext.getInstance().userAccount;
		if (account.avatar != null && account.avatar != null)
			mImgAvatar.setImageUri(Uri
					.parse(account.avatar));
		mTxtName.setText(account.display_name);
		// A null info_collect shows zeros. Example: 12 students, 3.5 hours and 98 give "学生12人
		// 授课3.5小时 98%好评"; because hours is a float, zero prints as "0.0".
		int studentCunt = account.info_collect==null ? 0 : account.info_collect.student_count;
		float hours = account.info_collect==null ? (float) 0.0 :account.info_collect.teach_time;
		int rate = account.info_collect==null ?  0 : account.info_collect.great_rate;
		mTxtMember.setText("学生" + String.valueOf(studentCunt) + "人"
				+ " 授课" + String.valueOf(hours) + "小时" + " "
				+ String.valueOf(rate) + "%好评");

		// Sets the WeChat row to bound or unbound from the current account.
		refreshBindState();
		// This runs after initView, so for a VIP account it makes the client row visible even when
		// initView hid it for an organisation teacher.
		if (account.isVip()) {
			mLayoutVip.setVisibility(View.VISIBLE);
			mLayoutClient.setVisibility(View.VISIBLE);
		} else {
			mLayoutVip.setVisibility(View.GONE);
			mLayoutClient.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setBroadcastFilter(IntentFilter filter) {
		// The action strings must match the comparisons in onReceive exactly, including
		// "AACTION_PERSON_INFO_ORDER".
		filter.addAction("ACTION_PERSON_INFO");
		filter.addAction("ACTION_USER_ACCOUNT");
		filter.addAction("ACTION_APP_CONFIG");
		filter.addAction("AACTION_PERSON_INFO_ORDER");
		filter.addAction("ACTION_PERSON_INFO_COMMENT");
		filter.addAction("ACTION_PERSON_HOMEPAGE_TIP");
	}

	@Override
	protected boolean registerReceiver() {
		return true;
	}

	@Override
	public void onReceive(String action, int type, Bundle bundle) {
		// Type 1048580 carries the model under "item" and triggers a full redraw; type 1048581
		// carries a "message" that is toasted when non-empty.
		if (action.equals("ACTION_PERSON_INFO")) {
			if (type == 1048580) {
				mDetailModel = (PersonInfoModel) bundle.getSerializable("item");
				refreshView();
			} else if (type == 1048581) {
				String msg = bundle.getString("message");
				if (!TextUtils.isEmpty(msg))
					BJToast.makeToastAndShow(getActivity(), msg);
			}
		} else if ("ACTION_USER_ACCOUNT".equals(action)) {
			// Only a 1048580 account update refreshes the avatar, the name and the bind label; the
			// member statistics line is written only in onViewCreated.
			if (1048580 == type) {
				if (AppContext.getInstance().userAccount.avatar != null
						&& AppContext.getInstance().userAccount.avatar != null)
					mImgAvatar.setImageUri(Uri
							.parse(AppContext.getInstance().userAccount.avatar));
				mTxtName.setText(AppContext.getInstance().userAccount.display_name);
				refreshBindState();
			}
		} else if ("ACTION_APP_CONFIG".equals(action) && mLoading.isShowing()) {

			// Dismisses the loading dialog that the VIP click showed while the config was
			// requested, whatever the result type. A config that arrives without that wait (the
			// tabs request one on every resume) opens nothing.
			mLoading.dismiss();
			// The VIP scheme is read again from the freshly stored config. A web page opens only
			// when the scheme is non-empty and BJActionUtil cannot route it.
			if (1048580 == type) {
				String vipScheme = AppContext.getInstance().userSetting
						.getAppConfig().getVipScheme();
				if (!TextUtils.isEmpty(vipScheme) && !BJActionUtil.sendToTarget(getActivity(), vipScheme)) {
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url",
							AppContext.getInstance().userSetting.getAppConfig()
									.getVipScheme());
					getActivity().startActivity(intent);
				}
			}
		} else if ("AACTION_PERSON_INFO_ORDER".equals(action)) {
			// The red-dot flag is persisted as well as shown, so initView restores it when the
			// view is created again.
			orderType = bundle.getInt("order_type", 0);
			AppContext.getInstance().userSetting.saveRedOrder(true);
			mImgRedOrder.setVisibility(View.VISIBLE);// 新消息显示红点
		} else if ("ACTION_PERSON_INFO_COMMENT"
				.equals(action)) {
			// The comment red dot is saved as a setting, so it survives until the comment row is
			// tapped.
			AppContext.getInstance().userSetting.saveRedComment(true);
			mImgRedComment.setVisibility(View.VISIBLE);// 有新评论的时候显示红点
		} else if (action.equals("ACTION_PERSON_HOMEPAGE_TIP")) {
			if (type == 1048580) {
				// Tips are rendered with isCache false, which is the only way the rotation
				// animation starts.
				mTipModel = (PersonHomePageTipModel) bundle
						.getSerializable("item");
				if (mTipModel.getResult() != null) {
					setFocusItem(mTipModel, false);
				}
			} else if (type == 1048581) {
				String msg = bundle.getString("message");
				if (!TextUtils.isEmpty(msg))
					BJToast.makeToastAndShow(getActivity(), msg);
			}
		}
	}

	private void initView(View view) {
		// Built before the listeners because the draw-cash click, the VIP click and onReceive all
		// use it.
		mLoading = LoadingDialog.createLoadingDialog(getContext(), true);
		mLayoutWallet = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_money);
		mLayoutVip = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_vip);
		mLayoutMe = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_me);
		mImgAvatar = (ResourceImageView) view
				.findViewById(R.id.fragment_person_info_avatar);
		mImgV = (ImageView) view.findViewById(R.id.fragment_person_info_v);
		mTxtGetMoney = (TextView) view
				.findViewById(R.id.fragment_person_info_get_money);
		mTxtMoneyNumber = (TextView) view
				.findViewById(R.id.fragment_person_info_money_number);
		mImgQrcode = (ImageView) view
				.findViewById(R.id.fragment_person_info_qrcode);
		mTxtMember = (TextView) view
				.findViewById(R.id.fragment_person_info_member);
		mTxtName = (TextView) view.findViewById(R.id.fragment_person_info_name);
		mTxtPoint = (TextView) view
				.findViewById(R.id.fragment_person_info_point_number);
		mTxtPlatformRules = (TextView) view
				.findViewById(R.id.fragment_person_info_platform_rules_textView);
		mLayoutMemberCenter = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_member_center);
		mLayoutInvite = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_invite);
		mSNSBindLayout = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_sns_bind);
		mTxtBindWebChat = (TextView) view
				.findViewById(R.id.weixin_bind_status_textView);
		mLayoutSetting = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_setting);
		mLayoutAdvice = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_advise);
		mPlatformRulesLayout = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_platform_rules);
		mMyQrCodeLayout = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_qr_code);
		mTakeEffectLayout = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_take_effect_center);
		mTeachingInfoLayout = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_class_info);
		mTxtBonus = (TextView) view
				.findViewById(R.id.fragment_person_info_invite_right_bonus_text);
		mLayoutBouns = (LinearLayout) view
				.findViewById(R.id.fragment_person_info_bonus);
		initTipView(view);
		mImgRedOrder = (ImageView) view.findViewById(R.id.person_info_order_red);
		mImgRedComment = (ImageView) view
				.findViewById(R.id.person_info_comment_red);
		mLayoutClient = (RelativeLayout) view
				.findViewById(R.id.fragment_person_info_client_manager);
		mLayoutWalletNew = (RelativeLayout) view
				.findViewById(R.id.person_info_layout_wallet);
		mLayoutOrder = (RelativeLayout) view
				.findViewById(R.id.person_info_layout_order);
		mLayoutComment = (RelativeLayout) view
				.findViewById(R.id.person_info_layout_comment);
		// Organisation teachers get no client-manager row; onViewCreated may change this later
		// according to VIP status.
		if (AppContext.getInstance().userAccount.isOrgTeacher()) {
			mLayoutClient.setVisibility(View.GONE);
		} else {
			mLayoutClient.setVisibility(View.VISIBLE);
		}
		// Red dots come from persisted flags, which onReceive sets and the comment and order
		// clicks clear.
		if (AppContext.getInstance().userSetting.getRedComment()) {// 是否显示评论有新消息的红点
			mImgRedComment.setVisibility(View.VISIBLE);
		} else {
			mImgRedComment.setVisibility(View.GONE);
		}
		if (AppContext.getInstance().userSetting.getRedOrder()) {// 是否显示订单有新消息的红点
			mImgRedOrder.setVisibility(View.VISIBLE);
		} else {
			mImgRedOrder.setVisibility(View.GONE);
		}

		mLayoutClient.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(getActivity(),
						CommonEvent.UmengEvent.MINE_CLIENT);

				// Clears the client tip flag before leaving for the customer manager screen.
				AppContext.getInstance().userSetting.saveClientTip(false);

				Intent intent = ActivityHelper
						.getCustomerManagerIntent(getActivity());
				startActivity(intent);
			}
		});
		mLayoutComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(getActivity(),
						CommonEvent.UmengEvent.MINE_COMMENT);
				AppContext.getInstance().userSetting.saveRedComment(false);
				mImgRedComment.setVisibility(View.GONE);// "我的评价"标签隐藏红点
				// The red dot is cleared even when no person info has loaded yet; only the
				// navigation is skipped then.
				if (mDetailModel == null)
					return;
				BJActionUtil
						.sendToTarget(
								getActivity(),
								mDetailModel.getResult().getEvaluation()
										.getScheme());
			}
		});
		mLayoutOrder.setOnClickListener(new View.OnClickListener() {// 订单
					@Override
					public void onClick(View v) {
						CommonEvent.EventHandler.umengOnEvent(getActivity(),
								CommonEvent.UmengEvent.MINE_ORDER);
						AppContext.getInstance().userSetting.saveRedOrder(false);
						mImgRedOrder.setVisibility(View.GONE);// "我的订单"标签隐藏红点
						Intent intent = new Intent(getActivity(),
								MyOrderActivity.class);
						// Opens the order list on the tab the last order broadcast named.
						intent.putExtra("current_index", orderType);
						startActivity(intent);
					}
				});
		mLayoutWalletNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(getActivity(),
						CommonEvent.UmengEvent.ME_WALLET);
				WalletActivity.launch(getActivity());
			}
		});

		mLayoutWallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(getActivity(),
						CommonEvent.UmengEvent.ME_WALLET);
				WalletActivity.launch(getActivity());
			}
		});

		mLayoutMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(getActivity(),
						CommonEvent.UmengEvent.ME_EDIT);
				// Accounts whose valid flag is false are sent to TakeEffectActivity here, as in
				// most rows below.
				if (AppContext.getInstance().userAccount.valid)
					NewPersonalInfoActivity.start(getContext());
				else {
					TakeEffectActivity.start(getActivity());
				}
			}
		});
		mLayoutBouns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(getActivity(),
						CommonEvent.UmengEvent.ME_INTEGRAL);

				// Organisation teachers open their points page. Others open the points mall when a
				// store URL is cached; otherwise the tap only requests the points header, so a
				// later tap can succeed.
				if (AppContext.getInstance().userAccount.isOrgTeacher()) {
					Intent intent = ActivityHelper
							.getMyPointsIntent(getActivity());
					getActivity().startActivity(intent);
				} else {
					PointsHeaderModel model = AppContext.getInstance().userSetting
							.getPointsHeader();
					if (model != null && !TextUtils.isEmpty(model.getStoreUrl())) {
						
						Intent intent = ActivityHelper
								.getPointsMallIntent(getActivity(),
										model.getStoreUrl());
						getActivity().startActivity(intent);
					} else {
						PointsManager.getInstance().requestPointsHeader();
					}
				}
			}
		});
		mSNSBindLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row toggles: a bound account is asked to confirm unbinding, and an unbound
				// one starts WeChat authorisation.
				if (AppContext.getInstance().userAccount.isWeixinBound()) {
					showUnbindTipDialog();
				} else {
					authorize(new Wechat(getActivity()), "weixin",
							new PlatformActionListener() {

								@Override
								public void onError(Platform platform, int action,
										Throwable throwable) {
									// Each callback posts a message to handler with an arg1 code:
									// 0 for error, 1 for success with the Platform in obj, and -1
									// for cancel. The handling then runs on the thread that
									// created the fragment.
									Message message = handler.obtainMessage();
									message.arg1 = 0;
									handler.sendMessage(message);
								}

								@Override
								public void onComplete(Platform platform,
										int action,
										HashMap<String, Object> hashMap) {
									Message message = handler.obtainMessage();
									message.arg1 = 1;
									message.obj = platform;
									handler.sendMessage(message);
								}

								@Override
								public void onCancel(Platform platform, int action) {
									Message message = handler.obtainMessage();
									message.arg1 = -1;
									handler.sendMessage(message);
								}
							});
					CommonEvent.EventHandler
							.umengOnEvent(
									getActivity(),
									CommonEvent.UmengEvent.PERSON_INFO_BIND_WEIXIN);
				}
			}
		});
		// The navigation bar must be initialised by the base class before mNavigationbar can be
		// used.
		initNavigationbar(this);
		mNavigationbar
				.setCenterString(getString(R.string.person_info_title));
		mImgQrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(getActivity(),
						CommonEvent.UmengEvent.ME_QRCODE);
				if (AppContext.getInstance().userAccount.valid) {
					Intent intent = ActivityHelper
							.getTeacherQRCodeIntent(getContext());
					startActivity(intent);
				} else {
					TakeEffectActivity.start(getActivity());
				}
			}
		});
		mLayoutMemberCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler
						.umengOnEvent(getActivity(),
								CommonEvent.UmengEvent.ME_IDENTIFY_CENTER);
				onMyAuthClick();
			}
		});
		// Invitations are offered only to valid accounts with no organisation; refreshView repeats
		// the same check after new info arrives.
		if (!AppContext.getInstance().userAccount.has_organization
				&& AppContext.getInstance().userAccount.valid) {
			mLayoutInvite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonEvent.EventHandler.umengOnEvent(getActivity(),
							CommonEvent.UmengEvent.ME_INVITE);
					Intent intent = new Intent(getActivity(),
							ContainerActivity.class);
					intent.putExtra("FRAGMENT",
							InviteRegistFragment.class.getName());
					getActivity().startActivity(intent);
				}
			});
		} else {
			mLayoutInvite.setVisibility(View.GONE);
		}
		mLayoutSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(getActivity(),
						CommonEvent.UmengEvent.ME_SETTING);
				Intent i = new Intent(getActivity(),
						MyAccountSettingActivity.class);
				getActivity().startActivity(i);

			}
		});
		mLayoutAdvice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(getActivity(),
						CommonEvent.UmengEvent.ME_HELP);
				Intent intent = new Intent(getActivity(),
						FeedBackActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		mTxtGetMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(getActivity(),
						CommonEvent.UmengEvent.ME_WALLET_GET_MONEY);
				// Recreated if missing so the show call below cannot hit null.
				if (mLoading == null) {
					mLoading = LoadingDialog.createLoadingDialog(getContext(),
							true);
				}
				mLoading.setLoadingText(getString(R.string.isLoading));
				mLoading.show();
				DataTransit uid = new DataTransit();
				uid.m_lArg0 = AppContext.getInstance().userAccount
						.getPersonID();

				// Reset before each request so this request's first success can open a screen.
				flag = false;

				// With no card on file the user picks a bank in BankSelectActivity; with a card
				// the whole DrawCashModel goes to CashToBankCardActivity.
				mCall = UserApi.requestDrawCash(new ServiceApi.HttpOriginalResultListener<DrawCashModel>(
								new TypeToken<OriginalApiModel<DrawCashModel>>() {
								}) {
							@Override
							public void onSuccess(DrawCashModel drawCashModel,
									RequestParams requestParams) {
								mCall = null;
								mLoading.dismiss();
								if (!flag) {
									flag = true;
									Intent intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

									if (drawCashModel.getCard() == null) {
										intent.setClass(getActivity(),
												BankSelectActivity.class);
									} else {
										intent.setClass(getActivity(),
												CashToBankCardActivity.class);
										intent.putExtra("draw_cash",
												drawCashModel);
									}
									getActivity().startActivity(intent);
								}
							}

							@Override
							public void onFailure(int statusCode,
									String message,
									RequestParams requestParams) {
								mCall = null;
								// While the loading dialog is up, the failure message appears
								// inside it and the dialog closes 2000 ms later; otherwise the
								// message is toasted.
								if (mLoading != null && mLoading.isShowing()) {
									mLoading.setLoadingResult(message, -1);
									mLoading.dismissDelay(2000);
								} else {
									BJToast.makeToastAndShow(getActivity(),
											message);
								}
							}
						});

			}
		});
		mMyQrCodeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppContext.getInstance().userAccount.valid) {
					Intent intent = ActivityHelper
							.getTeacherQRCodeIntent(getContext());
					startActivity(intent);
				} else {
					TakeEffectActivity.start(getActivity());
				}
			}
		});
		// The take-effect banner appears only for accounts whose valid flag is false, and its tap
		// goes to the same activation screen.
		if (!AppContext.getInstance().userAccount.valid) {
			mTakeEffectLayout.setVisibility(View.VISIBLE);
			mTakeEffectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TakeEffectActivity.start(getActivity());
				}
			});
		} else {
			mTakeEffectLayout.setVisibility(View.GONE);
		}

		mTeachingInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppContext.getInstance().userAccount.valid) {
					TeachingInfoActivity.start(getContext());
				} else {
					TakeEffectActivity.start(getActivity());
				}
			}
		});

	}

	/**
	 * Valid accounts go to auth settings; others go to TakeEffectActivity.
	 */
	public void onMyAuthClick() {
		if (AppContext.getInstance().userAccount.valid) {
			Intent intent = ActivityHelper.getAuthSettingIntent(getActivity());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		} else {
			TakeEffectActivity.start(getActivity());
		}
	}

	/**
	 * Reads the bind state from the shared account, so it must run after UserManager has stored
	 * any update.
	 */
	private void refreshBindState() {
		if (AppContext.getInstance().userAccount.isWeixinBound())
			mTxtBindWebChat.setText(R.string.common_bound);
		else
			mTxtBindWebChat.setText(R.string.common_unbound);
	}

	/**
	 * Called only with a non-null mDetailModel, because the balance, integral and withdraw lines
	 * dereference it directly.
	 */
	private void refreshView() {
		if (!AppContext.getInstance().userAccount.has_organization
				&& AppContext.getInstance().userAccount.valid) {
			// The invite listener is set again after each info update, under the same condition
			// that initView uses.
			mLayoutInvite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonEvent.EventHandler.umengOnEvent(getActivity(),
							CommonEvent.UmengEvent.ME_INVITE);
					Intent intent = new Intent(getActivity(),
							ContainerActivity.class);
					intent.putExtra("FRAGMENT",
							InviteRegistFragment.class.getName());
					getActivity().startActivity(intent);
				}
			});
		} else {
			mLayoutInvite.setVisibility(View.GONE);
		}
		// The VIP listener is set here rather than in initView, so the VIP row does nothing until
		// person info has been rendered once.
		mLayoutVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonEvent.EventHandler.umengOnEvent(getActivity(),
						CommonEvent.UmengEvent.ME_VIP_CENTER);

				// When any of the three checks fails, the click requests config version 1 and
				// shows mLoading, and the ACTION_APP_CONFIG broadcast then dismisses it and tries
				// the scheme.
				if (AppContext.getInstance().userSetting.getAppConfig() != null
						&& !TextUtils.isEmpty(AppContext.getInstance().userSetting
								.getAppConfig().getVipScheme())
						&& !BJActionUtil.sendToTarget(
								getActivity(),  AppContext
										.getInstance().userSetting
										.getAppConfig()
										.getVipScheme())) {

					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url",
							AppContext.getInstance().userSetting.getAppConfig()
									.getVipScheme());
					getActivity().startActivity(intent);
				} else {
					UserManager.getInstance().requestConfigV1();
					mLoading.show();
				}
			}
		});
		// An empty or null balance shows "--" rather than blank text.
		if (TextUtils.isEmpty(mDetailModel.getResult().getBalance())) {
			mTxtMoneyNumber.setText("--");
		} else {
			mTxtMoneyNumber.setText(mDetailModel.getResult().getBalance());
		}
		mTxtPoint.setText(String.valueOf(mDetailModel.getResult()
				.getIntegral()));
		mTxtBonus.setText("邀请朋友入驻，获赠会员体验");
		// When withdrawal is allowed the button gets the blue selector and stays clickable;
		// otherwise it turns grey and setClickable(false) blocks its click listener.
		if (!mDetailModel.getResult().isDisable_withdraw()) {
			mTxtGetMoney.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ns_selector_blue_frame));
			mTxtGetMoney.setTextColor(getResources().getColorStateList(
					R.color.selectable_text_color_blue_white));
			mTxtGetMoney.setClickable(true);
		} else {
			mTxtGetMoney.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ns_shape_grey_r2));
			mTxtGetMoney.setTextColor(getResources().getColor(
					R.color.ns_grey_500));
			mTxtGetMoney.setClickable(false);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fresh info and tips are requested on every resume; the results arrive later through
		// onReceive.
		PersonInfoNewManager.getInstance().requestPersonInfo();
		PersonHomePageManager.getInstance().requestTip();
		mPlatformRulesLayout.setVisibility(View.GONE);
		mPlatformRulesLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * The Handler is created when the fragment is constructed, so it is bound to that thread's
	 * looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The cast happens before the switch; for the cancel and error codes obj is null, and
			// casting null succeeds.
			Platform plat = (Platform) msg.obj;
			switch (msg.arg1) {
			case -1: {
				BJToast.makeToastAndShow("取消授权");
			}
				break;
			case 0: {
				BJToast.makeToastAndShow("授权失败");
			}
				break;
			case 1: {
				// Passes the WeChat user id, token, expiry as a string and the stored unionid to
				// bind.
				bind(plat.getDb().getUserId(), plat.getDb().getToken(),
						"weixin", String.valueOf(plat.getDb().getExpiresIn()),
						plat.getDb().get("unionid"));
			}
				break;
			case 2: {
				// These branches pass no unionid, only the platform id, token and expiry.
				bind(plat.getDb().getUserId(), plat.getDb().getToken(), "qq",
						String.valueOf(plat.getDb().getExpiresIn()), null);
			}
				break;
			case 3: {
				bind(plat.getDb().getUserId(), plat.getDb().getToken(),
						"weibo", String.valueOf(plat.getDb().getExpiresIn()),
						null);
			}
				break;
			}
		}
	};

	public void setFocusItem(final PersonHomePageTipModel focusModel,
			boolean isCache) {
		// Stops any cycle already running on the shared animation before the strip is rebound.
		focusContainer1.clearAnimation();

		// Only a non-empty result list is rendered.
		if (!"null".equals(focusModel) && !"".equals(focusModel)
				&& focusModel != null && focusModel.getResult().size() > 0) {
			// Index 0 is shown first. With two or more items i becomes 1, so the lower slot and
			// the hidden third slot both start on item 1.
			i = 0;
			focusContainer.setVisibility(View.VISIBLE);
			focusContxt1.setText(focusModel.getResult().get(0).getName());
			focusImg1.setImageUri(Uri.parse(focusModel.getResult().get(0)
					.getPhoto_url()));
			if (focusModel.getResult().size() > 1) {
				i++;
				focusContxt2.setText(focusModel.getResult().get(1).getName());
				focusImg2.setImageUri(Uri.parse(focusModel.getResult().get(1)
						.getPhoto_url()));
				focustxt3.setText(focusModel.getResult().get(1).getName());
				focusImg3.setImageUri(Uri.parse(focusModel.getResult().get(1)
						.getPhoto_url()));
				// Only live data starts the rotation; with a single item no animation runs, i
				// stays 0, and a click resolves to the last item, which is item 0.
				if (!isCache) {
					outToUp.setFillAfter(false);
					// setAnimationListener replaces any earlier listener on outToUp, so only the
					// newest model feeds the rotation.
					outToUp.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							focusContainer1.setVisibility(View.VISIBLE);
							focusContainer2.setVisibility(View.INVISIBLE);
							// Wraps i before indexing, in case the list shrank between cycles.
							if (focusModel.getResult().size() <= i) {
								i = 0;
							}
							focustxt3.setText(focusModel.getResult().get(i)
									.getName());
							focusImg3.setImageUri(Uri.parse(focusModel
									.getResult().get(i).getPhoto_url()));

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							focusContainer1.setVisibility(View.INVISIBLE);
							focusContainer2.setVisibility(View.VISIBLE);
							// Trace with 3 items: the first end moves item 1 into the top slot, i
							// becomes 2, item 2 goes to the lower slot, and the arrow follows item
							// 1's scheme. The second end gives i = 3, which wraps to 0, and the
							// arrow follows item 2.
							focusContxt1.setText(focusModel.getResult().get(i)
									.getName());
							focusImg1.setImageUri(Uri.parse(focusModel
									.getResult().get(i).getPhoto_url()));
							i++;
							if (focusModel.getResult().size() <= i) {
								i = 0;
							}
							String url;
							if (i == 0) {
								url = focusModel.getResult()
										.get(focusModel.getResult().size() - 1)
										.getScheme();
							} else {
								url = focusModel.getResult().get(i - 1)
										.getScheme();
							}

							if (TextUtils.isEmpty(url)) {
								mImgArrow.setVisibility(View.GONE);
							} else {
								mImgArrow.setVisibility(View.VISIBLE);
							}
							focusContxt2.setText(focusModel.getResult().get(i)
									.getName());
							focusImg2.setImageUri(Uri.parse(focusModel
									.getResult().get(i).getPhoto_url()));
							// Restarting from the end callback keeps the rotation looping until
							// clearAnimation or a new listener replaces it.
							focusContainer1.startAnimation(outToUp);
						}
					});
					focusContainer1.startAnimation(outToUp);
				}
			}
			// The click reads i when it happens, so it opens the item currently in the top slot,
			// not the one at bind time.
			focusContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonEvent.EventHandler.umengOnEvent(getActivity(),
							CommonEvent.UmengEvent.ME_TIP);
					String url;
					if (i == 0) {
						url = focusModel.getResult()
								.get(focusModel.getResult().size() - 1)
								.getScheme();
					} else {
						url = focusModel.getResult().get(i - 1).getScheme();
					}
					// A scheme BJActionUtil cannot handle is opened as a URL in WebViewActivity.
					if (url != null && !TextUtils.isEmpty(url)
							&& !TextUtils.isEmpty(url)) {
						if (!BJActionUtil.sendToTarget(getActivity(), url)) {
							Intent intent = new Intent(getActivity(),
									WebViewActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("url", url);
							getActivity().startActivity(intent);
						}
					}
				}
			});
		} else if (focusModel.getResult().size() == 0) {
			focusContainer.setVisibility(View.GONE);
		}
	}

	private void initTipView(View view) {
		focustxt3 = (TextView) view
				.findViewById(R.id.fragment_person_homepage_container_txt3);
		focusContxt1 = (TextView) view
				.findViewById(R.id.fragment_person_homepage_container_txt1);
		focusContxt2 = (TextView) view
				.findViewById(R.id.fragment_person_homepage_container_txt2);

		focusImg1 = (ResourceImageView) view
				.findViewById(R.id.fragment_person_homepage_container_img1);
		focusImg2 = (ResourceImageView) view
				.findViewById(R.id.fragment_person_homepage_container_img2);

		focusImg3 = (ResourceImageView) view
				.findViewById(R.id.fragment_person_homepage_container_img3);

		focusTag1 = (TextView) view
				.findViewById(R.id.fragment_person_homepage_container_information1);
		focusTag2 = (TextView) view
				.findViewById(R.id.fragment_person_homepage_container_information2);
		focusTag3 = (TextView) view
				.findViewById(R.id.fragment_person_homepage_container_information3);
		focusContainer = (LinearLayout) view
				.findViewById(R.id.headview_index_new_focus_container);
		focusContainer1 = (LinearLayout) view
				.findViewById(R.id.fragment_person_homepage_container1);
		focusContainer2 = (LinearLayout) view
				.findViewById(R.id.fragment_person_homepage_container2);
		mImgArrow = (ImageView) view.findViewById(R.id.arrow_right_schema);
		// Loaded once here and reused by every setFocusItem call.
		outToUp = AnimationUtils.loadAnimation(getActivity(),
				R.anim.out_to_up);

	}

	/**
	 * Assumes the host activity is a BaseActivity so the standard transition can be used.
	 */
	private void onVistorTotalClick() {
		Intent intent = new Intent(getActivity(), RecentVisitorsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((BaseActivity) getActivity()).startActivityWithStandTransition(intent);
	}

	private void authorize(Platform plat, String snsType,
			PlatformActionListener listener) {
		// Removing any stored account forces a new authorisation instead of reusing old
		// credentials.
		if (plat.isValid()) {
			plat.removeAccount();
		}
		plat.setPlatformActionListener(listener);
		// true不使用SSO授权，false使用SSO授权
		if ("weibo".equals(snsType)) {
			plat.SSOSetting(true);
		} else {
			plat.SSOSetting(false);
		}
		// 执行授权
		plat.authorize();
	}

	private void bind(final String openid, final String access_token,
			final String sns_type, final String expires_in, String unionid) {
		// Sends the third-party credentials to the server; the response carries the updated user
		// under "user".
		ThirdApproveApi.addBind(openid, access_token, sns_type, expires_in,
				unionid, new HttpListener() {
					@Override
					public void onSucceed(HttpResponse result,
							RequestParams requestParams) {
						try {
							// Only a WeChat bind updates the account, refreshes the label and
							// shows the success dialog.
							if ("weixin".equals(sns_type)) {
								UserAccount account = JSON.parseObject(result
										.getResultJSONObject()
										.getJSONObject("user").toJSONString(),
										UserAccount.class);
								UserManager.getInstance().onUserAccountUpdate(
										account);
								// The response can arrive after the fragment is detached, so views
								// and dialogs are touched only while it is still added.
								if (isAdded()) {
									refreshBindState();
									showBindSuccessTipDialog();
								}
							} else if ("qq".equals(sns_type)) {

							} else if ("weibo".equals(sns_type)) {

							}
						} catch (Exception e) {
							// A malformed response is printed and dropped, and the bind label is
							// left as it was.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String message,
							RequestParams requestParams) {
						if (isAdded()) {
							BJToast.makeToastAndShow(message);
						}
					}
				});
	}

	private void unBind(final String snsType) {
		// On success the server's updated user replaces the account, which flips the bind label
		// back to unbound.
		ThirdApproveApi.destroyBind(snsType, new HttpListener() {
			@Override
			public void onSucceed(HttpResponse result,
					RequestParams requestParams) {
				try {
					UserAccount account = JSON.parseObject(result
							.getResultJSONObject().getJSONObject("user")
							.toJSONString(), UserAccount.class);
					UserManager.getInstance().onUserAccountUpdate(account);
					if (isAdded()) {
						refreshBindState();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isAdded()) {
				}
			}

			@Override
			public void onFailure(int statusCode, String message,
					RequestParams requestParams) {
				// Failure messages are toasted only while the fragment is still attached.
				if (isAdded()) {
					BJToast.makeToastAndShow(message);
				}
			}
		});
	}

	private void showUnbindTipDialog() {
		// Closes any open tip dialog first, so mDialog holds at most the dialog built here.
		dismissTipDialog();
		String message = getString(R.string.person_info_weixin_sns_unbind_tip);
		mDialog = new BJDialog.Builder(getActivity())
				.setTitle(getString(R.string.common_unbind_tip))
				.setMessage(message)
				.setMessageGravity(Gravity.CENTER_HORIZONTAL)
				.setButtonColors(
						new int[] { getResources().getColor(R.color.ns_blue),
								getResources().getColor(R.color.ns_blue) })
				.setButtons(new String[] { getString(R.string.common_remove),
						getString(R.string.common_cancel) })
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

					@Override
					public boolean onClick(View button, int buttonIndex,
							EditText editText) {
						// Button 0 removes the binding and records the event; button 1 only closes
						// the dialog.
						if (buttonIndex == 0) {
							unBind("weixin");
							CommonEvent.EventHandler
									.umengOnEvent(
											getActivity(),
											CommonEvent.UmengEvent.PERSON_INFO_BIND_WEIXIN);
						} else if (buttonIndex == 1) {
							dismissTipDialog();
						}
						return false;
					}
				}).setCancelable(true).build();
		mDialog.show();
	}

	private void showBindSuccessTipDialog() {
		dismissTipDialog();
		AppConfigModel model = AppContext.getInstance().userSetting
				.getAppConfig();
		CharSequence message;
		BJDialog.Builder builder = new BJDialog.Builder(getActivity());
		// The title and the longer HTML tip are used only when the app config reports WeChat push
		// as ready; otherwise the message is just the bind-success string.
		if (null != model && model.isWeixinPushReady()) {
			message = Html.fromHtml(getString(R.string.person_info_weixin_bind_tip));
			builder = builder.setTitle(getString(R.string.common_bind_success));
		} else {
			message = Html.fromHtml(getString(R.string.common_bind_success));
		}

		mDialog = builder
				.setMessage(message)
				.setButtonColors(
						new int[] {
								getResources().getColor(R.color.ns_grey_600),
								getResources().getColor(R.color.ns_blue) })
				.setButtons(new String[] { getString(R.string.common_confirm) })
				.setOnBJDialogButtonClick(new BJDialog.OnBJDialogButtonClick() {

					@Override
					public boolean onClick(View button, int buttonIndex,
							EditText editText) {
						if (buttonIndex == 0) {
							dismissTipDialog();
						}
						return false;
					}
				}).setCancelable(true).build();
		mDialog.show();
	}

	private void dismissTipDialog() {
		// Checks the static BJDialog.isShowing flag, which belongs to the class rather than to
		// mDialog.
		if (mDialog != null && BJDialog.isShowing) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Cancels an unfinished draw-cash request so its callbacks cannot reach the destroyed
		// fragment.
		if (mCall != null) {
			mCall.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Grid adapter over dashboard entries. Each cell shows an image and a name and opens the
	 * entry's scheme when tapped.
	 */
	public class PersonGridViewAdapter extends BaseAdapter {
		private Context mContext;
		private List<PersonInfoModel.Result.Dashboard> list;

		@Override
		public int getCount() {
			return list.size();
		}

		public PersonGridViewAdapter(Context context,
				List<PersonInfoModel.Result.Dashboard> list) {
			mContext = context;
			this.list = list;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches the child views on first use; recycled cells reuse the holder
			// kept in the view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_person_info_grid, null);
				viewHolder = new ViewHolder();
				viewHolder.mImgNotify = (ImageView) convertView
						.findViewById(R.id.adapter_person_info_new);
				viewHolder.mImgTag = (ResourceImageView) convertView
						.findViewById(R.id.adapter_person_info_img);
				viewHolder.mTxtTitle = (TextView) convertView
						.findViewById(R.id.adapter_person_info_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.mImgTag.setImageUri(Uri.parse(list.get(position)
					.getImage()));
			viewHolder.mTxtTitle.setText(list.get(position).getName());

			// The listener is set on every bind because a recycled cell may now show a different
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty scheme does nothing; a scheme BJActionUtil cannot route opens in
					// WebViewActivity.
					if (!TextUtils.isEmpty(list.get(position).getScheme())
							&& !BJActionUtil.sendToTarget(getActivity(),
									list.get(position).getScheme())) {
						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("url", list
								.get(position).getScheme());
						getActivity().startActivity(intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * Holds the cell's views so recycling avoids repeated findViewById calls.
		 */
		public class ViewHolder {
			ResourceImageView mImgTag;
			TextView mTxtTitle;
			ImageView mImgNotify;
		}
	}
}
