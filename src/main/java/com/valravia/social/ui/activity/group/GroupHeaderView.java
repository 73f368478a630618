/*
 * Shows the header of a group screen: it binds a group's name, thread and member counts, join
 * state, avatar and a blurred copy of the avatar, and lists the group's pinned threads through an
 * inner adapter. Taps lead to publishing a thread, joining or leaving the group, or opening the
 * leaderboard or group profile in a web view. Joining or leaving goes through a 300 ms debounce, a
 * login request and a second 300 ms delay. It then starts an HTTP call and shows a progress
 * dialog. The result comes back as an EventBus event, received only while the view is attached,
 * which updates the model and re-binds the header.
 */
package com.valravia.social.ui.activity.group;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.common.http.HttpCall;
import com.valravia.common.utils.BitmapUtils;
import com.valravia.common.utils.ToastUtils;
import com.valravia.social.R;
import com.valravia.social.application.AppContext;
import com.valravia.social.common.IntentCommonBuilder;
import com.valravia.social.manager.GetFileManager;
import com.valravia.social.manager.GroupManager;
import com.valravia.social.model.GroupModel;
import com.valravia.social.model.ThreadModel;
import com.valravia.social.model.TopThreadModel;
import com.valravia.social.ui.activity.AbstractAdapter;
import com.valravia.social.ui.activity.thread.ThreadTypeView;
import com.valravia.social.ui.viewsupport.ResourceImageView;
import com.valravia.social.utils.CommonUtils;
import com.valravia.widget.ConfirmDialog;
import com.valravia.widget.ProcessDialogUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 带话题的head view
 */
public class GroupHeaderView extends FrameLayout implements View.OnClickListener{

	private View mContentView;

	/**
	 * Shown only while the pinned list has entries; INVISIBLE rather than GONE keeps its space in
	 * the layout.
	 */
	private View mTopThreadSeparateView;                    // 置顶贴的分割线

	private TextView mGroupNameTV;
	private TextView mTopicCountTV;
	private TextView mAttentionCountTV;
	private TextView mPublishTV;
	private LinearLayout mJoinHandlerLayout;
	private TextView mJoinHandlerTV;
	private ImageView mJoinFlagIV;
	private TextView mLeaderboardTV;
	private ImageView mBlurImageIV;
	private ResourceImageView mGroupAvatarIV;

	// 置顶贴
	private ListView mTopPostsLisView;
	private TopPostsAdapter mAdapter;

	/**
	 * The group being shown; it stays null until set by the three-argument constructor or
	 * setGroupHeader, and updateHeaderInfoView binds nothing while it is null.
	 */
	private GroupModel mGroupHeaderMoel;
	private List<TopThreadModel> mTopPostsList;
	private Context mContext;
	private Fragment mFragment;
	/**
	 * At most one progress dialog is kept; showProgressDialog dismisses any earlier one before
	 * creating a new one.
	 */
	private ProcessDialogUtil mProgressDialog;

	public GroupHeaderView(Context context){
		super(context);
		mContext = context;

		init();
	}

