/*
 * Builds the header shown above a group's thread list: name, thread and member counts, a join/quit
 * control, a check-in button, an avatar with a blurred copy as backdrop, a tab bar, and one list
 * that mixes bulletins and top threads. Data comes in through the setters or the three-argument
 * constructor, and each setter stores its model and redraws the matching views. Join, quit and
 * check-in requests are started through GroupManager, and their results return as EventBus events
 * handled on the main thread, which update the stored GroupModel, redraw the views and close the
 * progress dialog. Login-gated callbacks read mFragment, so setFragment must be called before any
 * of them runs. release cancels pending calls and the blur task, and marks the view so that a late
 * blur result is dropped.
 */
package com.valravia.social.ui.activity.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valravia.common.http.HttpCall;
import com.valravia.common.utils.BitmapUtils;
import com.valravia.common.utils.ToastUtils;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.EventModel;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.manager.GetFileManager;
import com.valravia.social.manager.GroupManager;
import com.valravia.social.model.BulletinBoardModel;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.TopThreadModel;
import com.valravia.social.ui.activity.thread.ThreadTypeView;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.ui.viewsupport.popup_menu.PopupMenu;
import com.valravia.social.ui.viewsupport.popup_menu.PopupMenuItem;
import com.valravia.social.ui.viewsupport.popup_menu.PopupMenuListener;
import com.valravia.social.ui.viewsupport.popup_menu.PopupMenuUtils;
import com.valravia.social.utils.CommonUtils;
import com.valravia.widget.ConfirmDialog;
import com.valravia.widget.ProcessDialogUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the publish view, the join area, the check-in view and the
 * avatar.
 */
public class NewGroupHeaderView extends FrameLayout implements View.OnClickListener {

	private ListView mTopLisView;
	private TextView mGroupNameTV;
	private TextView mTopicCountTV, mAttentionCountTV, mLeaderboardTV;
	private ImageView mBlurImageIV, mJoinFlagIV;
	private ResourceImageView mGroupAvatarIV;
	private TextView mPublishTV, mJoinHandlerTV;
	private LinearLayout mJoinHandlerLayout;
	private View mTabTopThreadSeparateView, mTopThreadSeparateView;

	private Context mContext;
	private View mContentView;
	private PopupMenuUtils mMenuUtil;

	/**
	 * Both lists may stay null until a setter or constructor supplies them, and the update methods
	 * replace null with an empty list.
	 */
	private List<TopThreadModel> mTopThreadList;
	private List<BulletinBoardModel> mBulletinBoardModelList;
	private GroupModel mGroupHeaderMoel;
	private TopAdapter mAdapter;
	private AsyncTask<Bitmap, Integer, Integer> mBlurTask;
	private HttpCall mJoinOrQuitCall;
	private HttpCall mPunchCall;
	private ProcessDialogUtil mProgressDialog;
	private Fragment mFragment;
	/**
	 * Set only by release and read when a blur finishes, so the backdrop is not set after release.
	 */
	private boolean isReleased = false;

	private View mCoveredGroupTabView;
	private RadioGroup mCoveredGroupTabRG;
	private RadioButton mThreadListRB, mMarrowThreadListRB, mLeaderboardRB;
	/**
	 * Holds 0 for the thread-list tab and 1 for the marrow tab; the leaderboard tab (2) is never
	 * stored here, and the starting value is 0.
	 */
	private int mCurrentPosition;
    private OnCheckedChangListener mOnCheckedChangListener;

	public NewGroupHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public NewGroupHeaderView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * The models are stored before init runs, so init's update calls draw them at once; the other
	 * constructors start with a blank header and an empty list.
	 */
	public NewGroupHeaderView(Context context, GroupModel groupModel,
			List<TopThreadModel> list) {
		super(context);
		mContext = context;
		mGroupHeaderMoel = groupModel;
		mTopThreadList = list;
		init();
	}

