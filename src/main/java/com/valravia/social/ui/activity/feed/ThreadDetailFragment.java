/*
 * Shows one forum thread: a header with the thread's web page, author line and admin buttons,
 * followed by its replies in a two-partition list (good posts first, then all posts) with inline
 * comments and photos. Data arrives page by page from ThreadManager.getThreadDetail. The first
 * page rebuilds the header and adapter through renderData, later pages are appended by
 * renderAppendData, and each reply replaces the shared mThreadDetail. Thread actions such as
 * praise, collect, top, good and delete go through ThreadManager and come back as
 * onEventMainThread events that patch the visible state, while reply and comment deletions use
 * direct callbacks. Results from the reply detail and forbid screens are merged back in
 * onActivityResult.
 */
package com.valravia.social.ui.activity.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.common.http.HttpListener;
import com.valravia.common.http.HttpResponse;
import com.valravia.common.http.RequestParams;
import com.valravia.common.utils.DipPixUtil;
import com.valravia.common.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.navigation.NavBarLayout;
import com.valravia.navigation.NavBarMenu;
import com.valravia.navigation.NavBarMenuItem;
import com.valravia.navigation.OnNavBarMenuListener;
import com.valravia.social.R;
import com.valravia.social.api.GroupApi;
import com.valravia.social.api.NullResult;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.common.ServiceApi;
import com.valravia.social.listdata.ListDataManager;
import com.valravia.social.manager.PostManager;
import com.valravia.social.manager.ThreadManager;
import com.valravia.social.model.CommentModel;
import com.valravia.social.model.CommentReplyModel;
import com.valravia.social.model.ImageItem;
import com.valravia.social.model.PostModel;
import com.valravia.social.model.ThreadDetailResultModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.UserAccount;
import com.valravia.social.ui.activity.BaseFragment.FragmentRunnable;
import com.valravia.social.ui.activity.HubbleFragment;
import com.valravia.social.ui.activity.guide.PhotoNameFragment;
import com.valravia.social.ui.adapter.CompositeAdapter;
import com.valravia.social.ui.viewsupport.ClickSpanTextView;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.ui.viewsupport.paginglistview.PagingListView;
import com.valravia.social.utils.CommonUtils;
import com.valravia.widget.ConfirmDialog;
import com.valravia.widget.ConfirmDialog.DialogListener;
import com.valravia.widget.ListDialog;
import com.valravia.widget.ListDialog.ListDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 版块帖子详情
 * 
 */
public class ThreadDetailFragment extends HubbleFragment implements OnClickListener {
	/**
	 * The latest server response. Every page reply replaces it, so after paging it holds the
	 * newest page's posts and hasMore flag, and the thread fields come from whichever page arrived
	 * last.
	 */
	ThreadDetailResultModel mThreadDetail;
	/**
	 * Starts as the thread passed in the arguments and is replaced by the server's copy in
	 * renderData. The menu, praise, top, good and block actions all read it.
	 */
	ThreadModel mThread;

	/**
	 * Copied once from the argument thread. The collect and report menu actions use it, and getSKU
	 * returns it.
	 */
	private long threadId;

	/**
	 * Share payload from the last detail response, passed as it is to onShare when the share bar
	 * is tapped. It is null until the first response arrives.
	 */
	private String mShare;

	private ListDataManager<ThreadModel> mListDataManager;

	public static final String ARG_THREAD = "param_thread";

	/**
	 * Request codes for startActivityForResult. onActivityResult reacts to REQ_FORBID and
	 * REQ_POST_DETAIL and does nothing for REQ_THREAD_REPORT.
	 */
	public static final int REQ_FORBID = 9;
	public static final int REQ_THREAD_REPORT = 10;
	public static final int REQ_POST_REPORT = 11;
	public static final int REQ_POST_DETAIL = 12;

	String mUsername;
	String mUserUri;

	/**
	 * Created in onCreate, so it posts onto the thread that created the fragment. Network
	 * callbacks use it to move their UI work there.
	 */
	Handler mHandler;