	public GroupHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		init();
	}

	/**
	 * Model and list are assigned before init so that init's two update calls render them at once;
	 * the other constructors leave both null, giving an empty header and list until the setters
	 * are called.
	 */
	public GroupHeaderView(Context context, GroupModel headerModel, List<TopThreadModel> topThreadList) {
		super(context);
		mContext = context;
		mGroupHeaderMoel = headerModel;
		mTopPostsList = topThreadList;

		init();
	}

	private void init(){

		// Registered in onAttachedToWindow and unregistered in onDetachedFromWindow; join or quit
		// results arrive through onEventMainThread.

		mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_group_header, null);
		// The layout is inflated without a parent and then added, so the findViewById calls below
		// search the inflated tree and must come after this addView.
		addView(mContentView);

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
		mGroupAvatarIV= (ResourceImageView) findViewById(R.id.layout_group_header_avatar);

		mTopPostsLisView = (ListView) findViewById(R.id.layout_group_header_top_thread_list);

		mPublishTV.setOnClickListener(this);
		mJoinHandlerLayout.setOnClickListener(this);
		mGroupAvatarIV.setOnClickListener(this);
		mLeaderboardTV.setOnClickListener(this);

		/*
		 * 《1》更新置顶帖
		 */
		mAdapter = new TopPostsAdapter(mContext);
		mTopPostsLisView.setAdapter(mAdapter);
		mTopPostsLisView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item is read from the row's tag, not looked up by position.
				TopThreadModel tModel = (TopThreadModel) view.getTag();


				// Only id, name and summary are copied, which is all the thread detail intent is
				// built from here.
				ThreadModel model = new ThreadModel();
				model.setId(tModel.getThread_id());
				model.setName(tModel.getName());
				model.setSummary(tModel.getSummary());

				// The thread is marked read before notifyDataSetChanged so that initView greys its
				// title when the rows redraw.
				CommonUtils.saveThreadToHadReadCache(tModel.getThread_id());

				mAdapter.notifyDataSetChanged();//update had read
				Intent intent = IntentCommonBuilder.getThreadDetailIntent(model);
				mContext.startActivity(intent);
			}
		});
		// These run last because updateTopPostsListView uses mAdapter and both need the views
		// found above.
		updateHeaderInfoView();
		updateTopPostsListView();
	}

	/**
	 * publish starts its activity through this fragment, so it must be set before the publish
	 * button can be tapped.
	 */
	public void setFragment(Fragment fragment){
		mFragment = fragment;

	}

	public void setGroupHeader(GroupModel headerModel) {
		mGroupHeaderMoel = headerModel;

		updateHeaderInfoView();
	}

	public GroupModel getGroupModel(){
		return mGroupHeaderMoel;
	}

	/**
	 * A null list is replaced with an empty one inside updateTopPostsListView.
	 */
	public void setTopPostList(List<TopThreadModel> topPostsList) {
		mTopPostsList = topPostsList;
		updateTopPostsListView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.layout_group_header_publish){
			publish();
			MobclickAgent.onEvent(getContext(), "BBS_UmengClickNewThread", "顶部");
		}else if(id == R.id.layout_group_header_join_handler_layout){
			if(mGroupHeaderMoel!= null){
				// A joined user gets a confirm dialog first. Otherwise, removing and re-posting
				// the same runnable means taps less than 300 ms apart lead to only one joinHandler
				// run.
				if(mGroupHeaderMoel.getIsJoin() == 1){
					showQuitDialog();
				}else{
					AppContext.getInstance().handler.removeCallbacks(mHandlJoinOrQuitGroupRunnable);
					AppContext.getInstance().handler.postDelayed(mHandlJoinOrQuitGroupRunnable, 300);
				}
			}
		}else if(id == R.id.layout_group_header_leaderboard_view){
			leaderboard();
		}else if(id == R.id.layout_group_header_avatar){
			groupInfo();
		}
	}

	private void leaderboard() {
		// The leaderboard opens only for a positive group id and a non-empty rank URL, but the
		// analytics event below is sent in every case.
		if(mGroupHeaderMoel != null && mGroupHeaderMoel.getGroupId()>0
				&& !TextUtils.isEmpty(mGroupHeaderMoel.getRankUrl())){
			/**
			 * 统一调用 这个函数来处理webview
			 */
			AppContext.getInstance().getSocialHandler().onWebView(mContext,mGroupHeaderMoel.getRankUrl(),mContext.getString(R.string.input_leader_board));
		}
		MobclickAgent.onEvent(getContext(), "BBS_UmengClickGroupRankList");
	}

	private void groupInfo() {
		if(mGroupHeaderMoel != null && !TextUtils.isEmpty(mGroupHeaderMoel.getProfileUrl())){
			/**
			 * 统一调用 这个函数来处理webview
			 */
			AppContext.getInstance().getSocialHandler().onWebView(mContext, mGroupHeaderMoel.getProfileUrl(), mGroupHeaderMoel!=null?mGroupHeaderMoel.getName():"");
		}
	}

	/**
	 * Kept as a field so the same instance can be removed before it is posted again.
	 */
	private Runnable mHandlJoinOrQuitGroupRunnable = new Runnable() {

		@Override
		public void run() {
			joinHandler();
		}
	};

	/**
	 * After login succeeds and another 300 ms pass, isJoin is read at that moment, not at tap
	 * time, to choose between quit and join. This is also the path that the quit dialog's confirm
	 * button uses.
	 */
	private void joinHandler(){
		AppContext.getInstance().getSocialHandler().requestLogin(mContext, new Runnable() {
			@Override
			public void run() {

				AppContext.getInstance().handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(mGroupHeaderMoel.getIsJoin() == 1){
							quit();
							showProgressDialog(getContext().getString(R.string.quiting_group_tip));
						}else{
							join();
							showProgressDialog(getContext().getString(R.string.joining_group_tip));
						}
					}
				}, 300);

			}
		});
	}



	/**
	 * Shared by join and quit; starting either cancels a call that is still live, so only the
	 * latest request can finish.
	 */
	private HttpCall mJoinOrQuitCall;
	public void join() {

		if(mJoinOrQuitCall!=null && (!mJoinOrQuitCall.isCanceled())){
			mJoinOrQuitCall.cancel();
		}

		mJoinOrQuitCall = GroupManager.getInstance().joinGroup(mGroupHeaderMoel.getGroupId());
		MobclickAgent.onEvent(getContext(), "BBS_UmengJoinGroup");
	}

	public void quit() {
		if(mJoinOrQuitCall!=null && (!mJoinOrQuitCall.isCanceled())){
			mJoinOrQuitCall.cancel();
		}
		mJoinOrQuitCall = GroupManager.getInstance().quitGroup(mGroupHeaderMoel.getGroupId());
	}


	public void publish() {

		AppContext.getInstance().getSocialHandler().requestLogin(getContext(), new Runnable() {

			@Override
			public void run() {

				// The publish screen opens only after login and only for a group with a positive
				// id.
				if(mGroupHeaderMoel !=null && mGroupHeaderMoel.getGroupId()>0){
					mFragment.startActivity(IntentCommonBuilder.publishThreadIntent(mGroupHeaderMoel.getGroupId()));
				}
			}
		});

	}

	/**
	 * 更新头部信息
	 */
	private void updateHeaderInfoView() {

		if(mGroupHeaderMoel !=null){

			mGroupNameTV.setText(mGroupHeaderMoel.getName());
			// Negative counts show as zero, e.g. a thread count of -1 is shown as "0".
			mTopicCountTV.setText(String.valueOf(mGroupHeaderMoel.getThreads() <= 0 ? 0 : mGroupHeaderMoel.getThreads()));
			mAttentionCountTV.setText(String.valueOf(mGroupHeaderMoel.getMembers() <= 0 ? 0 : mGroupHeaderMoel.getMembers()));

			// A value of 1 means joined: the label reads joined and the flag icon is hidden;
			// otherwise the join icon is shown.
			if(mGroupHeaderMoel.getIsJoin() == 1){
				mJoinFlagIV.setImageResource(R.drawable.ic_minus);
				mJoinFlagIV.setVisibility(View.GONE);
				mJoinHandlerTV.setText(R.string.input_joined);
			}else{
				mJoinFlagIV.setImageResource(R.drawable.ic_bbs_join_topic);
				mJoinFlagIV.setVisibility(View.VISIBLE);
				mJoinHandlerTV.setText(R.string.input_join);
			}
			mGroupAvatarIV.setImageUrl(CommonUtils.getThumbnailsUrl(mGroupHeaderMoel.getAvatar()));

			// Posting waits until the view has been laid out, so width and height are the measured
			// size rather than 0 when the scaled image is requested.
			mBlurImageIV.post(new Runnable() {
				@Override
				public void run() {
					int width = mBlurImageIV.getWidth();
					int height = mBlurImageIV.getHeight();
					GetFileManager.getInstance().getImage(mGroupHeaderMoel.getAvatar(), mContext, width, height, mGetImageLisener);
				}
			});
		}
	}

	private void updateTopPostsListView(){
		if (mTopPostsList == null) {
			mTopPostsList = new ArrayList<TopThreadModel>();
		}
		if(mTopPostsList.size() == 0){
			mTopThreadSeparateView.setVisibility(View.INVISIBLE);
		}else{
			mTopThreadSeparateView.setVisibility(View.VISIBLE);
		}
		mAdapter.setData(mTopPostsList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Blurs the loaded avatar with radius 35 and sets it through the application handler. A null
	 * bitmap, an exception or a failed load leaves the current background unchanged.
	 */
	GetFileManager.GetImageListener mGetImageLisener = new GetFileManager.GetImageListener() {

		@Override public void onSuccessed(String imgUrl, final Bitmap bmp) {
			if(bmp != null){
				try{
					final Bitmap blurBmp = BitmapUtils.doBlur(bmp, 35, false);
					AppContext.getInstance().handler.post(new Runnable() {
						@Override public void run() {
							mBlurImageIV.setImageBitmap(blurBmp);
						}
					});
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

		@Override public void onFailed(String imgUrl) {
		}
	};

	/**
	 * Every row is marked with post type 1 (pinned), and the titles of threads in the read cache
	 * are greyed.
	 */
	private class TopPostsAdapter extends AbstractAdapter<TopThreadModel> {

		public TopPostsAdapter(Context c) {
			super(c);
		}

		@Override public int getLayoutId(int position) {
			return R.layout.layout_group_header_top_item;
		}

		@Override public void initView(int position, View contentView, TopThreadModel item) {
			ThreadTypeView mTopThreadTypeView = (ThreadTypeView) contentView.findViewById(R.id.layout_group_header_top_thread_item_top_type);
			TextView mTopPostsTitleTV = (TextView) contentView.findViewById(R.id.layout_group_header_top_posts_item_thread_title);

			if(CommonUtils.isThreadHadRead(item.getThread_id())){
				mTopPostsTitleTV.setTextColor(GroupHeaderView.this.getContext().getResources().getColor(R.color.gray_400_n));// had read
			}
			mTopThreadTypeView.setPostsType(1);// 置顶帖
			mTopPostsTitleTV.setText(item.getName());
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is tied to window attachment, so join or quit results that arrive while the
		// view is detached are not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * A result code of 1 means success. In that case the join flag is copied from the event and
	 * the member count moves by one, e.g. 10 becomes 11 on join or 9 on quit, and the header is
	 * re-bound. The toast and the dialog dismissal happen whatever the result.
	 */
	public void onEventMainThread(GroupModel.JoinOrQuit event) {
		String message = event.result.message;
		if (event.result.resultCode == 1) {
			mGroupHeaderMoel.setIsJoin(event.model.getIsJoin());
			if (event.model.getIsJoin() == 1) {
				mGroupHeaderMoel.setMembers(mGroupHeaderMoel.getMembers()+1);
			}else {
				mGroupHeaderMoel.setMembers(mGroupHeaderMoel.getMembers()-1);
			}
			updateHeaderInfoView();
		}
		ToastUtils.showLongToast(getContext(), message);
		dismissProgressDialog();
	}

	/**
	 * Confirm dismisses the dialog and calls joinHandler directly, skipping the click debounce;
	 * cancel only dismisses.
	 */
	protected void showQuitDialog(){
		ConfirmDialog dialog = new ConfirmDialog(getContext(),
				mContext.getString(R.string.quit_group_tip));

		dialog.setDialogListener(new ConfirmDialog.DialogListener() {

			@Override
			public void onCancle(Dialog dialog, View view) {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}

			@Override
			public void onConfirm(Dialog dialog, View view) {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}

				joinHandler();
			}
		});
		dialog.show();
	}

	public void showProgressDialog(String strMessage){
		dismissProgressDialog();
		mProgressDialog = new ProcessDialogUtil();
		mProgressDialog.showProcessDialog(getContext(), strMessage);
	}

	public void dismissProgressDialog(){
		// The reference is cleared only when the dialog is still showing.
		if(mProgressDialog!=null && mProgressDialog.isShowingProgressDialog()){
			mProgressDialog.dismissProcessDialog();
			mProgressDialog = null;
		}
	}
}