	private void init() {
		initPopupMenu();

		// Every constructor reaches here, so each instance registers. onDetachedFromWindow
		// unregisters it and onAttachedToWindow registers it again.
		EventBus.getDefault().register(this);
		// The layout is inflated without a parent, so its root's layout attributes are not
		// applied, and addView gives it default FrameLayout parameters.
		mContentView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_group_header_new, null);
		addView(mContentView);

		mTabTopThreadSeparateView = findViewById(R.id.layout_group_header_tab_top_separate_view);
		mTopThreadSeparateView = findViewById(R.id.layout_group_header_top_thread_separate_view);
		mGroupNameTV = (TextView) findViewById(R.id.layout_group_header_name);
		mTopicCountTV = (TextView) findViewById(R.id.layout_group_header_topic_count);
		mAttentionCountTV = (TextView) findViewById(R.id.layout_group_header_attention_count);
		mPublishTV = (TextView) findViewById(R.id.layout_group_header_publish);
		mJoinHandlerLayout = (LinearLayout) findViewById(R.id.layout_group_header_join_handler_layout);
		mJoinHandlerTV = (TextView) findViewById(R.id.layout_group_header_join_handler);
		mJoinFlagIV = (ImageView) findViewById(R.id.layout_group_header_join_handler_flag);
		mLeaderboardTV = (TextView) findViewById(R.id.layout_group_header_leaderboard_view);
		mBlurImageIV = (ImageView) findViewById(R.id.layout_group_header_blur_image);
		mGroupAvatarIV = (ResourceImageView) findViewById(R.id.layout_group_header_avatar);
		mTopLisView = (ListView) findViewById(R.id.layout_group_header_top_thread_list);

		mCoveredGroupTabView = findViewById(R.id.layout_group_header_covered_tab_layout);
		mCoveredGroupTabRG = (RadioGroup) findViewById(R.id.layout_group_home_tab_group);
		mThreadListRB = (RadioButton) findViewById(R.id.layout_group_home_thread_list_rb);
		mMarrowThreadListRB = (RadioButton) findViewById(R.id.layout_group_home_marrow_thread_list_rb);
		mLeaderboardRB = (RadioButton) findViewById(R.id.layout_group_home_leaderboard_rb);