	/**
	 * Stores the thread under ARG_THREAD, where onCreate reads it back. createView and
	 * onViewCreated call methods on mThread, so the fragment needs this argument.
	 */
	public static ThreadDetailFragment newInstance(ThreadModel thread) {
		ThreadDetailFragment fragment = new ThreadDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_THREAD, thread);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A thread argument is required. Without it mThread stays null, and createView and
		// onViewCreated still call methods on it.
		if (getArguments() != null) {
			mThread = (ThreadModel) getArguments().getSerializable(ARG_THREAD);
			threadId = mThread.getId();
		}
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		mUsername = AppContext.getInstance().userAccount.getNickname();
		mUserUri = AppContext.getInstance().userAccount.getAvatarUrl();
	}

	@Override
	public void initTitle(NavBarLayout navBarLayout) {
		super.initTitle(navBarLayout);
		navBarLayout.setHomeIcon(R.drawable.nav_icon_back_orange, new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				getActivity().finish();
			}
		});
		mNavBarLayout.setNavBarMenuListener(new OnNavBarMenuListener() {
			@Override
			public NavBarMenu onCreateOptionsMenu() {
				NavBarMenu menu = new NavBarMenu();
				if (isCollect) {
					menu.addItem(R.id.nav_bar_save, 0, R.string.comment_unsave, 1, false);
				} else {
					menu.addItem(R.id.nav_bar_save, 0, R.string.comment_save, 1, false);
				}
				menu.addItem(R.id.nav_bar_report, 0, R.string.comment_report, 1, false);
				if (AppContext.getInstance().getSocialHandler().getUserAccount() != null
						&& mThread.getUserNumber() == AppContext.getInstance().getSocialHandler().getUserAccount().getNumber()) {
					menu.addItem(R.id.nav_bar_delete, 0, R.string.comment_delete, 1, false);
				}
				return menu;
			}

			@Override
			public void onPrepareOptionsMenu(NavBarMenu menu) {
			}

			@Override
			public boolean onOptionsItemSelected(NavBarMenuItem item) {
				int itemId = item.getItemId();
				// Collect and report each run inside a runnable handed to requestLogin. The
				// collect toggle passes 0 when the thread is already collected and 1 otherwise.
				// The outcome comes back through the CancelCollect event handler, which flips
				// isCollect on success.
				if (itemId == R.id.nav_bar_save) {
					HubbleStatisticsSDK.onEvent(ThreadDetailFragment.this, "2", "Club_newfeed", "", null);
					AppContext.getInstance().getSocialHandler().requestLogin(ThreadDetailFragment.this.getActivity(),
							new FragmentRunnable() {
								@Override
								public void exec() {
									if (isCollect) {
										ThreadManager.getInstance().cancelCollect(threadId, 0);
									} else {
										ThreadManager.getInstance().cancelCollect(threadId, 1);
									}
								}
							});

				} else if (itemId == R.id.nav_bar_report) {
					AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new FragmentRunnable() {
						@Override
						public void exec() {
							startActivityForResult(IntentCommonBuilder.getReportThreadIntent(threadId), REQ_THREAD_REPORT);
						}
					});
				} else if (itemId == R.id.nav_bar_delete) {
					deleteThread();
				}
				return false;
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_thread_detail;
	}

	ListView mListView;
	PagingListView mPagingListView;

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
		mPagingListView = (PagingListView) findViewById(parentView, android.R.id.list);
		mListView = mPagingListView.getListView();
		mAddAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.applaud_animation);

		HubbleStatisticsSDK.onEvent(this, "2", "Club_pv", "", null);

		mLikeText = (TextView) findViewById(parentView, R.id.thread_like_text);
		mShareImg = (ImageView) findViewById(parentView, R.id.thread_share_img);
		mLikeImg = (ImageView) findViewById(parentView, R.id.thread_like_img);
		mReplyImg = (ImageView) findViewById(parentView, R.id.thread_reply_img);
		mReplyText = (TextView) findViewById(parentView, R.id.thread_reply_text);

		mToolbarLayout = (ViewGroup) findViewById(parentView, R.id.fragment_publish_toolbar);
		mReplyLayout = (ViewGroup) findViewById(parentView, R.id.thread_reply);
		mShareLayout = (ViewGroup) findViewById(parentView, R.id.thread_share);
		mLikeLayout = (ViewGroup) findViewById(parentView, R.id.thread_like);
		// The header is inflated without a parent so it can be added through addHeaderView. List
		// position 0 is therefore this header, and onItemClick subtracts it.
		View headerView = inflater.inflate(R.layout.layout_thread_detail_header, null);

		mVipImg = (ResourceImageView) findViewById(headerView, R.id.header_vip);
		memptyLayout = (LinearLayout) findViewById(headerView, R.id.fragment_thread_empty_reply);
		mAdminLayout = (LinearLayout) findViewById(headerView, R.id.layout_thread_admin);
		mIconView = (ResourceImageView) findViewById(headerView, android.R.id.icon);
		mTeacher = (TextView) findViewById(headerView, android.R.id.message);
		mWonderBtn = (Button) findViewById(headerView, android.R.id.button1);
		mTopBtn = (Button) findViewById(headerView, android.R.id.button2);
		mDelBtn = (Button) findViewById(headerView, android.R.id.button3);
		mBlockBtn = (Button) findViewById(headerView, android.R.id.closeButton);
		mTitleText = (TextView) findViewById(headerView, android.R.id.title);
		mUsernameText = (TextView) findViewById(headerView, android.R.id.text1);
		mTimeText = (TextView) findViewById(headerView, android.R.id.text2);
		mWebView = (WebView) findViewById(headerView, android.R.id.content);

		mListView.addHeaderView(headerView);
		int imageWidth = DipPixUtil.getWindowDiaplay(getContext()).getWidth() / 3;
		configWebView();
		// The toolbar starts in post mode for this thread. ToReply later switches it to comment
		// mode for a single post.
		Bundle args = new Bundle();
		args.putInt("type", PublishToolbarFragment.TYPE_POST);
		args.putBoolean("hide_onTouch", true);
		args.putLong("thread_id", mThread.getId());
		mToolbarFragment = (PublishToolbarFragment) Fragment.instantiate(getContext(), PublishToolbarFragment.class.getName(), args);
		// replace places the toolbar in the fragment_publish_toolbar container.
		// completeUserProfile adds another fragment to the same container.
		getFragmentManager().beginTransaction().replace(R.id.fragment_publish_toolbar, mToolbarFragment).commit();

		// Pull-to-refresh is off, and the footer stays hidden until a response reports more pages.
		// The list's own empty view is off because the header's empty layout is used instead.
		mPagingListView.setRefreshEnable(false);
		mPagingListView.setDataListener(new PageDataHandler());
		mPagingListView.hiddenFooterView();
		mPagingListView.setShowEmptyView(false);
	}

	@Override
	public boolean isRegisterEvent() {
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		getNavBar().setTitle(R.string.detail_title);
		mReplyLayout.setOnClickListener(this);
		mLikeLayout.setOnClickListener(this);
		mShareLayout.setOnClickListener(this);
		mWonderBtn.setOnClickListener(this);
		mTopBtn.setOnClickListener(this);
		mDelBtn.setOnClickListener(this);
		mBlockBtn.setOnClickListener(this);
		mIconView.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include the header view, so the header count is subtracted, and a
				// tap on the header gives a negative index that is ignored. Example: with one
				// header, list position 3 becomes adapter index 2.
				position = position - mListView.getHeaderViewsCount();
				if (position >= 0) {
					PostModel postModel = mAdapter.getItem(position);
					// The thread-level admin flag is copied onto the post before it is handed to
					// the reply detail screen.
					postModel.setAdmin(mThreadDetail.isAdmin());
					Intent intent = IntentCommonBuilder.getReplyDetailIntent(postModel.getId(), postModel);
					startActivityForResult(intent, REQ_POST_DETAIL);
				}
			}
		});

		getThreadDetail(1);
		showProgressDialog();

		HubbleStatisticsSDK.onEvent(this, "2", "Club_[" + mThread.getGroupName() + "]pv", "", null);

		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void init(Bundle savedInstanceState) {
	}

	/**
	 * Requests one page of the thread, and the listener decides whether the reply is a fresh
	 * render or an append. The code treats posts.getPage() as the next page number: onLoading
	 * requests that page, and a reply whose page is 2 counts as the first page.
	 */
	public void getThreadDetail(int pageIndex) {

		ServiceApi.HttpResultListener<ThreadDetailResultModel> listener = new ServiceApi.HttpResultListener<ThreadDetailResultModel>(
				ThreadDetailResultModel.class) {
			@Override
			public void onSuccess(final ThreadDetailResultModel threadDetail, RequestParams params) {
				// Loading is re-enabled on both success and failure, undoing the
				// setLoadingEnable(false) done in onLoading.
				mPagingListView.setLoadingEnable(true);
				mThreadDetail = threadDetail;
				mShare = mThreadDetail.getShare();

				// Without a post block there is nothing to append, so the whole screen is rendered
				// from the thread data alone.
				if (mThreadDetail.getPosts() == null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							hideEmptyView();
							renderData(mThreadDetail);
						}
					});
					return;
				}
				// Example: requesting page 1 returns page 2, so renderData rebuilds the adapter.
				// Requesting page 2 later returns page 3, and renderAppendData adds to the
				// existing list.
				if (mThreadDetail.getPosts().getPage() == 2) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							hideEmptyView();
							renderData(mThreadDetail);
						}
					});
				} else {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							hideEmptyView();
							renderAppendData(mThreadDetail);

						}
					});

				}
			}

			@Override
			public void onFailure(final int code, final String message, RequestParams params) {
				mPagingListView.setLoadingEnable(true);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						ToastUtils.showShortToast(getContext(), message);
						// Code -1003 keeps the screen open and shows the empty view. Any other
						// failure code closes the activity after the toast.
						if (code == -1003) {
							showEmptyView();
						} else {
							getActivity().finish();
						}
					}
				});
			}
		};
		ThreadManager.getInstance().getThreadDetail(mThread.getId(), pageIndex, listener);
	}

	private String[] getManagementDialogStr() {
		String[] dialogItemTextArr = { getContext().getString(R.string.delete_posts), getContext().getString(R.string.detail_block) };
		return dialogItemTextArr;
	}

	/**
	 * The item order is fixed: showManagementDialog maps index 0 to delete and 1 to block.
	 */
	private List<String> getManagementDialogList() {
		List<String> list = new ArrayList<String>();
		list.add(getContext().getString(R.string.delete_posts));
		list.add(getContext().getString(R.string.detail_block));
		return list;
	}

	/**
	 * The order matches showLongClickDialog: index 0 copies and index 1 opens the reply detail.
	 */
	private List<String> getLongClickDialogList() {
		List<String> list = new ArrayList<String>();
		list.add(getContext().getString(R.string.comment_copy));
		list.add(getContext().getString(R.string.comment_reply));
		return list;
	}

	/**
	 * Adds a later page's posts to the last partition, the all-replies one built by renderData, so
	 * renderData must have run first to create mAdapter. The footer is then driven by
	 * mThreadDetail, which already holds this same response.
	 */
	public void renderAppendData(ThreadDetailResultModel threadDetail) {

		if (threadDetail.getPosts() != null && threadDetail.getPosts().getList() != null) {
			mAdapter.appendPartitionItems(mAdapter.getPartitionCount() - 1, threadDetail.getPosts().getList());
			mAdapter.notifyDataSetChanged();
		}
		if (mThreadDetail.getPosts().hasMore()) {
			mPagingListView.showFooterView();
		} else {
			mPagingListView.hiddenFooterView();
		}
	}

	/**
	 * Full render. It stops at once for deleted threads, loads the thread body into the web view,
	 * fills the header and admin buttons, then builds a new adapter with good posts first and all
	 * posts second. Each call discards the previous adapter along with any pages appended to it.
	 */
	public void renderData(ThreadDetailResultModel threadDetail) {
		if (threadDetail.getThread().getIsDelete() == 1) { // 帖子被删除
			// The progress dialog is dismissed here because the dismissal at the end of this
			// method is skipped.
			ToastUtils.showShortToast(getActivity(), R.string.detail_thread_deleted);
			dismissProgressDialog();
			getActivity().finish();
			return;
		}
		mWebView.loadUrl(threadDetail.getThread().getUrl());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// header
		if (threadDetail.isAdmin()) {
		}
		// From here mThread is the server's copy. isCollect is derived from it before initTitle
		// rebuilds the menu.
		mThread = mThreadDetail.getThread();
		isCollect = mThread.getIsCollected() == 1 ? true : false;
		initTitle(mNavBarLayout);
		// show
		if (!TextUtils.isEmpty(mThread.getAvatar())) {
			mIconView.setImageUri(Uri.parse(mThread.getAvatar()));
		}
		mTitleText.setText(mThread.getName());
		mUsernameText.setText(mThread.getUserName());
		mTimeText.setText(mThread.getTimeTip());

		// A VIP value of 0 hides the badge, and 1 with an icon URL shows it. Any other combination
		// leaves the badge as it was.
		if (mThread.getVip() == 0) {
			mVipImg.setVisibility(View.GONE);
		} else {
			if (mThread.getVip() == 1 && !TextUtils.isEmpty(mThread.getVip_icon_url())) {
				mVipImg.setVisibility(View.VISIBLE);
				mVipImg.setImageUri(Uri.parse(mThread.getVip_icon_url()));
			}
		}
		if (mThreadDetail.isAdmin()) {
			mAdminLayout.setVisibility(View.VISIBLE);
		} else {
			mAdminLayout.setVisibility(View.GONE);
		}
		// Role 0 shows the teacher label, and any other role hides it.
		if (mThreadDetail.getThread().getUserRole() == 0) {
			mTeacher.setVisibility(View.VISIBLE);
		} else {
			mTeacher.setVisibility(View.GONE);
		}
		// Selected means the action would turn the flag on, so an already-good thread shows the
		// cancel label unselected. onClick reads the thread flag, not this state, to decide the
		// direction.
		if (mThread.getIsGood() == 1) {// 已加精
			mWonderBtn.setText(R.string.cancel_wonder);
			mWonderBtn.setSelected(false);
		} else {
			mWonderBtn.setText(R.string.add_wonder);
			mWonderBtn.setSelected(true);
		}
		if (mThread.getIsTop() == 1) {// 已置顶
			mTopBtn.setText(R.string.cancel_top);
			mTopBtn.setSelected(false);
		} else {
			mTopBtn.setText(R.string.add_top);
			mTopBtn.setSelected(true);
		}
		// A banned author gets a button that no longer responds to clicks. Otherwise the button
		// stays selected, which onClick reads as not yet banned and answers by opening the forbid
		// screen.
		if (mThread.getIsBaned() == 1) {// 已禁言
			mBlockBtn.setSelected(false);
			mBlockBtn.setText(R.string.forbid_success);
			mBlockBtn.setClickable(false);
		} else {
			mBlockBtn.setSelected(true);
		}
		mDelBtn.setSelected(true);

		// list data
		mAdapter = new CommentAdapter(getContext(), mThreadDetail.getThread().getUserId());
		// 精华partition
		if (threadDetail.getGoodPosts() != null) {
			// Partition 0 always exists, even when empty. bindHeaderView and the append paths rely
			// on partition indices: 0 is good posts and the last is all replies.
			mAdapter.addPartition(false, true, threadDetail.getGoodPosts());
		} else {
			mAdapter.addPartition(false, true, new ArrayList<PostModel>());
		}
		// 所有回复partition
		if (threadDetail.getPosts() != null && threadDetail.getPosts().getList() != null) {
			if (threadDetail.getPosts().getList().size() != 0) {
				memptyLayout.setVisibility(View.GONE);
				// The empty-reply layout in the header shows only when the server returned an
				// empty list. Both branches add the list as the second partition.
				mAdapter.addPartition(false, true, threadDetail.getPosts().getList());
			} else {
				memptyLayout.setVisibility(View.VISIBLE);
				mAdapter.addPartition(false, true, threadDetail.getPosts().getList());
			}
		} else {
			// A missing post list still gets an empty second partition, so later appends land in
			// all replies rather than in good posts.
			mAdapter.addPartition(false, true, new ArrayList<PostModel>());
		}

		// A count of 0 shows a label instead of the number, for both replies and praises.
		if (mThreadDetail.getThread().getPostCount() == 0) {
			mReplyText.setText(R.string.detail_post);
		} else {
			mReplyText.setText(mThreadDetail.getThread().getPostCount() + "");
		}
		if (mThreadDetail.getThread().getIsPraise() == 1) {
			mLikeImg.setBackgroundResource(R.drawable.ic_bbs_praise_s);
			mLikeText.setTextColor(getResources().getColor(R.color.orange));
		} else {
			mLikeImg.setBackgroundResource(R.drawable.ic_bbs_praise_n);
			mLikeText.setTextColor(getResources().getColor(R.color.gray_400_n));
		}
		if (mThreadDetail.getThread().getPraiseCount() != 0) {
			mLikeText.setText(String.valueOf(mThreadDetail.getThread().getPraiseCount()));
		} else {
			mLikeText.setText(R.string.detail_like);
		}

		mListView.setAdapter(mAdapter);
		// The footer, which triggers onLoading, shows only while the server reports more pages.
		if (mThreadDetail.getPosts() != null && mThreadDetail.getPosts().hasMore()) {
			mPagingListView.showFooterView();
		} else {
			mPagingListView.hiddenFooterView();
		}
		mPagingListView.setRefreshing(false);

		dismissProgressDialog();
	}

	/**
	 * Connects the paging list to getThreadDetail: refresh reloads page 1, and loading fetches the
	 * next page.
	 */
	class PageDataHandler implements PagingListView.DataListener {

		public void onRefresh() {
			getThreadDetail(1);

			showProgressDialog();
		}

		public void onLoading() {
			// Nothing is loaded before the first response, without a post block, or after the last
			// page. Loading is then switched off until the reply arrives, so reaching the footer
			// again cannot start a second request for the same page.
			if (mThreadDetail == null || mThreadDetail.getPosts() == null || !mThreadDetail.getPosts().hasMore()) {
				return;
			}
			mPagingListView.setLoadingEnable(false);
			getThreadDetail(mThreadDetail.getPosts().getPage());
		}

	}

	/**
	 * Puts the profile completion fragment over the toolbar container and records it on the back
	 * stack, which lets onKeyDownInFragment pop it on back.
	 */
	private void completeUserProfile() {
		mPhotoNameFragment = (PhotoNameFragment) Fragment.instantiate(getContext(), PhotoNameFragment.class.getName());
		getFragmentManager().beginTransaction().add(R.id.fragment_publish_toolbar, mPhotoNameFragment).addToBackStack(ThreadDetailFragment.class.getName()).commit();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mShareLayout)) {

			HubbleStatisticsSDK.onEvent(this, "2", "Club_share", "", null);
			AppContext.getInstance().getSocialHandler().onShare(getActivity(), mShare);
			MobclickAgent.onEvent(getActivity(), "BBS_UmengClickThreadShare");
		} else if (v.equals(mLikeLayout)) {
			AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new FragmentRunnable() {
				@Override
				public void exec() {
					// The current praise flag picks the direction. The result comes back through
					// the ThreadModel.Praise handler, which updates the icon, colour and count.
					if (mThread.getIsPraise() == 1) {
						ThreadManager.getInstance().praiseThread(mThread, false);
					} else {

						HubbleStatisticsSDK.onEvent(ThreadDetailFragment.this, "2", "Club_pv", "", null);
						ThreadManager.getInstance().praiseThread(mThread, true);
					}
				}
			});
		} else if (v.equals(mReplyLayout)) {
			AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new FragmentRunnable() {
				@Override
				public void exec() {
					// The toolbar is shown through the application handler. If the toolbar
					// fragment was hidden, it is shown before its edit text gets the keyboard.
					AppContext.getInstance().handler.post(new Runnable() {
						@Override
						public void run() {
							if (mToolbarFragment.isHidden()) {
								FragmentTransaction ft = getFragmentManager().beginTransaction();
								ft.show(mToolbarFragment);
								ft.commit();
							}

							mToolbarLayout.setVisibility(View.VISIBLE);
							showKeyboard(mToolbarFragment.getEditText());
						}
					});

				}
			});

		} else if (v.equals(mWonderBtn)) {// 加精
			// The new state is the opposite of the thread's current flag. The progress dialog
			// stays up until the Wonder or Top event handler dismisses it.
			ThreadManager.getInstance().wonderThread(mThread, mThread.getIsGood() != 1);
			showProgressDialog();
		} else if (v.equals(mTopBtn)) {
			ThreadManager.getInstance().topThread(mThread, mThread.getIsTop() != 1);
			showProgressDialog();
		} else if (v.equals(mDelBtn)) {
			deleteThread();
		} else if (v.equals(mBlockBtn)) {
			// Selected means the author is not banned, so the forbid screen opens for a result,
			// and REQ_FORBID in onActivityResult then locks the button. An unselected button calls
			// unblock instead, and on success restores the block label and selected state.
			if (mBlockBtn.isSelected()) {
				Intent intent = IntentCommonBuilder.getForbidIntent(mThread.getUserId(), mThread.getGroupId(), mThread.getUserName());
				startActivityForResult(intent, REQ_FORBID);
			} else {
				GroupApi.unblockThread(mThread.getUserId(), mThread.getGroupId(), new HttpListener() {
					@Override
					public void onSuccess(HttpResponse result, RequestParams requestParams) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								dismissProgressDialog();
								mBlockBtn.setText(R.string.detail_block);
								mBlockBtn.setSelected(true);
							}
						});
					}

					@Override
					public void onFailure(int code, final String message, RequestParams requestParams) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showShortToast(getContext(), message);
								dismissProgressDialog();
							}
						});
					}
				});
				showProgressDialog();
			}
		} else if (v.equals(mIconView)) {
			startStudentHomePage();
		}
	}

	private void startStudentHomePage() {
		// The homepage needs the loaded detail. Before the first response, or when the homepage
		// value is missing, the tap does nothing.
		if (mThreadDetail != null && mThreadDetail.getThread().getHomepage() != null)
		AppContext.getInstance().getSocialHandler().enterUserHomepage(getActivity(), mThreadDetail.getThread().getUserRole(), mThreadDetail.getThread().getUserNumber(),
				mThreadDetail.getThread().getHomepage());
	}

	/**
	 * Asks for confirmation, then asks ThreadManager to delete. The ThreadModel.Delete event
	 * handles the outcome and closes the screen on success.
	 */
	private void deleteThread() {
		ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.delete_thread_tip));
		dialog.setDialogListener(new DialogListener() {

			@Override
			public void onCancle(Dialog dialog, View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onConfirm(Dialog dialog, View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showProgressDialog();
				ThreadManager.getInstance().deleteThread(mThread);
				showProgressDialog(R.string.input_deleting);
			}
		});
		dialog.show();
	}

	/**
	 * 删除评论
	 * 
	 * @param model
	 * @param position
	 */
	public void deleteReply(final List<PostModel> model, final int position) {

		// The list and index are captured when the dialog opens. On success the post is removed
		// from that same list, one of the adapter's partition lists, so the adapter refreshes
		// without a reload. The empty layout shows only when the adapter has no rows left.
		ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.delete_post_tip));
		dialog.setDialogListener(new DialogListener() {

			@Override
			public void onCancle(Dialog dialog, View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onConfirm(Dialog dialog, View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showProgressDialog();
				PostManager.getInstance().deleteReply(model.get(position).getId(),
						new ServiceApi.HttpResultListener<NullResult>(NullResult.class) {

							@Override
							public void onSuccess(NullResult info, RequestParams params) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										dismissProgressDialog();
										model.remove(position);
										mAdapter.invalidate();
										mAdapter.notifyDataSetChanged();
										if (mAdapter.getCount() == 0) {
											memptyLayout.setVisibility(View.VISIBLE);
										}
										ToastUtils.showShortToast(getContext(), "删除成功");
									}
								});

							}

							@Override
							public void onFailure(int code, String message, RequestParams params) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										dismissProgressDialog();
										ToastUtils.showShortToast(getContext(), "删除失败");
									}
								});

							}
						});
				showProgressDialog(R.string.input_deleting);
			}
		});
		dialog.show();
	}

	/**
	 * Opens the toolbar and points it at one post: the type switches to comment and the post id
	 * targets the reply. The layout is made visible first, in case it had been gone.
	 */
	public void ToReply(PostModel postModel) {
		mToolbarLayout.setVisibility(View.VISIBLE);
		if (mToolbarFragment.isHidden()) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.show(mToolbarFragment);
			ft.commit();
		}
		mToolbarFragment.setType(PublishToolbarFragment.TYPE_COMMENT);

		mToolbarFragment.setPostId(postModel.getId());
	}

	public void ManageReply(final List<PostModel> model, final int position) {

		showManagementDialog(model, position);

	}

	/**
	 * Long-press menu for a post. Copy puts the post text on the text clipboard service; reply
	 * opens the post's detail screen for a result.
	 */
	private void showLongClickDialog(final PostModel model) {
		ListDialog dialog = new ListDialog(getContext());
		dialog.setItems(getLongClickDialogList());
		dialog.setDialogListener(new ListDialogListener() {

			@Override
			public void onItemClick(View view, int position) {
				switch (position) {
					case 0:
						ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						clip.setText(model.getContent()); // 复制
						break;
					case 1:
						HubbleStatisticsSDK.onEvent(ThreadDetailFragment.this, "2", "Club_[" + mThread.getGroupName() + "]pv", "", null);
						Intent intent = IntentCommonBuilder.getReplyDetailIntent(model.getId(), model);
						startActivityForResult(intent, REQ_POST_DETAIL);
						break;
					default:
						break;
				}
			}
		});
		dialog.show();
	}

	/**
	 * The list and index n identify the post. Blocking starts the forbid screen without a result,
	 * so the row is not updated afterwards.
	 */
	private void showManagementDialog(final List<PostModel> model, final int n) {
		ListDialog dialog = new ListDialog(getContext());
		dialog.setItems(getManagementDialogList());
		dialog.setDialogListener(new ListDialogListener() {

			@Override
			public void onItemClick(View view, int position) {
				switch (position) {
					case 0:
						deleteReply(model, n);
						break;
					case 1:
						startActivity(IntentCommonBuilder.getForbidIntent(model.get(n).getUserId(), mThread.getGroupId(), model.get(n).getUserName()));
						break;
					default:
						break;
				}
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDownInFragment(int keyCode, KeyEvent event) {
		boolean isHandleKeyCode = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStackImmediate();
		} else
			isHandleKeyCode = false;

		return isHandleKeyCode;
	}

	/**
	 * Two-partition adapter for the post list. newView builds a row and keeps its child views in a
	 * ViewHolder tag. bindView fills a row from one post and wires its handlers, which capture
	 * that partition list and index.
	 */
	public class CommentAdapter extends CompositeAdapter<PostModel> {
		/**
		 * Index of the partition whose header shows the good-posts title. Every other partition
		 * gets the all-replies title.
		 */
		private int TYPE_WONDERFUL_COMMENT = 0;
		private LayoutInflater mInflater;
		private boolean isClickForLike = false;
		private boolean isClickForManage = false;
		private long userId;

		public CommentAdapter(Context context) {
			super(context);
			mInflater = LayoutInflater.from(context);
		}

		public CommentAdapter(Context context, long userId) {
			super(context);
			this.userId = userId;
			if (context != null) {
				mInflater = LayoutInflater.from(context);
			}
		}

		@Override
		protected void bindHeaderView(View view, int partition, List<PostModel> data) {
			// The tag is the header's text view, stored by newHeaderView. A header without a tag
			// is left untouched.
			Object tag = view.getTag();
			if (tag != null)
				if (partition == TYPE_WONDERFUL_COMMENT) {
					((TextView) tag).setText(getContext().getResources().getString(R.string.comment_nice));
				} else {
					((TextView) tag).setText(getContext().getResources().getString(R.string.comment_all));
				}
		}

		@Override
		protected View newHeaderView(Context context, int partition, List data, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.item_comment_headerview, parent, false);
			view.setTag(view.findViewById(R.id.item_adapter_header_text));
			return view;
		}

		/**
		 * Holds a row's child views so bindView does not search the view tree again.
		 */
		public class ViewHolder {
			TextView mName;
			TextView mTime;
			TextView mContent;
			TextView mCountLike;
			ImageView mImgTapLike;
			TextView mLevel;
			ResourceImageView mImgOne;
			ResourceImageView mImgTwo;
			ResourceImageView mImgThree;
			ResourceImageView mImgFour;
			ResourceImageView mImgFive;
			ResourceImageView mImgSix;
			ResourceImageView mImgBigOne;
			TextView mHost;
			ResourceImageView mImgAvatar;
			TextView mTeacher;
			TextView mBtnReply;
			TextView mDelete;
			TextView mNumber;
			TextView mTextReply;
			ViewGroup mLayoutLike;
			TextView mTextMorereply;
			View mReplyLine;
			ViewGroup mLayoutReply;
			ViewGroup mLayoutManager;
			ResourceImageView mImgVip;
		}

		@Override
		protected void bindView(View v, final int partition, final List<PostModel> data, final int position) {
			// Rows are recycled, so each visible part below is set on every bind. Branches that
			// set nothing keep what the previous post left.
			final ViewHolder holder = (ViewHolder) v.getTag();

			// Long press opens the copy/reply menu. A plain tap stamps the thread's admin flag on
			// the post and opens its detail for REQ_POST_DETAIL.
			v.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					showLongClickDialog(data.get(position));
					return true;
				}
			});

			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HubbleStatisticsSDK.onEvent(ThreadDetailFragment.this, "2", "Club_[" + mThread.getGroupName() + "]pv", "", null);
					data.get(position).setAdmin(mThreadDetail.isAdmin());
					Intent intent = IntentCommonBuilder.getReplyDetailIntent(data.get(position).getId(), data.get(position));
					startActivityForResult(intent, REQ_POST_DETAIL);
				}
			});

			if (data.get(position).getVip() == 0) {
				holder.mImgVip.setVisibility(View.GONE);
			} else {
				if (data.get(position).getVip() == 1 && !TextUtils.isEmpty(data.get(position).getVip_icon_url())) {
					holder.mImgVip.setVisibility(View.VISIBLE);
					holder.mImgVip.setImageUri(Uri.parse(data.get(position).getVip_icon_url()));
				}
			}

			// 通过position获得数据
			holder.mName.setText(data.get(position).getUserName());
			holder.mImgAvatar.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getAvatar()));
			if (data.get(position).getUserRole() == 0) {
				holder.mTeacher.setVisibility(View.VISIBLE);
			} else if (data.get(position).getUserRole() == 2) {
				holder.mTeacher.setVisibility(View.GONE);
			}
			// Floors 1 to 3 get coloured badges with fixed labels. Any other floor shows its
			// number plus a suffix on a transparent background; for example, floor 7 shows 7 and
			// the suffix.
			int num = data.get(position).getFloor();
			if (num == 1) {
				holder.mNumber.setBackgroundResource(R.drawable.shape_white_bg_red_stroke);
				holder.mNumber.setText(R.string.comment_first);
				holder.mNumber.setTextColor(getContext().getResources().getColor(R.color.red_n));
			} else if (num == 2) {
				holder.mNumber.setBackgroundResource(R.drawable.shape_white_bg_orange_stroke);
				holder.mNumber.setText(R.string.comment_second);
				holder.mNumber.setTextColor(getContext().getResources().getColor(R.color.orange));
			} else if (num == 3) {
				holder.mNumber.setBackgroundResource(R.drawable.shape_white_bg_blue_stroke);
				holder.mNumber.setText(R.string.comment_third);
				holder.mNumber.setTextColor(getContext().getResources().getColor(R.color.blue_600_n));
			} else {
				holder.mNumber.setBackgroundResource(R.color.transparent);
				holder.mNumber.setText(num + "楼");
				holder.mNumber.setTextColor(getContext().getResources().getColor(R.color.gray_300_n));
			}
			if (data.get(position).getIs_lz() == 1) {
				holder.mHost.setVisibility(View.VISIBLE);
			} else {
				holder.mHost.setVisibility(View.GONE);
			}

			// When the thread detail marks the user as admin, every row shows the management
			// layout.
			if (mThreadDetail.isAdmin()) {
				holder.mLayoutManager.setVisibility(View.VISIBLE);
			} else {
				holder.mLayoutManager.setVisibility(View.GONE);
			}
			holder.mLevel.setVisibility(View.GONE);
			holder.mTime.setText(data.get(position).getTimeTip());

			if (TextUtils.isEmpty(data.get(position).getContent())) {
				holder.mContent.setVisibility(View.GONE);
				holder.mContent.setText(data.get(position).getContent());
			} else {
				holder.mContent.setVisibility(View.VISIBLE);
				holder.mContent.setText(data.get(position).getContent());
			}
			// The delete link shows only on posts the server marks as owned by the current user.
			if (data.get(position).getIs_owner() == 1) {
				holder.mDelete.setVisibility(View.VISIBLE);
			} else {
				holder.mDelete.setVisibility(View.GONE);
			}
			if (data.get(position).getCommentsNumber() == 0) {
				holder.mBtnReply.setText(R.string.comment_reply);
			} else {
				holder.mBtnReply.setText(String.valueOf(data.get(position).getCommentsNumber()));
			}
			holder.mTextMorereply.setVisibility(View.GONE);
			holder.mReplyLine.setVisibility(View.GONE);
			// Builds the inline comment block as one spannable. Each comment becomes a segment: a
			// clickable orange user name that opens that user's homepage, then either a colon and
			// the text, or the reply label, the replied-to name, a colon and the text.
			if (data.get(position).getComments() != null && data.get(position).getComments().getList().size() != 0) {
				holder.mLayoutReply.setVisibility(View.VISIBLE);

				holder.mTextReply.setText(null);
				holder.mTextReply.setFocusable(false);
				final SpannableStringBuilder content = new SpannableStringBuilder();
				final ArrayList<SpannableStringBuilder> contentTmpList = new ArrayList<SpannableStringBuilder>();
				SpannableStringBuilder contentTmp = new SpannableStringBuilder();
				// The click spans capture the array and j, so each span opens the homepage of its
				// own comment.
				final CommentModel model[] = new CommentModel[data.get(position).getComments().getList().size()];
				for (int i = 0; i < data.get(position).getComments().getList().size(); i++) {
					model[i] = data.get(position).getComments().getList().get(i);
					final int j = i;
					contentTmp = new SpannableStringBuilder();
					Spannable userNameSpan = new SpannableString(model[i].getUserName());
					userNameSpan.setSpan(new ClickableSpan() {// 点击事件
										@Override
										public void updateDrawState(TextPaint ds) {
											ds.setColor(getResources().getColor(R.color.orange));
										}

										@Override
										public void onClick(View widget) {
											AppContext.getInstance().getSocialHandler()
													.enterUserHomepage(getActivity(), model[j].getUserRole(), model[j].getUserNumber(), model[j].getHomepage());
										}
									}, 0, model[i].getUserName().length(),

									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					contentTmp.append(userNameSpan);
					if (model[i].getCommentedUser() == null && model[i].getCommentedInfo() == null) {

						contentTmp.append(":" + model[i].getContent());
					} else {
						// When both fields are present, commentedInfo wins because it is checked
						// last.
						CommentReplyModel tmp = null;
						if (model[i].getCommentedUser() != null) {
							tmp = model[i].getCommentedUser();
						}
						if (model[i].getCommentedInfo() != null) {
							tmp = model[i].getCommentedInfo();
						}
						contentTmp.append(getContext().getString(R.string.comment_reply));
						SpannableString commentedSpan = new SpannableString(tmp.getUserName());
						contentTmp.append(commentedSpan);
						contentTmp.append(":" + model[i].getContent());
					}
					// A delete icon is appended when the post carries an admin flag or the
					// signed-in user wrote this comment.
					if (data.get(position).isAdmin()
							|| (AppContext.getInstance().getSocialHandler().getUserAccount() != null && data.get(position).getComments().getList().get(j).getUserNumber() == AppContext
									.getInstance().getSocialHandler().getUserAccount().getNumber())) {
						Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_bbs_reply_delete);
						ImageSpan imgSpan = new ImageSpan(getActivity(), bitmap);
						// The image span and the click span both cover range 0 to 4 of this
						// four-character placeholder, so the icon is both what shows and what
						// reacts to taps.
						SpannableString spanString = new SpannableString("icon");
						spanString.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								// Tapping the icon rebuilds the shared builder from the remaining
								// segments. It then asks for confirmation through DeleteComment,
								// passing the post's comment list and index j.
								content.clear();
								contentTmpList.remove(j);
								for (int k = 0; k < contentTmpList.size(); k++) {
									content.append(contentTmpList.get(k));
								}
								DeleteComment(data.get(position).getComments().getList(), j, position);
							}
						}, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						contentTmp.append(spanString);
						contentTmp.append(" ");
					}
					// A newline separates segments, so the last comment has none.
					if (i + 1 < data.get(position).getComments().getList().size()) {
						contentTmp.append("\n");
					}
					// Segments are kept in order in contentTmpList, so a delete tap can rebuild
					// the text without one of them.
					contentTmpList.add(contentTmp);
					content.append(contentTmp);

				}
				holder.mTextReply.setText(content);
				// Counts the replies not shown inline. Example: 7 in total with 3 embedded shows a
				// link for 4 more plus the divider line.
				int replyNum = data.get(position).getCommentsNumber() - data.get(position).getComments().getList().size();
				if (replyNum > 0) {
					holder.mTextMorereply.setVisibility(View.VISIBLE);
					holder.mTextMorereply.setText("更多" + replyNum + "条回复");
					holder.mReplyLine.setVisibility(View.VISIBLE);
				}
			} else {
				holder.mLayoutReply.setVisibility(View.GONE);
			}

			int photoCount;
			// photoNumber is reset for each post. itemList holds the full image URLs the browser
			// opens, indexed from 0.
			if (data.get(position).getPhotos() != null) {
				photoNumber = data.get(position).getPhotos().size();
				photoCount = photoNumber;
			} else {
				photoNumber = 0;
				photoCount = 0;
			}
			final ArrayList<ImageItem> itemList = new ArrayList<ImageItem>();
			for (int j = 0; j < photoNumber; j++) {
				ImageItem imageItem = new ImageItem();
				imageItem.imageUrl = data.get(position).getPhotos().get(j).getUrl();
				itemList.add(imageItem);
			}

			holder.mImgBigOne.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(), itemList, 0));
				}
			});

			holder.mImgOne.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(), itemList, 0));
				}
			});
			holder.mImgTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(), itemList, 1));
				}
			});
			holder.mImgThree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(), itemList, 2));
				}
			});
			// with four photos the third and fourth are shown in the fourth and fifth slots
			final int finalPhotoCount = photoCount;
			holder.mImgFour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (finalPhotoCount == 4) {
						startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(), itemList, 2));
					} else {
						startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(), itemList, 3));
					}
				}
			});
			holder.mImgFive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (finalPhotoCount == 4) {
						startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(), itemList, 3));
					} else {
						startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(), itemList, 4));
					}
				}
			});
			holder.mImgSix.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(IntentCommonBuilder.getImageBrowserItent(getContext(), itemList, 5));
				}
			});
			// Slot layout by count. One photo uses the large image with its full URL, and 2 and 3
			// fill the first row. Four use slots one, two, four and five as two rows, and 5 and 6
			// fill in order. Zero or more than 6 hides every slot, and all slots but the large one
			// load CommonUtils thumbnail URLs.
			if (photoNumber == 1) {
				holder.mImgBigOne.setVisibility(View.VISIBLE);
				holder.mImgBigOne.setImageUrl(data.get(position).getPhotos().get(0).getUrl());
				holder.mImgOne.setVisibility(View.GONE);
				holder.mImgTwo.setVisibility(View.GONE);
				holder.mImgThree.setVisibility(View.GONE);
				holder.mImgFour.setVisibility(View.GONE);
				holder.mImgFive.setVisibility(View.GONE);
				holder.mImgSix.setVisibility(View.GONE);
			} else if (photoNumber == 2) {
				holder.mImgOne.setVisibility(View.VISIBLE);
				holder.mImgTwo.setVisibility(View.VISIBLE);
				holder.mImgOne.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(0).getUrl()));
				holder.mImgTwo.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(1).getUrl()));
				holder.mImgBigOne.setVisibility(View.GONE);
				holder.mImgThree.setVisibility(View.GONE);
				holder.mImgFour.setVisibility(View.GONE);
				holder.mImgFive.setVisibility(View.GONE);
				holder.mImgSix.setVisibility(View.GONE);
			} else if (photoNumber == 3) {
				holder.mImgOne.setVisibility(View.VISIBLE);
				holder.mImgTwo.setVisibility(View.VISIBLE);
				holder.mImgThree.setVisibility(View.VISIBLE);
				holder.mImgOne.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(0).getUrl()));
				holder.mImgTwo.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(1).getUrl()));
				holder.mImgThree.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(2).getUrl()));
				holder.mImgBigOne.setVisibility(View.GONE);
				holder.mImgFour.setVisibility(View.GONE);
				holder.mImgFive.setVisibility(View.GONE);
				holder.mImgSix.setVisibility(View.GONE);
			} else if (photoNumber == 4) {
				holder.mImgOne.setVisibility(View.VISIBLE);
				holder.mImgTwo.setVisibility(View.VISIBLE);
				holder.mImgFour.setVisibility(View.VISIBLE);
				holder.mImgFive.setVisibility(View.VISIBLE);
				holder.mImgOne.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(0).getUrl()));
				holder.mImgTwo.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(1).getUrl()));
				holder.mImgFour.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(2).getUrl()));
				holder.mImgFive.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(3).getUrl()));
				holder.mImgBigOne.setVisibility(View.GONE);
				holder.mImgThree.setVisibility(View.GONE);
				holder.mImgSix.setVisibility(View.GONE);
			} else if (photoNumber == 5) {
				holder.mImgOne.setVisibility(View.VISIBLE);
				holder.mImgTwo.setVisibility(View.VISIBLE);
				holder.mImgThree.setVisibility(View.VISIBLE);
				holder.mImgFour.setVisibility(View.VISIBLE);
				holder.mImgFive.setVisibility(View.VISIBLE);
				holder.mImgOne.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(0).getUrl()));
				holder.mImgTwo.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(1).getUrl()));
				holder.mImgThree.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(2).getUrl()));
				holder.mImgFour.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(3).getUrl()));
				holder.mImgFive.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(4).getUrl()));
				holder.mImgBigOne.setVisibility(View.GONE);
				holder.mImgSix.setVisibility(View.GONE);
			} else if (photoNumber == 6) {
				holder.mImgOne.setVisibility(View.VISIBLE);
				holder.mImgTwo.setVisibility(View.VISIBLE);
				holder.mImgThree.setVisibility(View.VISIBLE);
				holder.mImgFour.setVisibility(View.VISIBLE);
				holder.mImgFive.setVisibility(View.VISIBLE);
				holder.mImgSix.setVisibility(View.VISIBLE);
				holder.mImgOne.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(0).getUrl()));
				holder.mImgTwo.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(1).getUrl()));
				holder.mImgThree.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(2).getUrl()));
				holder.mImgFour.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(3).getUrl()));
				holder.mImgFive.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(4).getUrl()));
				holder.mImgSix.setImageUrl(CommonUtils.getThumbnailsUrl(data.get(position).getPhotos().get(5).getUrl()));
				holder.mImgBigOne.setVisibility(View.GONE);
			} else {
				holder.mImgBigOne.setVisibility(View.GONE);
				holder.mImgOne.setVisibility(View.GONE);
				holder.mImgTwo.setVisibility(View.GONE);
				holder.mImgThree.setVisibility(View.GONE);
				holder.mImgFour.setVisibility(View.GONE);
				holder.mImgFive.setVisibility(View.GONE);
				holder.mImgSix.setVisibility(View.GONE);
			}
			// The praise icon and colour follow the post's praise flag, and a count of 0 shows the
			// like label.
			if (data.get(position).isPraise()) {
				holder.mImgTapLike.setBackgroundResource(R.drawable.ic_praise_sel_n);
				holder.mCountLike.setTextColor(getResources().getColor(R.color.orange));
			} else {
				holder.mImgTapLike.setBackgroundResource(R.drawable.ic_praise_nor_n);
				holder.mCountLike.setTextColor(getResources().getColor(R.color.gray_400_n));
			}
			if (data.get(position).getPraiseCount() == 0) {
				holder.mCountLike.setText(R.string.detail_like);
			} else {
				holder.mCountLike.setText(String.valueOf(data.get(position).getPraiseCount()));
			}

			holder.mDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion goes through the confirmation in deleteReply. invalidate runs as
					// soon as the dialog opens, not after the deletion completes.
					AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new FragmentRunnable() {
						@Override
						public void exec() {
							deleteReply(data, position);
							invalidate();
						}
					});

				}
			});
			holder.mLayoutLike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppContext.getInstance().getSocialHandler().requestLogin(ThreadDetailFragment.this.getActivity(), new FragmentRunnable() {
						@Override
						public void exec() {
							// The animation direction comes from the flag as it is before
							// addLikeReply. The list refresh comes later from the PostModel.Praise
							// handler.
							if (data.get(position).isPraise()) {
								animPraise(holder.mCountLike, false);
							} else {
								HubbleStatisticsSDK.onEvent(ThreadDetailFragment.this, "2", "Club_upvote", "", null);
								animPraise(holder.mCountLike, true);
							}
							PostManager.getInstance().addLikeReply(data.get(position));
						}
					});
				}
			});
			holder.mImgAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The homepage link works only when the post has a homepage value.
					if (data.get(position) != null && data.get(position).getHomepage() != null)
					AppContext.getInstance().getSocialHandler().enterUserHomepage(getActivity(), data.get(position).getUserRole(), data.get(position).getUserNumber(),
							data.get(position).getHomepage());
				}
			});
			holder.mLayoutManager.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AppContext.getInstance().getSocialHandler().requestLogin(getActivity(), new FragmentRunnable() {
						@Override
						public void exec() {
							ManageReply(data, position);

						}
					});
				}
			});
		}

		@Override
		protected View newView(Context context, int partition, List data, int position, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.item_adapter_comment, parent, false);
			ViewHolder holder = new ViewHolder();
			// 通过findViewById找到并保存子view
			holder.mImgAvatar = (ResourceImageView) view.findViewById(R.id.item_adapter_comment_avatar);
			holder.mContent = (TextView) view.findViewById(R.id.item_adapter_comment_content);
			holder.mCountLike = (TextView) view.findViewById(R.id.item_adapter_comment_count_like);
			holder.mHost = (TextView) view.findViewById(R.id.item_adapter_comment_host);
			holder.mLevel = (TextView) view.findViewById(R.id.item_adapter_comment_level);
			holder.mName = (TextView) view.findViewById(R.id.item_adapter_comment_name);
			holder.mTeacher = (TextView) view.findViewById(R.id.item_adapter_comment_teacher);
			holder.mDelete = (TextView) view.findViewById(R.id.item_adapter_comment_delete);
			holder.mNumber = (TextView) view.findViewById(R.id.item_adapter_comment_floor_number);
			holder.mTime = (TextView) view.findViewById(R.id.item_adapter_comment_time);
			holder.mBtnReply = (TextView) view.findViewById(R.id.item_adapter_comment_tap_reply);
			holder.mTextReply = (TextView) view.findViewById(R.id.item_adapter_comment_text_reply);
			// The link movement method lets the click spans in the reply text respond to taps.
			holder.mTextReply.setMovementMethod(ClickSpanTextView.LocalLinkMovementMethod.getInstance());
			holder.mImgTapLike = (ImageView) view.findViewById(R.id.item_adapter_comment_tap_like);
			holder.mLayoutLike = (LinearLayout) view.findViewById(R.id.item_adapter_comment_like_layout);
			holder.mImgBigOne = (ResourceImageView) view.findViewById(R.id.one_pic);
			holder.mImgOne = (ResourceImageView) view.findViewById(R.id.pic_one);
			holder.mImgTwo = (ResourceImageView) view.findViewById(R.id.pic_two);
			holder.mImgThree = (ResourceImageView) view.findViewById(R.id.pic_three);
			holder.mImgFour = (ResourceImageView) view.findViewById(R.id.pic_four);
			holder.mImgFive = (ResourceImageView) view.findViewById(R.id.pic_five);
			holder.mImgSix = (ResourceImageView) view.findViewById(R.id.pic_six);
			holder.mTextMorereply = (TextView) view.findViewById(R.id.item_adapter_comment_more_reply);
			holder.mReplyLine = view.findViewById(R.id.item_adapter_comment_reply_line);
			holder.mLayoutReply = (ViewGroup) view.findViewById(R.id.item_adapter_comment_reply_content);
			holder.mLayoutManager = (ViewGroup) view.findViewById(R.id.item_adapter_comment_manage_layout);
			holder.mImgVip = (ResourceImageView) view.findViewById(R.id.item_adapter_comment_vip);

			// 设置tag
			view.setTag(holder);
			return view;
		}

		/**
		 * Scratch count shared by every bind of this adapter. Each bindView overwrites it before
		 * use.
		 */
		private int photoNumber;

	}

	LinearLayout mAdminLayout;
	ResourceImageView mIconView;
	TextView mTitleText;
	TextView mUsernameText;
	TextView mTimeText;
	TextView mLikeText;
	TextView mReplyText;
	ImageView mLikeImg;
	ImageView mReplyImg;
	ImageView mShareImg;
	PhotoNameFragment mPhotoNameFragment;
	PublishToolbarFragment mToolbarFragment;
	ViewGroup mToolbarLayout;
	ViewGroup mReplyLayout;
	ViewGroup mShareLayout;
	ViewGroup mLikeLayout;
	WebView mWebView;
	Button mWonderBtn;
	Button mTopBtn;
	Button mDelBtn;
	Button mBlockBtn;
	LinearLayout memptyLayout;
	ResourceImageView mVipImg;
	PopupWindow mPopUpWindow;
	CommentAdapter mAdapter;
	private Animation mAddAnimation;
	TextView mAnimTextView;
	TextView mTeacher;
	PopupWindow mAdd1Popup;

	/**
	 * Acts only while the fragment is resumed, opening the profile completion screen prefilled
	 * with the account's avatar and nickname.
	 */
	public void onEventMainThread(EventModel.UserAccountIncomplete event) {
		if (isResumed()) {
			UserAccount account = AppContext.getInstance().getSocialHandler().getUserAccount();
			Intent intent = IntentCommonBuilder.getCompleteIntent(account.getAvatarUrl(), account.getNickname());
			startActivity(intent);
		}
	}

	/**
	 * Flips isCollect only on success and rebuilds the menu so the save item's label changes. A
	 * failed result changes nothing.
	 */
	public void onEventMainThread(ThreadModel.CancelCollect action) {
		if (action.result.resultCode == 1) {
			isCollect = !isCollect;
			if (isCollect) {
				ToastUtils.showShortToast(getContext(), "已收藏");
			} else {
				ToastUtils.showShortToast(getContext(), "已取消收藏");
			}
			initTitle(mNavBarLayout);
		}
	}

	/**
	 * On success the rows are redrawn from the post models; on failure the server message is
	 * shown.
	 */
	public void onEventMainThread(PostModel.Praise action) {
		if (action.result.resultCode == 1) {
			mAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showLongToast(getContext(), action.result.message);
		}

	}

	/**
	 * Shows a short +1 or -1 popup above the given view. The popup is built once and reused, with
	 * a height of 70 dp in pixels, e.g. 140 px at density 2.0.
	 */
	private void animPraise(final View view, boolean isPraise) {
		if (mAdd1Popup == null) {
			View layout1 = LayoutInflater.from(getContext()).inflate(R.layout.layout_add1, null);
			mAnimTextView = (TextView) layout1.findViewById(android.R.id.text1);
			mAdd1Popup = new PopupWindow(layout1, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (70.0f * getContext().getResources().getDisplayMetrics().density), true);
			mAdd1Popup.setTouchable(true);
			mAdd1Popup.setOutsideTouchable(true);
			// A background drawable, here transparent, is set so outside touches can dismiss the
			// popup.
			mAdd1Popup.setBackgroundDrawable(new ColorDrawable(0));
			mAdd1Popup.getContentView().setFocusableInTouchMode(true);
			mAdd1Popup.getContentView().setFocusable(true);
			mAdd1Popup.getContentView().setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// A menu key press dismisses the popup and is consumed.
					if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (mAdd1Popup != null && mAdd1Popup.isShowing()) {
							mAdd1Popup.dismiss();
						}
						return true;
					}
					return false;
				}
			});
		}

		if (isPraise) {
			mAnimTextView.setText("+1");
		} else {
			mAnimTextView.setText("-1");
		}
		mAnimTextView.setVisibility(View.VISIBLE);
		mAnimTextView.startAnimation(mAddAnimation);
		// The popup is dismissed 500 ms later.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mAdd1Popup != null && mAdd1Popup.isShowing()) {
					mAdd1Popup.dismiss();
				}
			}
		}, 500);
		// The offset moves the popup up by its own height plus the anchor's height, so its bottom
		// edge sits on the anchor's top edge. Example: a 140 px popup over a 40 px anchor gets
		// -180.
		mAdd1Popup.showAsDropDown(view, 0, -mAdd1Popup.getHeight() - view.getHeight());
	}

	public void onEventMainThread(ThreadModel.Praise action) {
		// Acts only for this thread and a successful result. The event's model picks the icon and
		// colour, and the count comes from the detail's thread, the object renderData also stored
		// in mThread. Any other event, including one for another thread, shows its message.
		if (action.model.getId() == mThread.getId() && action.result.resultCode == 1) {
			if (action.model.getIsPraise() == 0) {
				animPraise(mLikeText, false);
				mLikeImg.setBackgroundResource(R.drawable.ic_bbs_praise_n);
				mLikeText.setTextColor(getResources().getColor(R.color.gray_400_n));
			} else {
				animPraise(mLikeText, true);
				mLikeImg.setBackgroundResource(R.drawable.ic_bbs_praise_s);
				mLikeText.setTextColor(getResources().getColor(R.color.orange));
			}

			// A count of zero or below shows the like label.
			int count = mThreadDetail.getThread().getPraiseCount();
			if (count <= 0) {
				mLikeText.setText(R.string.detail_like);
			} else {
				mLikeText.setText(count + "");
			}
		} else {
			ToastUtils.showLongToast(getContext(), action.result.message);
		}
		dismissProgressDialog();
	}

	public void onEventMainThread(ThreadModel.Top action) {
		// Same filter as the praise handler. The label and selected state follow the event model's
		// top flag, with the same inverse pairing renderData uses.
		if (action.model.getId() == mThread.getId() && action.result.resultCode == 1) {
			if (action.model.getIsTop() == 1) {
				ToastUtils.showShortToast(getContext(), R.string.add_top_success);
				mTopBtn.setText(R.string.cancel_top);
				mTopBtn.setSelected(false);
			} else {
				ToastUtils.showShortToast(getContext(), R.string.cancel_top_success);
				mTopBtn.setText(R.string.add_top);
				mTopBtn.setSelected(true);
			}
		} else {
			Toast.makeText(getContext(), action.result.message, Toast.LENGTH_SHORT).show();
		}
		dismissProgressDialog();
	}

	public void onEventMainThread(ThreadModel.Wonder action) {
		// Mirrors the top handler for the good flag and the good button.
		if (action.model.getId() == mThread.getId() && action.result.resultCode == 1) {
			if (action.model.getIsGood() == 1) {
				ToastUtils.showShortToast(getContext(), R.string.add_wonder_success);
				mWonderBtn.setText(R.string.cancel_wonder);
				mWonderBtn.setSelected(false);
			} else {
				ToastUtils.showShortToast(getContext(), R.string.cancel_wonder_success);
				mWonderBtn.setText(R.string.add_wonder);
				mWonderBtn.setSelected(true);
			}
		} else {
			Toast.makeText(getContext(), action.result.message, Toast.LENGTH_SHORT).show();
		}
		dismissProgressDialog();
	}

	/**
	 * Closes the screen when this thread's deletion succeeded. Either way it dismisses the dialog
	 * that deleteThread opened.
	 */
	public void onEventMainThread(ThreadModel.Delete action) {
		if (action.model.getId() == mThread.getId() && action.result.resultCode == 1) {
			getActivity().finish();
		} else {
			Toast.makeText(getContext(), action.result.message, Toast.LENGTH_SHORT).show();
		}
		dismissProgressDialog();
	}

	/**
	 * On success, decrements the thread's reply count and relabels the reply bar, showing the
	 * reply label at 0.
	 */
	public void onEventMainThread(PostModel.Delete action) {
		if (action.result.resultCode == 1) {
			mThreadDetail.getThread().setPostCount(mThreadDetail.getThread().getPostCount() - 1);
			if (mThreadDetail.getThread().getPostCount() != 0) {
				mReplyText.setText(String.valueOf(mThreadDetail.getThread().getPostCount()));
			} else {
				mReplyText.setText(R.string.comment_reply);
			}
		} else {
			Toast.makeText(getContext(), action.result.message, Toast.LENGTH_SHORT).show();
		}
		dismissProgressDialog();
	}

	/**
	 * Handles a new post for this thread. The post is appended locally only once every page has
	 * loaded, so it never lands ahead of pages still to be fetched. The reply bar count rises
	 * either way.
	 */
	public void onEventMainThread(PostModel.Create action) {
		if (action.result.resultCode == 1 && action.model.getThreadId() == mThread.getId()) {
			dismissProgressDialog();
			/**
			 * 如果有多页，不添加到本地数据中
			 */
			if (mThreadDetail != null && (mThreadDetail.getPosts() == null || !mThreadDetail.getPosts().hasMore())) {
				// floor num come from last item in the partition
				if (action.model.getFloor() == 0) {

					// When the server gave no floor, the new post follows the last loaded one. A
					// last floor of 12 gives 13, a last floor of 0 or below gives 1, and an empty
					// list also gives 1.
					CompositeAdapter.Partition<PostModel> posts = mAdapter.getPartition(mAdapter.getPartitionCount() - 1);
					int floor = 0;

					if (posts.getList().size() > 0) {
						int tmpFloor = posts.getList().get(posts.getList().size() - 1).getFloor();
						if (tmpFloor > 0) {
							floor = tmpFloor + 1;
						} else {
							floor = 1;
						}
					} else {
						floor = posts.getList().size() + 1;
					}

					action.model.setFloor(floor);
				}
				mAdapter.appendPartitionItem(mAdapter.getPartitionCount() - 1, action.model);

				mAdapter.notifyDataSetChanged();
				// Scrolls to the last row so the new post is visible.
				mListView.setSelection(mAdapter.getCount() - 1);
			}
			memptyLayout.setVisibility(View.GONE);
			mThreadDetail.getThread().setPostCount(mThreadDetail.getThread().getPostCount() + 1);
			if (mThreadDetail.getThread().getPostCount() != 0) {
				mReplyText.setText(String.valueOf(mThreadDetail.getThread().getPostCount()));
			} else {
				mReplyText.setText(R.string.comment_reply);
			}
		}
	}

	@Override
	public void onResume() {
		mWebView.onResume();
		super.onResume();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@SuppressLint("JavascriptInterface")
	private void configWebView() {
		mWebView.setDrawingCacheEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and uses the
		// network only when no copy exists.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// The bridge named connection is added only from API 17, where page scripts can reach only
		// methods marked @JavascriptInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(new JavaScriptInterface(), "connection");
		}
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，默认为false
		mWebView.getSettings().setAllowFileAccess(false); // 禁止访问文件
		mWebView.setWebChromeClient(new WebChromeClient() {

			private View mVideoView = null;
			private CustomViewCallback mCallback = null;

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			// 横屏
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// Full-screen content from the page is attached to the window's decor view in
				// landscape while the web view is hidden. If one is already showing, the new one
				// is refused through its callback.
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mWebView.setVisibility(View.GONE);
				// 如果一个视图已经存在，那么立刻终止
				if (mVideoView != null) {
					callback.onCustomViewHidden();
					return;
				}
				ViewGroup parent = (ViewGroup) getActivity().getWindow().getDecorView();
				parent.addView(view);
				mVideoView = view;
				mCallback = callback;
				super.onShowCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				// Undoes onShowCustomView only if a view is attached: it restores portrait,
				// removes the view, notifies the callback and shows the web view again.
				if (mVideoView != null) {
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					mVideoView.setVisibility(View.GONE);
					ViewGroup parent = (ViewGroup) getActivity().getWindow().getDecorView();
					parent.removeView(mVideoView);
					mVideoView = null;
					mCallback.onCustomViewHidden();
					mWebView.setVisibility(View.VISIBLE);
					super.onHideCustomView();
				}
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				// Page console messages go to the error log, and returning true marks them as
				// handled.
				Log.e("MyWebView", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
				return true;
			}

		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("URL_WEB", url);
				// Non-empty URLs are first offered to the app's compatListener. Returning true
				// stops the web view from loading a URL the listener handled.
				if (!TextUtils.isEmpty(url)) {
					boolean isHandled = AppContext.getInstance().compatListener.notifyReceivedAction(getActivity(), Uri.parse(url));
					if (isHandled) {
						return true;
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	/**
	 * Object exposed to page scripts as connection. open accepts only http or https URLs with a
	 * host: the app's own domain opens in the in-app web view, other hosts go to an external
	 * ACTION_VIEW activity, and anything else is dropped.
	 */
	private class JavaScriptInterface {
		@JavascriptInterface
		public void open(String url) {
			Uri uri = null;
			// A parse failure is logged and leaves uri null, which skips the rest.
			try {
				uri = Uri.parse(url);
			} catch (Exception ex) {
				Log.w("WEB_URL", ex);
			}
			if (uri != null) {
				String host = uri.getHost();
				String scheme = uri.getScheme();
				if (host != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
					if (!isAppHost(host)) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(uri);
						startActivity(intent);
					} else {
						AppContext.getInstance().getSocialHandler().onWebView(getActivity(), url, "");
					}
				}
			}

		}

		/**
		 * Matches the domain itself or any subdomain, after lowercasing with Locale.US to avoid
		 * locale-specific case rules. Example: m.social-app.example matches, but
		 * othersocial-app.example does not, because a dot must precede the domain.
		 */
		private boolean isAppHost(String host) {
			String domain = "social-app.example";
			String lowerHost = host.toLowerCase(Locale.US);
			return lowerHost.equals(domain) || lowerHost.endsWith("." + domain);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled here. The base class receives every result
		// afterwards.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQ_FORBID:
					// A completed forbid locks the block button in its banned state.
					mBlockBtn.setText(R.string.forbid_success);
					mBlockBtn.setSelected(false);
					mBlockBtn.setClickable(false);
					break;
				case REQ_THREAD_REPORT:

					break;

				case REQ_POST_DETAIL:
					// Finds the post returned by the detail screen in every partition and copies
					// back its comments, comment count and praise state. break leaves only the
					// inner loop, so a post listed in both partitions is updated in each.
					long postId = data.getLongExtra("post_id", 0);
					PostModel result = (PostModel) data.getSerializableExtra("param_MODEL");
					for (int i = 0; i < mAdapter.getPartitionCount(); i++) {
						CompositeAdapter.Partition<PostModel> partion = mAdapter.getPartition(i);
						for (PostModel item : partion.getList()) {
							if (item.getId() != postId) {
								continue;
							}
							item.setComments(result.getComments());
							item.setCommentsNumber(result.getCommentsNumber());
							item.setPraise(result.isPraise());
							item.setPraiseCount(result.getPraiseCount());
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onReload() {
		getThreadDetail(1);
		showProgressDialog(R.string.tools_loading);
	}

	@Override
	protected String getSKU() {
		return String.valueOf(threadId);
	}

	/**
	 * Whether the thread is in the user's collection. renderData sets it from the server and the
	 * CancelCollect handler flips it; it decides the save menu label and the value passed to
	 * cancelCollect.
	 */
	private boolean isCollect = false;

	@Override
	public void onPause() {
		// From API 11 the page is reloaded on every pause. That discards its current state, so
		// anything it was playing stops.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.reload();
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Loading is stopped before destroy, and the destroyed web view must not be used again.
		// createView supplies a new one.
		mWebView.stopLoading();
		mWebView.destroy();
		super.onDestroyView();
	}

	/**
	 * Confirms, then deletes one inline comment: model is the post's comment list and position the
	 * comment's index. On success the comment leaves that list, and the post whose comment list is
	 * that same object, matched by identity, has its count reduced. That keeps the more-replies
	 * number unchanged: count 7 with 3 shown gives 4, and after the delete 6 with 2 still gives 4.
	 */
	public void DeleteComment(final List<CommentModel> model, final int position, final int floor) {

		ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.delete_comment_tip));
		dialog.setDialogListener(new DialogListener() {

			@Override
			public void onCancle(Dialog dialog, View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onConfirm(Dialog dialog, View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showProgressDialog();
				PostManager.getInstance().deleteComment(model.get(position).getCommentId(), new ServiceApi.HttpResultListener<NullResult>(NullResult.class) {

					@Override
					public void onSuccess(NullResult info, RequestParams params) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								model.remove(position);
								for (int i = 0; i < mAdapter.getPartitionCount(); i++) {
									for (PostModel item : mAdapter.getPartition(i).getList()) {
										if (item.getComments() != null && item.getComments().getList() == model) {
											item.setCommentsNumber(item.getCommentsNumber() - 1);
										}
									}
								}
								mAdapter.notifyDataSetChanged();
								dismissProgressDialog();
								ToastUtils.showShortToast(getContext(), "删除成功");
							}

						});
					}

					@Override
					public void onFailure(int code, String message, RequestParams params) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								dismissProgressDialog();
								ToastUtils.showShortToast(getContext(), "删除失败");
							}
						});

					}

				});
				showProgressDialog(R.string.input_deleting);
			}
		});
		dialog.show();

	}
}