		mCoveredGroupTabRG
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.layout_group_home_thread_list_rb) {
							// RadioGroup also calls this listener for programmatic check() calls.
							// This guard stops a second notify when the tab is restored after a
							// leaderboard tap.
							if (mCurrentPosition != 0
									&& mThreadListRB.isChecked()) {
								if(mOnCheckedChangListener != null) {
		                            mOnCheckedChangListener.onChecked(0);
		                        }
								mCurrentPosition = 0;
								updateTopPostsListView();
							}
						} else if (checkedId == R.id.layout_group_home_marrow_thread_list_rb) {
							// Example: on tab 1, a leaderboard tap sends onChecked(2), then
							// check() re-selects the marrow button. That fires this branch again,
							// but mCurrentPosition is already 1, so nothing more happens.
							if (mCurrentPosition != 1
									&& mMarrowThreadListRB.isChecked()) {
								if(mOnCheckedChangListener != null) {
                                    mOnCheckedChangListener.onChecked(1);
                                }
								// The marrow tab only hides the separator; unlike tab 0, it does
								// not rebuild the top list.
								mTopThreadSeparateView.setVisibility(View.GONE);
								mCurrentPosition = 1;
							}
						} else if (checkedId == R.id.layout_group_home_leaderboard_rb) {
						    if(mOnCheckedChangListener != null) {
	                            mOnCheckedChangListener.onChecked(2);
	                        }
							// The leaderboard tab is not kept checked; restore the previous tab
							if (mCurrentPosition == 0) {
								mCoveredGroupTabRG
										.check(R.id.layout_group_home_thread_list_rb);
							} else if (mCurrentPosition == 1) {
								mCoveredGroupTabRG
										.check(R.id.layout_group_home_marrow_thread_list_rb);
							}
						}
					}
				});

		mPublishTV.setOnClickListener(this);
		mJoinHandlerLayout.setOnClickListener(this);
		mGroupAvatarIV.setOnClickListener(this);
		mLeaderboardTV.setOnClickListener(this);

		mAdapter = new TopAdapter(mContext);
		mTopLisView.setAdapter(mAdapter);
		mTopLisView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getView stores each row's model as the view tag, and the tag's type decides
				// whether a thread or a bulletin is opened.
				Object item = view.getTag();
				if (item != null) {
					if (item instanceof TopThreadModel) {
						TopThreadModel tModel = (TopThreadModel) item;
						ThreadModel model = new ThreadModel();
						model.setId(tModel.getThread_id());
						model.setName(tModel.getName());
						model.setSummary(tModel.getSummary());
						// The thread is marked read before notifyDataSetChanged, so its title
						// turns to the read colour when the rows are redrawn.
						CommonUtils.saveThreadToHadReadCache(tModel
								.getThread_id());
						mAdapter.notifyDataSetChanged();
						Intent intent = IntentCommonBuilder
								.getThreadDetailIntent(model);
						mContext.startActivity(intent);
					} else if (item instanceof BulletinBoardModel) {
						BulletinBoardModel bModel = (BulletinBoardModel) item;
						// An action URL takes precedence over a plain URL. If both are empty
						// nothing opens, but the bulletin is still marked read.
						if (!TextUtils.isEmpty(bModel.getAction_url())) {
							AppContext
									.getInstance()
									.compatListener
									.notifyReceivedAction(mContext,
											Uri.parse(bModel.getAction_url()));
						} else if (!TextUtils.isEmpty(bModel.getUrl())) {
							AppContext
									.getInstance()
									.compatListener
									.onWebView(mContext, bModel.getUrl(),
											bModel.getTitle());
						}
						CommonUtils.saveBulletinToHadReadCache(bModel.getUrl(),
								bModel.getAction_url());
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		// For the two-argument constructors the models are still null here, so the header stays
		// blank and the list is empty.
		updateHeaderInfoView();
		updateTopPostsListView();
	}

	public void setFragment(Fragment frament) {
		mFragment = frament;
	}

	public void setGroupHeader(GroupModel group) {
		mGroupHeaderMoel = group;
		updateHeaderInfoView();
	}

	public GroupModel getGroupModel() {
		return mGroupHeaderMoel;
	}

	public void setTopThreadList(List<TopThreadModel> list) {
		mTopThreadList = list;
		updateTopPostsListView();
	}

	public void setBulletinBoardList(List<BulletinBoardModel> list) {
		mBulletinBoardModelList = list;
		updateBulletinBoardListView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_group_header_publish) {
			publish();
			MobclickAgent.onEvent(getContext(), "BBS_UmengClickNewThread", "顶部");
		} else if (id == R.id.layout_group_header_join_handler_layout) {
			if (mGroupHeaderMoel != null) {
				// A joined user must confirm quitting first. Otherwise the join runnable is posted
				// with a 300 ms delay, and any pending copy is removed first, so repeated taps
				// within 300 ms lead to one join.
				if (mGroupHeaderMoel.getIsJoin() == 1) {
					showQuitDialog();
				} else {
					AppContext.getInstance().handler
							.removeCallbacks(mHandlJoinOrQuitGroupRunnable);
					AppContext.getInstance().handler.postDelayed(
							mHandlJoinOrQuitGroupRunnable, 300);
				}
			}
		} else if (id == R.id.layout_group_header_leaderboard_view) {
			doPunch();
		} else if (id == R.id.layout_group_header_avatar) {
			groupInfo();
		}
	}

	/**
	 * Changes nothing unless the group id is positive and check-in data exists. When it runs, the
	 * text and clickability show whether today's check-in is already done.
	 */
	private void initPunchView() {
		if (mGroupHeaderMoel != null && mGroupHeaderMoel.getGroupId() > 0
				&& mGroupHeaderMoel.getCheck_in() != null) {
			if (mGroupHeaderMoel.getCheck_in().isToday()) {
				mLeaderboardTV.setText(getResources().getString(
						R.string.input_punch_already));
				mLeaderboardTV.setClickable(false);
			} else {
				mLeaderboardTV.setText(getResources().getString(
						R.string.input_punch));
				mLeaderboardTV.setClickable(true);
			}
		}
	}

	/**
	 * After login succeeds, any earlier check-in call is cancelled and a new one is started; the
	 * result arrives later as a GroupPunchEventModel.
	 */
	private void doPunch() {
		if (mGroupHeaderMoel != null && mGroupHeaderMoel.getGroupId() > 0) {
			AppContext.getInstance().getSocialHandler()
					.requestLogin(getContext(), new Runnable() {
						@Override
						public void run() {
							// The callback can run after the fragment has left its activity, so it
							// stops here instead of starting a request.
							if (mFragment.getActivity() == null) {
								return;
							}
							long mGroupId = mGroupHeaderMoel.getGroupId();
							CommonUtils.cancelHttpCallRequest(mPunchCall);
							mPunchCall = GroupManager.getInstance().groupPunch(
									mGroupId);
							showProgressDialog(getResources().getString(
									R.string.tools_loading));
						}
					});
		}
	}

	/**
	 * A resultCode of 1 means success. A missing CheckIn is created so initPunchView can show the
	 * done state, and the dialog is dismissed on both outcomes.
	 */
	public void onEventMainThread(EventModel.GroupPunchEventModel model) {
		if (model.resultCode == 1) {
			GroupModel.CheckIn checkIn = mGroupHeaderMoel.getCheck_in();
			if (checkIn == null) {
				checkIn = new GroupModel.CheckIn();
				mGroupHeaderMoel.setCheck_in(checkIn);
			}
			checkIn.setToday(true);
			initPunchView();
			ToastUtils.showLongToast(getContext(), model.message);
		} else
			ToastUtils.showLongToast(getContext(), model.message);
		dismissProgressDialog();
	}

	/**
	 * Opens the rank page only for a positive group id with a rank URL, but the analytics event is
	 * logged on every call.
	 */
	public void leaderboard() {
		if (mGroupHeaderMoel != null && mGroupHeaderMoel.getGroupId() > 0
				&& !TextUtils.isEmpty(mGroupHeaderMoel.getRankUrl()))
			AppContext
					.getInstance()
					.getSocialHandler()
					.onWebView(
							mContext,
							mGroupHeaderMoel.getRankUrl(),
							mContext.getString(R.string.input_leader_board));
		MobclickAgent.onEvent(getContext(), "BBS_UmengClickGroupRankList");
	}

	/**
	 * Logs two statistics events, one keyed by the group's name, and then opens the profile URL in
	 * a web view titled with the group name.
	 */
	private void groupInfo() {
		if (mGroupHeaderMoel != null
				&& !TextUtils.isEmpty(mGroupHeaderMoel.getProfileUrl())) {

			HubbleStatisticsSDK.onEvent(getContext(), "2", "Club_["
					+ mGroupHeaderMoel.getName() + "]pv", "", null);
			HubbleStatisticsSDK.onEvent(getContext(), "2", "Club_pv", "", null);
			AppContext
					.getInstance()
					.getSocialHandler()
					.onWebView(
							mContext,
							mGroupHeaderMoel.getProfileUrl(),
							mGroupHeaderMoel != null ? mGroupHeaderMoel
									.getName() : "");
		}
	}

	/**
	 * Kept as one instance so that removeCallbacks in onClick can find and drop an earlier post.
	 */
	private Runnable mHandlJoinOrQuitGroupRunnable = new Runnable() {

		@Override
		public void run() {
			joinHandler();
		}
	};

	/**
	 * The join-or-quit choice is made when the delayed runnable runs, from the current isJoin
	 * value. So one path serves both a join tap and a confirmed quit, and a state change made by
	 * an earlier event is taken into account.
	 */
	private void joinHandler() {
		AppContext.getInstance().getSocialHandler()
				.requestLogin(mContext, new Runnable() {
					@Override
					public void run() {
						if (mFragment.getActivity() == null) {
							return;
						}
						AppContext.getInstance().handler.postDelayed(
								new Runnable() {
									@Override
									public void run() {
										if (mGroupHeaderMoel.getIsJoin() == 1) {
											quit();
											showProgressDialog(getContext()
													.getString(
															R.string.quiting_group_tip));
										} else {
											join();
											showProgressDialog(getContext()
													.getString(
															R.string.joining_group_tip));
										}
									}
								}, 300);
					}
				});
	}

	public void join() {
		// Any join or quit call still running is cancelled, so only the latest request's event
		// comes back; the result arrives as a GroupModel.JoinOrQuit event.
		if (mJoinOrQuitCall != null && !mJoinOrQuitCall.isCanceled()) {
			mJoinOrQuitCall.cancel();
		}
		mJoinOrQuitCall = GroupManager.getInstance().joinGroup(
				mGroupHeaderMoel.getGroupId());
		MobclickAgent.onEvent(getContext(), "BBS_UmengJoinGroup");
	}

	public void quit() {
		if (mJoinOrQuitCall != null && !mJoinOrQuitCall.isCanceled()) {
			mJoinOrQuitCall.cancel();
		}
		mJoinOrQuitCall = GroupManager.getInstance().quitGroup(
				mGroupHeaderMoel.getGroupId());
	}

	/**
	 * Opens the thread editor for this group through the fragment once login succeeds; nothing
	 * opens when no positive group id is known.
	 */
	public void publish() {
		AppContext.getInstance().getSocialHandler()
				.requestLogin(getContext(), new Runnable() {
					@Override
					public void run() {
						if (mFragment.getActivity() == null) {
							return;
						}
						if (mGroupHeaderMoel != null
								&& mGroupHeaderMoel.getGroupId() > 0) {
							mFragment.startActivity(IntentCommonBuilder
									.publishThreadIntent(mGroupHeaderMoel
											.getGroupId()));
						}
					}
				});
	}

	public void publishVote() {
		AppContext.getInstance().getSocialHandler()
				.requestLogin(getContext(), new Runnable() {
					@Override
					public void run() {
						if (mFragment.getActivity() == null) {
							return;
						}
						if (mGroupHeaderMoel != null
								&& mGroupHeaderMoel.getGroupId() > 0) {
							mFragment
									.startActivity(IntentCommonBuilder
											.publishVoteThreadIntent(mGroupHeaderMoel
													.getGroupId()));
						}
					}
				});
	}

	/**
	 * Counts of zero or below are shown as 0; for example, a member count of -3 is shown as "0".
	 */
	public void updateHeaderInfoView() {
		if (mGroupHeaderMoel != null) {
			mGroupNameTV.setText(mGroupHeaderMoel.getName());
			int threadCount = mGroupHeaderMoel.getThreads() <= 0 ? 0
					: mGroupHeaderMoel.getThreads();
			mTopicCountTV.setText(String.valueOf(threadCount));
			int memberCount = mGroupHeaderMoel.getMembers() <= 0 ? 0
					: mGroupHeaderMoel.getMembers();
			mAttentionCountTV.setText(String.valueOf(memberCount));

			if (mGroupHeaderMoel.getIsJoin() == 1) {
				mJoinFlagIV.setImageResource(R.drawable.ic_minus);
				// When joined, the minus icon is set but hidden, so only the "joined" text shows.
				mJoinFlagIV.setVisibility(View.GONE);
				mJoinHandlerTV.setText(R.string.input_joined);
			} else {
				mJoinFlagIV.setImageResource(R.drawable.ic_bbs_join_topic);
				mJoinFlagIV.setVisibility(View.VISIBLE);
				mJoinHandlerTV.setText(R.string.input_join);
			}
			mGroupAvatarIV.setImageUrl(CommonUtils
					.getThumbnailsUrl(mGroupHeaderMoel.getAvatar()));
			// Posted so it runs after layout, when the view has a measured width and height; read
			// earlier, both would be 0, giving the image request no target size.
			mBlurImageIV.post(new Runnable() {
				@Override
				public void run() {
					int width = mBlurImageIV.getWidth();
					int hegiht = mBlurImageIV.getHeight();
					GetFileManager.getInstance().getImage(
							mGroupHeaderMoel.getAvatar(), mContext, width,
							hegiht, mGetImageLisener);
				}
			});

			initPunchView();
		}
	}

	/**
	 * Receives the avatar bitmap and blurs it with radius 35 on a background thread, cancelling a
	 * previous blur first so an older result does not replace a newer one.
	 */
	GetFileManager.GetImageListener mGetImageLisener = new GetFileManager.GetImageListener() {

		@Override
		public void onSuccessed(String path, final Bitmap bmp) {
			if (bmp != null) {
				try {
					if (mBlurTask != null && !mBlurTask.isCancelled()) {
						mBlurTask.cancel(true);
					}
					mBlurTask = new AsyncTask<Bitmap, Integer, Integer>() {
						Bitmap mBlurBmp;

						@Override
						protected Integer doInBackground(Bitmap... params) {
							mBlurBmp = BitmapUtils.doBlur(params[0], 35, false);
							return 0;
						}

						@Override
						protected void onPostExecute(Integer result) {
							// The blurred bitmap is dropped if the header was released or the
							// fragment was detached while the blur ran.
							if (mBlurBmp != null && !isReleased
									&& !mFragment.isDetached())
								mBlurImageIV.setImageBitmap(mBlurBmp);
						}

					};
					mBlurTask.execute(bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailed(String path) {
		}
	};

	/**
	 * The separator is shown only outside tab 1 and only when at least one of the two lists has
	 * items. Example: on tab 0 with 0 threads and 2 bulletins it is visible; with both lists empty
	 * it is hidden.
	 */
	private void updateTopPostsListView() {
		if (mTopThreadList == null) {
			mTopThreadList = new ArrayList<TopThreadModel>();
		}

		if (mCurrentPosition == 1) {
			mTopThreadSeparateView.setVisibility(View.GONE);
		} else {
			if (mTopThreadList.size() == 0
					&& (mBulletinBoardModelList == null || mBulletinBoardModelList
							.size() == 0)) {
				mTopThreadSeparateView.setVisibility(View.GONE);
			} else
				mTopThreadSeparateView.setVisibility(View.VISIBLE);
		}

		mAdapter.setTopThreadList(mTopThreadList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Mirrors updateTopPostsListView for bulletins, so whichever list arrives last still sets the
	 * separator from both lists.
	 */
	private void updateBulletinBoardListView() {
		if (mBulletinBoardModelList == null) {
			mBulletinBoardModelList = new ArrayList<BulletinBoardModel>();
		}

		if (mCurrentPosition == 1) {
			mTopThreadSeparateView.setVisibility(View.GONE);
		} else {
			if (mBulletinBoardModelList.size() == 0
					&& (mTopThreadList == null || mTopThreadList.size() == 0)) {
				mTopThreadSeparateView.setVisibility(View.GONE);
			} else
				mTopThreadSeparateView.setVisibility(View.VISIBLE);
		}

		mAdapter.setBulletinBoardList(mBulletinBoardModelList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the lists passed in by the outer view, not copies, and replaces null with empty lists
	 * so getCount and getItem need no null checks.
	 */
	private class TopAdapter extends BaseAdapter {

		private List<TopThreadModel> mTopThreadList = new ArrayList<TopThreadModel>();
		private List<BulletinBoardModel> mBulletinBoardModelList = new ArrayList<BulletinBoardModel>();

		private Context mContext;

		public TopAdapter(Context context) {
			super();
			mContext = context;
		}

		public void setTopThreadList(List<TopThreadModel> list) {
			mTopThreadList = list;
			if (mTopThreadList == null) {
				mTopThreadList = new ArrayList<TopThreadModel>();
			}
		}

		public void setBulletinBoardList(List<BulletinBoardModel> list) {
			mBulletinBoardModelList = list;
			if (mBulletinBoardModelList == null) {
				mBulletinBoardModelList = new ArrayList<BulletinBoardModel>();
			}
		}

		@Override
		public int getCount() {
			return mTopThreadList.size() + mBulletinBoardModelList.size();
		}

		// Bulletins are listed first, followed by the top threads
		@Override
		public Object getItem(int position) {
			Object obj = null;
			int size_topThread = mTopThreadList.size();
			int size_bulletin = mBulletinBoardModelList.size();
			if (position < size_bulletin) {
				obj = mBulletinBoardModelList.get(position);
			} else
				obj = mTopThreadList.get(position - size_bulletin);
			return obj;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the item click handler relies on the view tag rather than
			// the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_group_header_top_item, null);
			}

			ThreadTypeView groupTopTypeTV = (ThreadTypeView) view
					.findViewById(R.id.layout_group_header_top_thread_item_top_type);
			TextView topBulletinTypeTV = (TextView) view
					.findViewById(R.id.layout_group_header_top_bulletin_item_type);
			TextView topTitleTV = (TextView) view
					.findViewById(R.id.layout_group_header_top_posts_item_thread_title);

			int size_topThread = mTopThreadList.size();
			int size_bulletin = mBulletinBoardModelList.size();
			// Example: with 2 bulletins and 3 threads, positions 0–1 are bulletins, and position 3
			// is thread index 3 - 2 = 1.
			if (position < size_bulletin) {
				BulletinBoardModel model = mBulletinBoardModelList
						.get(position);
				view.setTag(model);
				topBulletinTypeTV.setVisibility(View.VISIBLE);
				groupTopTypeTV.setVisibility(View.GONE);
				topTitleTV.setText(model.getTitle());
				if (CommonUtils.isBulletinHadRead(model.getUrl(),
						model.getAction_url())) {
					topTitleTV.setTextColor(getContext().getResources()
							.getColor(R.color.common_have_read_text_color));
				} else
					topTitleTV.setTextColor(getContext().getResources()
							.getColor(R.color.common_unRead_text_color));
			} else {
				TopThreadModel model = mTopThreadList.get(position
						- size_bulletin);
				view.setTag(model);
				// The thread type view is always set to type 1 for these rows.
				groupTopTypeTV.setPostsType(1);
				groupTopTypeTV.setVisibility(View.VISIBLE);
				topBulletinTypeTV.setVisibility(View.GONE);
				topTitleTV.setText(model.getName());
				if (CommonUtils.isThreadHadRead(model.getThread_id()))
					topTitleTV.setTextColor(getContext().getResources()
							.getColor(R.color.common_have_read_text_color));
				else
					topTitleTV.setTextColor(getContext().getResources()
							.getColor(R.color.common_unRead_text_color));
			}
			return view;
		}
	}

	public View getCoveredTabView() {
		return mCoveredGroupTabView;
	}

	public RadioGroup getCoveredGroupTabRG() {
		return mCoveredGroupTabRG;
	}

	/**
	 * On confirm, joinHandler sees isJoin == 1 and sends a quit request; cancel only closes the
	 * dialog.
	 */
	protected void showQuitDialog() {
		ConfirmDialog dialog = new ConfirmDialog(getContext(),
				mContext.getString(R.string.quit_group_tip));
		dialog.setDialogListener(new ConfirmDialog.DialogListener() {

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
				joinHandler();
			}
		});
		dialog.show();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The check stops a second register after init already registered this view, since
		// EventBus rejects a subscriber that is registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * On success the join flag is taken from the response, and the member count moves by one in
	 * that direction. The toast and dialog dismissal happen on both outcomes.
	 */
	public void onEventMainThread(GroupModel.JoinOrQuit model) {
		String msg = model.result.message;
		if (model.result.resultCode == 1) {
			mGroupHeaderMoel.setIsJoin(model.model.getIsJoin());
			if (model.model.getIsJoin() == 1) {
				mGroupHeaderMoel.setMembers(mGroupHeaderMoel.getMembers() + 1);
			} else {
				mGroupHeaderMoel.setMembers(mGroupHeaderMoel.getMembers() - 1);
			}

			updateHeaderInfoView();
		}
		ToastUtils.showLongToast(getContext(), msg);
		dismissProgressDialog();
	}

	/**
	 * Any dialog already showing is closed first, so at most one progress dialog is shown by this
	 * view.
	 */
	public void showProgressDialog(String message) {
		dismissProgressDialog();
		mProgressDialog = new ProcessDialogUtil();
		mProgressDialog.showProcessDialog(getContext(), message);
	}

	public void dismissProgressDialog() {
		// The reference is cleared only when the dialog is showing; an instance that is not
		// showing stays assigned until the next show replaces it.
		if (mProgressDialog != null && mProgressDialog.isShowingProgressDialog()) {
			mProgressDialog.dismissProcessDialog();
			mProgressDialog = null;
		}
	}

	/**
	 * check() fires the tab listener, so the checked-change callback runs as for a tap. Position 2
	 * reports the leaderboard and then restores the earlier tab; other values do nothing.
	 */
	public void setCheckPosition(int position) {
		if (position == 0) {
			mCoveredGroupTabRG.check(R.id.layout_group_home_thread_list_rb);
		} else if (position == 1) {
			mCoveredGroupTabRG
					.check(R.id.layout_group_home_marrow_thread_list_rb);
		} else if (position == 2) {
			mCoveredGroupTabRG.check(R.id.layout_group_home_leaderboard_rb);
		}
	}

	/**
	 * Showing the list also recomputes the separator with the same rule as the update methods;
	 * hiding the list always hides the separator.
	 */
	public void showTopListView(boolean flag) {
		if (flag) {
			mTopLisView.setVisibility(View.VISIBLE);
			if (mCurrentPosition != 1
					&& (mTopThreadList != null && mTopThreadList.size() > 0
					|| mBulletinBoardModelList != null
					&& mBulletinBoardModelList.size() > 0))
				mTopThreadSeparateView.setVisibility(View.VISIBLE);
			else
				mTopThreadSeparateView.setVisibility(View.GONE);
		} else {
			mTopLisView.setVisibility(View.GONE);
			mTopThreadSeparateView.setVisibility(View.GONE);
		}
	}

	public ListView getTopListView() {
		return mTopLisView;
	}

    public static interface OnCheckedChangListener {
        void onChecked(int position);
    }

    public void setOnCheckedChangListener(OnCheckedChangListener listener) {
        mOnCheckedChangListener = listener;
    }
    
    public void showPopMenu() {
        // The popup is anchored to the inflated content view, and initPopupMenu has already
        // created mMenuUtil, because init calls it first.
        mMenuUtil.showMenu(mContentView);
    }
    
    private void initPopupMenu() {
        mMenuUtil = PopupMenuUtils.newInstance(getContext(),
                new PopupMenuListener() {

                    @Override
                    public PopupMenu onCreateMenu() {
                        PopupMenu menu = new PopupMenu();
                        menu.addMenuItem(R.id.menu_id_publish_theme_thread,
                                R.string.theme_thread);
                        menu.addMenuItem(R.id.menu_id_publish_vote_thread,
                                R.string.vote_thread);
                        return menu;
                    }

                    @Override
                    public void onPrepareMenu(PopupMenu menu) {
                    }

                    // Each choice starts the matching publish flow, which still requires login,
                    // and then closes the menu.
                    @Override
                    public void onMenuItemSelected(PopupMenuItem item) {
                        int id = item.itemId;
                        if (id == R.id.menu_id_publish_theme_thread) {
                            publish();
                        } else if (id == R.id.menu_id_publish_vote_thread) {
                            publishVote();
                        }
                        mMenuUtil.dismiss();
                    }
                });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mMenuUtil.isShowing() || mMenuUtil != null) {
                mMenuUtil.dismiss();
            }
        }
        return false;
    }

	/**
	 * Once released, a blur that finishes later is discarded. The two HTTP calls and the blur task
	 * are cancelled, but the EventBus registration is left to onDetachedFromWindow.
	 */
	public void release() {
	    isReleased = true;
		CommonUtils.cancelHttpCallRequest(mJoinOrQuitCall);
		CommonUtils.cancelHttpCallRequest(mPunchCall);
		if (mBlurTask != null && !mBlurTask.isCancelled()) {
			mBlurTask.cancel(true);
		}
	}
}
